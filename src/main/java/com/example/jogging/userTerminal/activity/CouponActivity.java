/*
 * Lists the user's coupons one page at a time and, when allowed, hands a tapped coupon back to the
 * caller as an activity result. initData builds the adapter and the refresh listeners, then loads
 * page 1. Pull-to-refresh reloads page 1, and load-more asks for currentPage + 1. getCouponList
 * replaces the list for page 1 and appends to it for any later page. currentPage moves forward
 * only when a page returns items, so a failed or empty load-more asks for the same page number
 * again next time.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.Coupon;
import com.example.jogging.bean.OrderCouponInfo;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponActivity extends BaseActivity {
    private TextView tv_title;
    private RecyclerView recycler_view_coupon;
    private SmartRefreshLayout refreshLayout;
    BaseQuickAdapter baseQuickAdapter;
    /**
     * Number of the last page that returned items; it starts at 1 to match the first request in
     * initData.
     */
    private int currentPage = 1;
    private Loading loading;
    private boolean clickEnable;                        //是否允许点击事件
    /**
     * Intent extra key; when the caller omits it, item clicks are enabled (default true).
     */
    public static final String ARGS_CLICK_ITEM = "args_click_item";
    /**
     * Result extra key under which the tapped OrderCouponInfo is returned.
     */
    public static final String EXTRA_COUPON_INFO = "extra_coupon_info";

    @Override
    protected void initView() {
        tv_title =findViewById(R.id.tv_title);
        tv_title.setText("优惠券");
        recycler_view_coupon =findViewById(R.id.recycler_view_coupon);
        refreshLayout =findViewById(R.id.refreshLayout);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        clickEnable = getIntent().getBooleanExtra(ARGS_CLICK_ITEM,true);
        baseAdapter();
        getCouponList(1);
    }

    private void getCouponList(int page) {
        // Each request asks for 10 items. For example, after pages 1 and 2 have loaded,
        // currentPage is 2 and the next load-more requests page 3.
        NetManager.getInstance().couponlist(page, 10, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... object) {
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS){
                    Gson gson = new Gson();
                    Coupon coupon = gson.fromJson(result.toString(),Coupon.class);
                    if (coupon.getCode() == 200){
                        List<OrderCouponInfo> list = coupon.getData();
                        if (list != null && list.size() >= 1){
                            // currentPage is set only here, on a non-empty page; an empty page 3
                            // leaves it at 2.
                            currentPage = page;
                            if (page > 1){
                                // Pages after the first are appended to the items already shown.
                                baseQuickAdapter.addData(list);
                                refreshLayout.finishLoadMore(true);
                            }else{
                                // Page 1 replaces the whole list, which is how a refresh drops
                                // stale coupons.
                                baseQuickAdapter.setNewData(list);
                                refreshLayout.finishRefresh(true);
                            }
                        }else{
                            // An empty first page empties the list. Both calls run because an
                            // empty page can answer either a refresh or a load-more.
                            if (page == 1){
                                baseQuickAdapter.setNewData(list);
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.finishRefreshWithNoMoreData();
                        }
                    }else{
                        // A body code other than 200 ends both the refresh and the load-more as
                        // failed, and the list is left unchanged.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }else{
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    private void baseAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view_coupon.setLayoutManager(manager);
        // Binds each OrderCouponInfo to coupon_item: the amount, the validity range, a title built
        // from the amount, and the coupon's v_title.
        baseQuickAdapter = new BaseQuickAdapter<OrderCouponInfo, BaseViewHolder>(R.layout.coupon_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, OrderCouponInfo orderCouponInfo) {
                Log.d("时间", orderCouponInfo.getStarttime() + "  -  " + orderCouponInfo.getEndtime()) ;
                ((TextView) baseViewHolder.getView(R.id.tv_sum)).setText("" + orderCouponInfo.getV_money());
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                // Start and end times are in seconds; the 1000L factor makes the product a long in
                // milliseconds. For example, 1600000000 becomes 1600000000000 without int
                // overflow.
                Date dat = new Date(orderCouponInfo.getStarttime()*1000L);
                Date dateText = new Date(orderCouponInfo.getEndtime()*1000L);
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
                ((TextView) baseViewHolder.getView(R.id.tv_time)).setText(format.format(dat) + "~" + format2.format(dateText));
                ((TextView) baseViewHolder.getView(R.id.tv_title)).setText(orderCouponInfo.getV_money() + "元优惠券");
                ((TextView) baseViewHolder.getView(R.id.tv_type)).setText(orderCouponInfo.getV_title() + "");
            }
        };
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the caller disabled clicks, the list is view-only and a tap neither sets a
                // result nor closes the screen.
                if (!clickEnable){
                    return;
                }
                Intent intent = new Intent();
                // The item is cast to Parcelable so it can go into the result intent; an item that
                // is not Parcelable would throw ClassCastException here.
                Parcelable couponInfo = (Parcelable) adapter.getItem(position);
                intent.putExtra(EXTRA_COUPON_INFO, couponInfo);
                // RESULT_OK with the coupon extra is what the starting activity receives in its
                // result callback; finish returns control to it right away.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        recycler_view_coupon.setAdapter(baseQuickAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more always asks for the page after the last non-empty one, never after the
                // last one requested.
                getCouponList(currentPage+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getCouponList(1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_activity;
    }
}
