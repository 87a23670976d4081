/*
 * Runs the rider's home screen, which has two modes toggled by two header buttons: an order hall
 * and a "my orders" panel. The order hall is a paged list fetched from the network, with
 * pull-to-refresh and load-more. The "my orders" panel is a tab bar over four fragments. An AMap
 * location client passes each successful fix to the list adapter, which redraws every row with
 * straight-line distances from the rider to the order's two addresses. Tapping an order's go-now
 * button claims it on the server, posts a RiderOrderRefreshEvent that this activity also handles
 * by reloading page 1, and opens the delivery screen. initData uses the viewpager and tablayout
 * found in initView, so initView must run first.
 */
package com.example.jogging.riderEnd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.OrderDetails;
import com.example.jogging.bean.OrderHall;
import com.example.jogging.eventBus.RiderOrderRefreshEvent;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.riderEnd.fragment.QiShouCancelledFragment;
import com.example.jogging.riderEnd.fragment.QiShouCompletedFragment;
import com.example.jogging.riderEnd.fragment.QiShouInDeliveryFragment;
import com.example.jogging.riderEnd.fragment.ToBePickedUpFragment;
import com.example.jogging.userTerminal.activity.NotificationActivity;
import com.example.jogging.userTerminal.adapter.MyViewPagerAdapter;
import com.example.jogging.utils.Loading;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.raphets.roundimageview.RoundImageView;

