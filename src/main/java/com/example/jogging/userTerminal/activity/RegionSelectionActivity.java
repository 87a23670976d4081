/*
 * Sets up the region selection screen. It inflates its layout, sets the title and shows the
 * right-hand header text; initData has an empty body.
 */
package com.example.jogging.userTerminal.activity;

import android.view.View;
import android.widget.TextView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;

public class RegionSelectionActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_right;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("地区选择");
        tv_right=findViewById(R.id.tv_right);
        tv_right.setText("常用地址");
        // Made visible here so the right-hand header text appears on this screen.
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.region_selection_activity;
    }

    @Override
    public void initData() {

    }
}
