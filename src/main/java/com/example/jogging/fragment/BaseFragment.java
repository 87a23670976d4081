/*
 * Inflates the subclass layout, then calls initView and initData in that order, so views are wired
 * before data fills them.
 */
package com.example.jogging.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 所有 Fragment 的基类：加载布局后依次调用 initView、initData
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(inflater, view);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(LayoutInflater inflater, View view);

    protected abstract void initData();
}