public class RiderEndHomeActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private static final String TAG = "RiderEndHomeActivity";
    private TextView tv_order_dating, tv_my_order;
    private RecyclerView recycler_order_dating_list;
    private LinearLayout lin_my_order;
    private ImageView iv_msg;
    private OrderHallAdapter orderHallAdapter;
    private Loading loading;
    TabLayout tablayout;
    ViewPager viewpager;
    /**
     * fragments and titles are filled in the same order, so the tab at index i shows titles[i]
     * over fragments[i].
     */
    List<Fragment> fragments;
    List<String> titles;

    /**
     * "1" means the order hall list is showing and "2" means the my-orders panel is showing;
     * onClick reads and flips it.
     */
    private String type = "1";

    private RoundImageView head_img;
    private SmartRefreshLayout refresh_layout;
    /**
     * Last page that returned rows, so load-more asks for currentPage + 1 and an empty page leaves
     * it unchanged.
     */
    private int currentPage = 1;

    private ToBePickedUpFragment toBePickedUpFragment;                      //待取货
    private QiShouInDeliveryFragment inDeliveryFragment;                    //配送中
    private QiShouCompletedFragment qiShouCompletedFragment;                //已完成
    private QiShouCancelledFragment qiShouCancelledFragment;                //已取消

    /**
     * Created in initLocation; onDestroy uses it without a null check, so initView must have run
     * before the activity is destroyed.
     */
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the activity from being registered with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates and releases the location client before the activity leaves EventBus.
        locationClient.stopLocation();
        locationClient.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        tv_order_dating = findViewById(R.id.tv_order_dating);
        tv_order_dating.setOnClickListener(this);

        tv_my_order = findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);

        recycler_order_dating_list = findViewById(R.id.recycler_order_dating_list);

        lin_my_order = findViewById(R.id.lin_my_order);

        tablayout = view.findViewById(R.id.tabLayout_fragment);
        viewpager = view.findViewById(R.id.viewpager);

        iv_msg = findViewById(R.id.iv_msg);
        iv_msg.setOnClickListener(this);

        head_img = findViewById(R.id.head_img);
        head_img.setOnClickListener(this);

        refresh_layout = findViewById(R.id.refresh_layout);

        initOrderHallRc();
        initLocation();
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationClient.setLocationOption(option);
        // Stopping before starting makes the client restart with the option just set, even if it
        // was already running.
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    private void initOrderHallRc() {
        orderHallAdapter = new OrderHallAdapter();
        recycler_order_dating_list.setAdapter(orderHallAdapter);
        // Refresh reloads page 1 and replaces the list, while load-more asks for the page after
        // the last one that returned rows.
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchOrderHall(1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchOrderHall(currentPage + 1);
            }
        });
    }

    private final class OrderHallAdapter extends BaseQuickAdapter<OrderHall.DataBean, BaseViewHolder> {

        /**
         * Up to five fraction digits with trailing zeros dropped, so 12.5 prints "12.5" and 3.0
         * prints "3".
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");
        /**
         * Up to two fraction digits, so 1.234 prints "1.23" and 0.5 prints "0.5".
         */
        DecimalFormat distanceFormat = new DecimalFormat("0.##");
        /**
         * Latest successful fix, written by onLocationChanged; it stays null until the first fix,
         * and while it is null both distances keep the -1 marker.
         */
        AMapLocation locationInfo = null;

        public OrderHallAdapter() {
            super(R.layout.order_dating_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderHall.DataBean item) {


            // -1 marks "no location" and makes the labels below show the not-located text instead
            // of a number.
            float getDistance = -1;
            float sendDistance = -1;
            if (locationInfo != null) {
                DPoint point = new DPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                // calculateLineDistance returns metres, so dividing by 1000 gives km, for example
                // 1500 m becomes 1.5 and shows as "1.5km". The send distance uses the item's
                // latitude and longitude, and the get distance uses the get_ coordinates.
                sendDistance = CoordinateConverter.calculateLineDistance(point, new DPoint(item.getLatitude(), item.getLongitude())) / 1000f;
                getDistance = CoordinateConverter.calculateLineDistance(point, new DPoint(item.getGet_latitude(), item.getGet_longitude())) / 1000f;
            }
            TextView tv_money = helper.getView(R.id.tv_money);
            TextView tv_add_time = helper.getView(R.id.tv_add_time);
            TextView tv_send_address = helper.getView(R.id.tv_send_address);
            TextView tv_get_address = helper.getView(R.id.tv_get_address);
            TextView tv_wupin_msg = helper.getView(R.id.tv_wupin_msg);
            TextView tv_remarks = helper.getView(R.id.tv_remarks);
            TextView tv_jiaji = helper.getView(R.id.tv_jiaji);
            TextView sendHowFarTv = helper.getView(R.id.send_how_far_tv);
            TextView toHowFarTv = helper.getView(R.id.to_how_far_tv);
            if (sendDistance < 0) {
                sendHowFarTv.setText("未定位");
            } else {
                sendHowFarTv.setText(distanceFormat.format(sendDistance) + "km");
            }
            if (getDistance < 0) {
                toHowFarTv.setText("未定位");
            } else {
                toHowFarTv.setText(distanceFormat.format(getDistance) + "km");
            }
            tv_money.setText(String.format(" ¥%s", decimalFormat.format(item.getMoney())));
            tv_add_time.setText(item.getAdd_time());
            tv_send_address.setText(item.getAddress());
            tv_get_address.setText(item.getGet_address());
            // The raw pick_volume is divided by 1000 and shown in m³, so "2500" becomes "2.5m³".
            // If parsing throws (non-numeric text or null), the raw value is shown as it is.
            String volume = item.getPick_volume();
            try {
                volume = decimalFormat.format(Double.parseDouble(volume) / 1000.0) + "m³";
            } catch (Exception e) {
                /* ignore */
            }
            tv_wupin_msg.setText(String.format("物品：%s公斤 | %s", decimalFormat.format(item.getGood_kg()), volume));
            tv_remarks.setText(String.format("备注：%s", item.getRemarks()));
            // Only 1 shows the urgent tag and only 0 hides it. Any other value leaves whatever
            // visibility the recycled row view already had.
            if (item.getIs_fast() == 1) {
                tv_jiaji.setVisibility(View.VISIBLE);
            }
            if (item.getIs_fast() == 0) {
                tv_jiaji.setVisibility(View.GONE);
            }

            TextView tv_lijiqianwang = helper.getView(R.id.tv_lijiqianwang);

            // The listener is set again on every bind, so a recycled row claims the order it
            // currently shows and not the one it showed before.
            tv_lijiqianwang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String orderId = Integer.toString(item.getId());
                    loading.show();
                    // The loading dialog is closed before the result is checked, so it closes on
                    // success and on every failure path.
                    NetManager.getInstance().gonow(orderId, (code, body, message) -> {
                        loading.dismiss();
                        if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            OrderDetails orderDetails = new Gson().fromJson(body.toString(), OrderDetails.class);
                            // A transport success can still carry a non-200 code from the server,
                            // and that case only shows the server's message.
                            if (orderDetails.getCode() == 200) {
                                // Posting the event makes refreshOrder reload page 1, so the
                                // claimed order drops out of the hall. The order id is passed to
                                // the delivery screen under "args_order_id".
                                EventBus.getDefault().post(new RiderOrderRefreshEvent(orderId));
                                Intent intent = new Intent(getContext(), RiderSideDeliveryActivity.class);
                                intent.putExtra("args_order_id", orderId);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), orderDetails.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "网络访问失败，错误码:" + code, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void initData() {

        // The adapter's go-now click uses this dialog, so it has to exist before the user can tap
        // any row.
        loading = new Loading(this, R.style.CustomDialog);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("待取货");
        titles.add("配送中");
        titles.add("已完成");
        titles.add("已取消");
        toBePickedUpFragment = new ToBePickedUpFragment();
        inDeliveryFragment = new QiShouInDeliveryFragment();
        qiShouCompletedFragment = new QiShouCompletedFragment();
        qiShouCancelledFragment = new QiShouCancelledFragment();
        fragments.add(toBePickedUpFragment);
        fragments.add(inDeliveryFragment);
        fragments.add(qiShouCompletedFragment);
        fragments.add(qiShouCancelledFragment);
        // A limit of 4 covers all four pages, so none of the fragments is destroyed while swiping
        // between tabs.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        tablayout.setupWithViewPager(viewpager);

        // First load of the hall. Later reloads come from pull-to-refresh, load-more, or a
        // RiderOrderRefreshEvent.
        fetchOrderHall(1);
    }

    private void fetchOrderHall(int page) {
        // Requests 20 orders per page and parses the body with Gson into OrderHall.
        NetManager.getInstance().orderhall(page, 20, (code, body, message) -> {
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                OrderHall orderHall = new Gson().fromJson(body.toString(), OrderHall.class);
                if (orderHall.getCode() == 200) {
                    List<OrderHall.DataBean> data = orderHall.getData();
                    // Example: currentPage is 3 and load-more asks for 4. If page 4 returns rows,
                    // they are appended and currentPage becomes 4. If it returns none, the footer
                    // is marked as having no more data and currentPage stays 3.
                    if (page > 1) {
                        if (data.size() > 0) {
                            currentPage = page;
                            orderHallAdapter.addData(data);
                            refresh_layout.finishLoadMore();
                        } else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        // Page 1 replaces the whole list and ends both the refresh and the
                        // load-more indicators, whichever one started the request.
                        currentPage = page;
                        orderHallAdapter.setNewData(data);
                        refresh_layout.finishRefresh();
                        refresh_layout.finishLoadMore();
                    }
                } else {
                    Toast.makeText(getContext(), orderHall.getMsg(), Toast.LENGTH_SHORT).show();
                    // On a server error or a network failure, both indicators are ended with false
                    // so neither spinner stays running.
                    refresh_layout.finishRefresh(false);
                    refresh_layout.finishLoadMore(false);
                }
            } else {
                Toast.makeText(RiderEndHomeActivity.this, "网络错误,错误码:" + code, Toast.LENGTH_SHORT).show();
                refresh_layout.finishLoadMore(false);
                refresh_layout.finishRefresh(false);
            }
        });
    }

    /**
     * Runs on the main thread, so the fetch it starts is issued from the same thread as the other
     * callers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(RiderOrderRefreshEvent event) {
        fetchOrderHall(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_order://我的订单
                // The mode only switches when the other mode is active, so tapping the button that
                // is already selected does nothing.
                if (type.equals("1")) {
                    type = "2";
                    tv_order_dating.setBackgroundResource(R.drawable.btn_red_bian_shape_selector);
                    tv_order_dating.setTextColor(getResources().getColor(R.color.b800));
                    tv_my_order.setBackgroundResource(R.mipmap.home_selected_bg);
                    tv_my_order.setTextColor(getResources().getColor(R.color.white));

                    // Hides the order hall list and shows the container that holds the tab layout
                    // and pager.
                    recycler_order_dating_list.setVisibility(View.GONE);
                    lin_my_order.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_order_dating://订单大厅
                if (type.equals("2")) {
                    type = "1";
                    tv_order_dating.setBackgroundResource(R.mipmap.home_selected_bg);
                    tv_order_dating.setTextColor(getResources().getColor(R.color.white));
                    tv_my_order.setBackgroundResource(R.drawable.btn_red_bian_shape_selector);
                    tv_my_order.setTextColor(getResources().getColor(R.color.b800));

                    // Shows the hall list again and hides the my-orders container. The list data
                    // is kept, not refetched.
                    recycler_order_dating_list.setVisibility(View.VISIBLE);
                    lin_my_order.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_msg:
                Intent intent = new Intent(this, NotificationActivity.class);//消息列表
                startActivity(intent);
                break;
            case R.id.head_img:
                Intent startIntent = new Intent(this, QiShouPersonalCenterActivity.class);//骑手个人中心
                startActivity(startIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 updates the adapter. A failed fix is logged and the previous
            // location stays in use.
            if (aMapLocation.getErrorCode() == 0) {
                orderHallAdapter.locationInfo = aMapLocation;
                // Redraws every row so all distances are recomputed from the new position.
                orderHallAdapter.notifyDataSetChanged();
            } else {
                //定位失败
                Log.w(TAG, "定位失败, 错误码:" + aMapLocation.getErrorCode()
                        + ", 错误原因:" + aMapLocation.getErrorInfo());
            }
        } else {
            Log.w(TAG, "定位失败, 返回定位信息为空");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rider_end_home_activity;
    }
}
