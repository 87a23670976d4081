/*
 * Hands a ViewPager a fixed list of fragments with matching tab titles, page i showing
 * fragments.get(i) under titles.get(i); both lists are kept by reference, not copied.
 */
package com.example.jogging.userTerminal.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页的 ViewPager 适配器；各订单 Fragment 在 setUserVisibleHint 中开始加载
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public MyViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, since the page count comes from
        // fragments alone; a shorter list throws IndexOutOfBoundsException when a tab asks for its
        // title.
        return titles.get(position);
    }
}
