/*
 * Shows the rider's completed orders (status 3) as a paged list that loads only when the fragment
 * has a view and is visible. initView builds the list and refresh layout, then tries lazyLoad.
 * setUserVisibleHint tries it again when the page becomes visible, and whichever call finds all
 * three flags set fetches page 1. Pull-to-refresh, load-more and RiderOrderRefreshEvent posts all
 * go through fetchData, whose callback parses the reply and either replaces or appends the adapter
 * data. onDestroyView clears the flags and unregisters from EventBus, so a recreated view runs the
 * same cycle again.
 */
package com.example.jogging.riderEnd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.bean.RiderOrder;
import com.example.jogging.eventBus.RiderOrderRefreshEvent;
import com.example.jogging.fragment.BaseFragment;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.riderEnd.activity.Qishou_CancelTheOrderActivity;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QiShouCompletedFragment extends BaseFragment {

    private DataAdapter dataAdapter;
    private Loading loading;
    /**
     * Last page that was shown; load-more asks for currentPage + 1, and the value only moves
     * forward when that page returns rows.
     */
    private int currentPage = 1;
    /**
     * Status code sent with every order query; it stays 3, matching the 已完成 label the adapter
     * writes on every row.
     */
    private int order_status = 3;

    RecyclerView recycler_list_order;

    private SmartRefreshLayout refresh_layout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so each view lifetime holds
        // one subscription.
        super.onViewCreated(view, savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);

    }

    /**
     * Requests 20 orders for the page with type 0, station id -1 and an empty area name. Page 1
     * replaces the list and higher pages append. Example: with currentPage 2, load-more asks for
     * 3; five rows make currentPage 3 and are appended, while an empty page leaves currentPage at
     * 2 and marks the end of data.
     */
    private void fetchData(int page) {
        NetManager.getInstance().myorder(page, 20, 0, order_status,-1,"", (code, data, msg) -> {
            // The reply can arrive after the view is destroyed, and the adapter and refresh layout
            // belong to that old view, so the result is dropped.
            if (getView() == null) {
                return;
            }
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                Gson gson = new Gson();
                RiderOrder order = gson.fromJson(data.toString(), RiderOrder.class);
                // The transport succeeded, but the body carries its own status and only 200 is
                // read as data.
                if (order.getCode() == 200) {
                    List<RiderOrder.DataBean.XorderBean> items = order.getData().getXorder();
                    if (page > 1) {
                        if (items.size() > 0) {
                            currentPage = page;
                            dataAdapter.addData(items);
                            refresh_layout.finishLoadMore();
                        } else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        currentPage = page;
                        dataAdapter.setNewData(items);
                        refresh_layout.finishRefresh();
                        // Also closes any load-more in progress, because a page-1 reply restarts
                        // paging.
                        refresh_layout.finishLoadMore();
                    }

                } else {
                    Toast.makeText(getContext(), order.getMsg(), Toast.LENGTH_SHORT).show();
                    // Both spinners are stopped on failure because the callback cannot tell
                    // whether a refresh or a load-more started the request.
                    refresh_layout.finishRefresh(false);
                    refresh_layout.finishLoadMore(false);
                }
            } else {
                Toast.makeText(getContext(), "网络错误,错误码:" + String.valueOf(code), Toast.LENGTH_SHORT).show();
                refresh_layout.finishRefresh(false);
                refresh_layout.finishLoadMore(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_completed_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        loading = new Loading(getActivity(), R.style.CustomDialog);
        recycler_list_order = view.findViewById(R.id.recycler_list_order);
        refresh_layout = view.findViewById(R.id.refresh_layout);

        // Marks the view ready before lazyLoad; if setUserVisibleHint ran earlier, its lazyLoad
        // call found mIsPrepare false, so this call does the first fetch.
        mIsPrepare = true;
        initRc();
        lazyLoad();
    }

    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_order.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's bean supplies the id, passed as a string to the detail screen.
                RiderOrder.DataBean.XorderBean bean = (RiderOrder.DataBean.XorderBean) adapter.getItem(position);

                // 1代表已完成订单
                Qishou_CancelTheOrderActivity.startActivity(getContext(), 1, Integer.toString(bean.getId()));

            }


        });
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one that returned rows; refresh below always
                // restarts from page 1.
                fetchData(currentPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(1);
            }
        });
    }

    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;  // 是否第一次加载

    private void lazyLoad() {

        // All three must hold: view built, page visible and no earlier load for this view.
        // mIsFirstLoad then stops repeat fetches when visibility toggles.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            fetchData(1);
            mIsFirstLoad = false;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
            lazyLoad();

        } else {
            mIsVisible = false;
        }
    }

    //订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(RiderOrderRefreshEvent event) {

        // Runs on the main thread, so it can touch the adapter; it reloads page 1 and drops any
        // appended pages.
        fetchData(1);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //视图重建后要重新进行懒加载
        this.mIsFirstLoad = true;
        // Clearing mIsPrepare keeps lazyLoad from fetching until initView runs again for the new
        // view.
        mIsPrepare = false;
        mIsVisible = false;
        //防止重复订阅
        EventBus.getDefault().unregister(this);
    }

    private static class DataAdapter extends BaseQuickAdapter<RiderOrder.DataBean.XorderBean, BaseViewHolder> {
        /**
         * Prints up to five decimals and drops trailing zeros, e.g. 2.50 becomes "2.5" and 3.0
         * becomes "3".
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.order_management_item);


        }

        @Override
        protected void convert(BaseViewHolder helper, RiderOrder.DataBean.XorderBean item) {
            //快递加急标志
            TextView tv_quan_jiaji = helper.getView(R.id.tv_quan_jiaji);

            //订单状态
            TextView tv_order_status = helper.getView(R.id.tv_order_status);
            tv_order_status.setBackgroundResource(R.drawable.btn_red_14_left_shape_selector);
            tv_order_status.setText("已完成");

            //信息类型 (取件人/寄件人)
            TextView tv_type = helper.getView(R.id.tv_type);
            TextView tv_get_name = helper.getView(R.id.tv_get_name);
            TextView tv_get_mobile = helper.getView(R.id.tv_get_mobile);
            TextView tv_get_address = helper.getView(R.id.tv_get_address);

            //订单中包裹的重量
            TextView tv_good_kg = helper.getView(R.id.tv_good_kg);
            tv_good_kg.setText(String.format("包裹重量：%s公斤", decimalFormat.format(item.getGood_kg())));

            TextView tv_pick_volume = helper.getView(R.id.tv_pick_volume);
            try {
                // pick_volume is a string and is divided by 1000 before the m³ unit is added, e.g.
                // "2500" shows 2.5m³. A null or non-numeric value is shown as it is, without the
                // unit.
                double t = Double.parseDouble(item.getPick_volume()) / 1000;
                tv_pick_volume.setText(String.format("包裹体积：%sm³", decimalFormat.format(t)));
            } catch (NumberFormatException | NullPointerException ne) {
                tv_pick_volume.setText(String.format("包裹体积：%s", item.getPick_volume()));
            }
            TextView tv_pay_status = helper.getView(R.id.tv_pay_status);
            tv_pay_status.setText(String.format("已支付：%s元", decimalFormat.format(item.getMoney())));
            // Type 1 rows show the sender's details, type 2 rows the recipient's.
            if (item.getType() == 1) {
                tv_type.setText("寄件人信息");
                tv_get_name.setText(item.getSend_name());
                tv_get_mobile.setText(item.getSend_mobile());
                tv_get_address.setText(item.getAddress());
            }
            if (item.getType() == 2) {

                tv_type.setText("取件人信息");
                tv_get_name.setText(item.getGet_name());
                tv_get_mobile.setText(item.getGet_mobile());
                tv_get_address.setText(item.getGet_address());
            }
            // Both visibility states are set explicitly because the RecyclerView reuses row views,
            // and a reused view could keep the previous row's state.
            if (item.getIs_fast() == 0) {
                tv_quan_jiaji.setVisibility(View.GONE);
            }

            if (item.getIs_fast() == 1) {
                tv_quan_jiaji.setVisibility(View.VISIBLE);
            }

        }
    }

}
