/*
 * Shows a paged, pull-to-refresh list of the user's orders requested with order type 3. Tapping a
 * row opens NotEvaluatedActivity with that order's costatus and id. Page 1 is loaded lazily, once
 * initView has run and the fragment is visible; later reloads come from pull-to-refresh or a
 * UserOrderRefreshEvent. Load-more requests currentPage+1, and the fetchData callback either
 * replaces or appends the rows. Destroying the view resets the load flags and the EventBus
 * registration so a new view fetches again.
 */
package com.example.jogging.userTerminal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.bean.UserOrder;
import com.example.jogging.eventBus.UserOrderRefreshEvent;
import com.example.jogging.fragment.BaseFragment;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.activity.NotEvaluatedActivity;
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

public class CompletedFragment extends BaseFragment {

    /**
     * Holds the last page that returned rows; fetchData updates it only on success, so an empty or
     * failed load-more repeats the same page next time.
     */
    private int currentPage = 1;
    RecyclerView recycler_list_order;
    private SmartRefreshLayout refresh_layout;
    private DataAdapter dataAdapter;
    private Loading loading;
    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    /**
     * mIsFirstLoad keeps lazyLoad to a single fetch per view and is reset to true in
     * onDestroyView.
     */
    boolean mIsFirstLoad = true;
    /**
     * Passed as the first argument of NetManager.order; this list asks for type 3.
     */
    private int orderType = 3;

    private static class DataAdapter extends BaseQuickAdapter<UserOrder.DataBean, BaseViewHolder> {

