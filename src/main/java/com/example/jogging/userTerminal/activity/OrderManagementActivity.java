/*
 * Shows the user's orders as five tabbed pages (pending payment, placed, in delivery, completed
 * and cancelled), with one fragment per page in a ViewPager linked to a TabLayout. An optional
 * string extra, current_item, picks the starting page by index. PaymentActivity opens this screen
 * with "1" after a payment, which lands on the placed-orders tab.
 */
package com.example.jogging.userTerminal.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import android.text.TextUtils;
import android.widget.TextView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.userTerminal.adapter.MyViewPagerAdapter;
import com.example.jogging.userTerminal.fragment.CancelledFragment;
import com.example.jogging.userTerminal.fragment.CompletedFragment;
import com.example.jogging.userTerminal.fragment.InDeliveryFragment;
import com.example.jogging.userTerminal.fragment.OrderPlacedFragment;
import com.example.jogging.userTerminal.fragment.PendingPaymentFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单：待付款、已下单、配送中、已完成、已取消，extra "current_item" 选中对应的页
 */
public class OrderManagementActivity extends BaseActivity {

    private TextView tv_title;
    private TabLayout tablayout;
    private ViewPager viewpager;

    @Override
    protected int getLayoutId() {
        return R.layout.order_management_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的订单");
        tablayout = findViewById(R.id.tabLayout_fragment);
        viewpager = findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PendingPaymentFragment());
        fragments.add(new OrderPlacedFragment());
        fragments.add(new InDeliveryFragment());
        fragments.add(new CompletedFragment());
        fragments.add(new CancelledFragment());
        // Titles are listed in the same order as the fragments above, one per page.
        List<String> titles = Arrays.asList("待付款", "已下单", "配送中", "已完成", "已取消");
        // A limit equal to the page count keeps every page's fragment alive once created, so
        // switching tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        // Linking after the adapter is set lets the TabLayout build its tabs from the pager's
        // pages.
        tablayout.setupWithViewPager(viewpager);
        String currentItem = getIntent().getStringExtra("current_item");
        if (!TextUtils.isEmpty(currentItem)) {
            // The string is parsed as a zero-based page index: "3" opens the completed tab, and an
            // empty or missing extra leaves the first tab selected.
            viewpager.setCurrentItem(Integer.parseInt(currentItem));
        }
    }
}
