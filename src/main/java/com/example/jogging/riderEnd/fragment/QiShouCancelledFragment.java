/*
 * Shows a rider's orders requested with status filter 4, every row labelled as cancelled, 20 per
 * page with load-more, and a tap opens the cancel-order screen for that order id. The first page
 * loads lazily: initView marks the view ready, setUserVisibleHint marks it visible, and whichever
 * comes last triggers the single initial fetch. A RiderOrderRefreshEvent reloads page 1 while the
 * view exists; EventBus registration starts in onViewCreated and ends in onDestroyView, which also
 * resets the lazy-load flags so a recreated view loads again.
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

public class QiShouCancelledFragment extends BaseFragment {
    RecyclerView recycler_list_order;
    private SmartRefreshLayout refresh_layout;
    private DataAdapter dataAdapter;
    /**
     * Last successfully loaded page; load-more asks for the next one.
     */
    private int currentPage = 1;
    private Loading loading;
    /**
     * Status filter passed to myorder with every request.
     */
    private int order_status = 4;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_cancelled_fragment;
    }


    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_order.setAdapter(dataAdapter);
        // Passes 2 and the tapped order's id, as a string, to Qishou_CancelTheOrderActivity.
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RiderOrder.DataBean.XorderBean entity = (RiderOrder.DataBean.XorderBean) adapter.getItem(position);
                Qishou_CancelTheOrderActivity.startActivity(getContext(),2,Integer.toString(entity.getId()));
            }
        });
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Continues from the last loaded page; failures and empty pages leave currentPage
                // where it was.
                fetchData(currentPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(1);
            }
        });
    }

    /**
     * Page 1 replaces the rows and ends both refresh and load-more; a later page appends and
     * advances currentPage only when it has rows, and an empty one switches the footer to no more
     * data. A failed code or non-200 body toasts and ends both gestures as failed.
     */
    private void fetchData(int page ){
        NetManager.getInstance().myorder(page, 20, 0, order_status,-1,"", (code, o, message) -> {
            // The response can arrive after the view is destroyed; refresh_layout and the adapter
            // belong to that view, so the late result is dropped.
            if (getView() == null) {
                return;
            }
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS){
                RiderOrder mRiderOrder = new Gson().fromJson(o.toString(), RiderOrder.class);
                if(mRiderOrder.getCode() == 200){
                    List<RiderOrder.DataBean.XorderBean> orders = mRiderOrder.getData().getXorder();

                    if (page >  1){
                        if (orders.size() >  0){
                            currentPage = page;
                            dataAdapter.addData(orders);
                            refresh_layout.finishLoadMore();
                        }else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        currentPage = page;
                        dataAdapter.setNewData(orders);
                        refresh_layout.finishRefresh();
                        refresh_layout.finishLoadMore();
                    }
                }else {
                    Toast.makeText(getContext(),mRiderOrder.getMsg(), Toast.LENGTH_SHORT).show();
                    refresh_layout.finishRefresh(false);
                    refresh_layout.finishLoadMore(false);
                }

            }else {
                Toast.makeText(getContext(),"网络错误,错误码:" + code, Toast.LENGTH_SHORT).show();
                refresh_layout.finishRefresh(false);
                refresh_layout.finishLoadMore(false);
            }
        });
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        loading = new Loading(getActivity(), R.style.CustomDialog);
        recycler_list_order = view.findViewById(R.id.recycler_list_order);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        // Set before lazyLoad so the fetch can start at once when the fragment is already visible.
        mIsPrepare = true;
        initRc();
        lazyLoad();
    }


       /*
    viewpage 懒加载
     */

    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;

    /**
     * Fetches page 1 once, only when the view is ready, the fragment is visible and nothing has
     * loaded yet; if setUserVisibleHint(true) arrives before initView, mIsPrepare is still false
     * and the fetch waits for initView's own call.
     */
    private void lazyLoad() {
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            fetchData(1);
            mIsFirstLoad = false;
        }
    }

    /**
     * 初始化后接收到创建并显示
     */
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

    /**
     * Delivered on the main thread, so fetchData and the list updates run where the views live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(RiderOrderRefreshEvent event) {
        fetchData(1);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restoring the first-load state makes the next view created for this fragment fetch again
        // through lazyLoad.
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        EventBus.getDefault().unregister(this);
    }

    private static class DataAdapter extends BaseQuickAdapter<RiderOrder.DataBean.XorderBean, BaseViewHolder> {

        DecimalFormat df = new DecimalFormat("#.#####");

        public DataAdapter() {super(R.layout.order_management_item);}

        @Override
        protected void convert(BaseViewHolder helper, RiderOrder.DataBean.XorderBean item) {

            TextView tv_quan_jiaji = helper.getView(R.id.tv_quan_jiaji);
            TextView tv_order_status = helper.getView(R.id.tv_order_status);
            // Every row gets the red cancelled badge whatever the order's own status field holds.
            tv_order_status.setBackgroundResource(R.drawable.btn_red_14_left_shape_selector);
            tv_order_status.setText("已取消");
            TextView tv_type = helper.getView(R.id.tv_type);
            ((TextView) helper.getView(R.id.tv_get_name)).setText(""+ item.getSend_name());
            ((TextView) helper.getView(R.id.tv_get_mobile)).setText(""+ item.getSend_mobile());
            ((TextView) helper.getView(R.id.tv_get_address)).setText(""+ item.getGet_address());
            ((TextView) helper.getView(R.id.tv_good_kg)).setText(String.format("包裹重量：%s公斤",df.format(item.getGood_kg())));

            TextView tv_good_volume = helper.getView(R.id.tv_pick_volume);
            try {
                // pick_volume is a string divided by 1000 for m³: "2500" becomes 2.5 and shows
                // "包裹体积：2.5m³".
                double goodVolume = Double.parseDouble(item.getPick_volume())/ 1000.0;
                tv_good_volume.setText(String.format("包裹体积：%sm³",df.format(goodVolume)));
            }catch (NumberFormatException | NullPointerException e){
                tv_good_volume.setText(String.format("包裹体积：%s", item.getPick_volume()));
            }

            ((TextView) helper.getView(R.id.tv_pay_status)).setText(String.format("已支付：%s元", df.format(item.getMoney())));
            //判断是取件人信息还是寄件人信息
            if(item.getType() == 1){
                tv_type.setText("寄件人信息");
            }
            // Only types 1 and 2 set the label; other values leave whatever text the reused row
            // already had.
            if(item.getType() == 2){
                tv_type.setText("取件人信息");
            }

            // is_fast 0 hides the rush tag and 1 shows it; other values keep the visibility a
            // reused row already had.
            if(item.getIs_fast() == 0){
                tv_quan_jiaji.setVisibility(View.GONE);
            }
            if(item.getIs_fast() == 1){
                tv_quan_jiaji.setVisibility(View.VISIBLE);
            }
        }
    }

}