        /**
         * Up to five fractional digits with trailing zeros removed, e.g. 12.340 prints as "12.34".
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.order_management_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, UserOrder.DataBean item) {
            //订单状态
            TextView tv_order_status = helper.getView(R.id.tv_order_status);
                // Each of codes 0 to 5 has its own label; an unlisted code leaves the text unset
                // for this row.
                switch (item.getOrder_status()) {
                    case 0:
                        //未付款
                        tv_order_status.setText("待付款");
                        break;
                    case 1:
                        //已下单
                        tv_order_status.setText("已下单");
                        break;
                    case 2:
                        //配送中
                        tv_order_status.setText("配送中");
                        break;
                    case 3:
                        //已完成
                        tv_order_status.setText("已完成");
                        break;
                    case 4:
                        //已取消
                        tv_order_status.setText("已取消");
                        break;
                    case 5:
                        //待取货
                        tv_order_status.setText("待取货");
                        break;
                }

            //收件人姓名
            TextView tv_get_name = helper.getView(R.id.tv_get_name);
            tv_get_name.setText(item.getGet_name());
            //手机号
            TextView tv_get_mobile = helper.getView(R.id.tv_get_mobile);
            tv_get_mobile.setText(item.getGet_mobile());
            //收件地址
            TextView tv_get_address = helper.getView(R.id.tv_get_address);
            tv_get_address.setText(item.getGet_address());
            //包裹重量
            TextView tv_good_kg = helper.getView(R.id.tv_good_kg);
            tv_good_kg.setText(String.format("包裹重量：%s公斤", decimalFormat.format(item.getGood_kg())));
            //包裹体积
            TextView tv_pick_volume = helper.getView(R.id.tv_pick_volume);
            try {
                // The string volume is parsed and divided by 1000, e.g. "800" shows as 0.8m³; when
                // parsing fails or the value is null, the raw value is printed instead.
                tv_pick_volume.setText(String.format("包裹体积：%sm³", decimalFormat.format(Double.parseDouble(item.getPick_volume()) / 1000)));
            } catch (NumberFormatException | NullPointerException exception) {
                tv_pick_volume.setText(String.format("包裹体积：%s", item.getPick_volume()));
            }
            //已支付
            TextView tv_pay_status = helper.getView(R.id.tv_pay_status);
            tv_pay_status.setText(String.format("已支付：%s元", decimalFormat.format(item.getMoney())));
            //type
            TextView tv_type = helper.getView(R.id.tv_type);
            // Type 1 and type 2 get labels; other values set nothing.
            if (item.getType() == 1){
                tv_type.setText("寄件人信息");
            }
            if (item.getType() == 2){
                tv_type.setText("收件人信息");
            }
        }
    }

    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_order.setAdapter(dataAdapter);

        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserOrder.DataBean data = dataAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), NotEvaluatedActivity.class);
                // The evaluation state comes from getCostatus and the id is sent as a String,
                // under the two keys NotEvaluatedActivity is given.
                intent.putExtra("args_evaluation_state", data.getCostatus());
                intent.putExtra("args_order_id", Integer.toString(data.getId()));
                startActivity(intent);
            }
        });
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last one that loaded rows.
                fetchData(currentPage+1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchData(1);
            }
        });
    }

    /**
     * 获取数据
     * @param page 页码
     */
    private void fetchData(int page) {
        // Asks for 20 orders per page; ss is not used in this callback.
        NetManager.getInstance().order(orderType, page, 20, (code, o, ss) -> {
            // A late reply after the view is destroyed is dropped so no released view is touched.
            if (getView() == null) {
                return;
            }
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS){
                // The response text is parsed into UserOrder, and only an inner code of 200 is
                // treated as data.
                UserOrder userOrder = new Gson().fromJson(o.toString(), UserOrder.class);
                if (userOrder.getCode() == 200){
                    List<UserOrder.DataBean> data = userOrder.getData();
                    // Load-more pages are appended; an empty one switches the footer to its
                    // no-more-data state without moving currentPage.
                    if (page > 1){
                        if (data.size() > 0){
                            currentPage = page;
                            dataAdapter.addData(data);
                            //加载更多完成
                            refresh_layout.finishLoadMore();
                        }else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    }else {
                        // A first-page result replaces the list and sets currentPage back to 1,
                        // then ends both refresh and load-more.
                        currentPage = page;
                        dataAdapter.setNewData(data);
                        //结束刷新
                        refresh_layout.finishRefresh();
                        //结束加载数据
                        refresh_layout.finishLoadMore();
                    }
                }else {
                    // A server-side error shows its message and finishes both gestures as failed.
                    Toast.makeText(getContext(),userOrder.getMsg(),Toast.LENGTH_SHORT).show();
                    refresh_layout.finishRefresh(false);
                    refresh_layout.finishLoadMore(false);
                }
            }else {
                Toast.makeText(getContext(),"网络错误,错误码:" + String.valueOf(code),Toast.LENGTH_SHORT).show();
                refresh_layout.finishRefresh(false);
                refresh_layout.finishLoadMore(false);
            }
        });
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        refresh_layout = view.findViewById(R.id.refresh_layout);
        recycler_list_order = view.findViewById(R.id.recycler_list_order);
        //Loading类是自定义的，作用是展示请求网络时的加载状态
        loading = new Loading(getActivity(), R.style.CustomDialog);
        // Marked ready before calling lazyLoad so a fragment that is already visible starts its
        // first fetch here.
        mIsPrepare = true;
        initRc();
        lazyLoad();
    }

    /**
     * 双重保险：用户可见并且view初始化完成，才开始加载数据
     */
    private void lazyLoad() {
        // Needs ready, visible and not yet loaded: e.g. ready then visible fetches on the
        // visibility call, and later calls do nothing.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            fetchData(1);
            mIsFirstLoad = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before initView runs; in that case lazyLoad waits for initView to call it
        // again.
        if (isVisibleToUser) {//用户可见，当第一次打开界面的时候也进行调用
            mIsVisible = true;
            lazyLoad();
        } else {//用户不可见
            mIsVisible = false;
        }
    }

    /**
     * 更新订单列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(UserOrderRefreshEvent event){
        // Runs on the main thread, so it can reload page 1 and update the list directly.
        fetchData(1);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        super.onViewCreated(rootView, savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 当View被销毁的时候记得把状态恢复成初始状态，等待下一次View的创建
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.completed_fragment;
    }

    @Override
    protected void initData() {

    }
}
