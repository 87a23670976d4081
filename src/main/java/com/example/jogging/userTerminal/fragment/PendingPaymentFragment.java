/*
 * Shows the user's orders for one order type as a paged, pull-to-refresh list. Pages of 20 come
 * from NetManager.order through fetchData. Page 1 replaces the adapter data and later pages are
 * appended, and each response closes the matching SmartRefreshLayout animation. lazyLoad holds
 * back the first fetch until the view exists and the page is visible to the user. After that,
 * refresh, load-more and any UserOrderRefreshEvent posted on EventBus trigger fetches, and tapping
 * a row opens CancelOrderActivity for that order's id.
 */
package com.example.jogging.userTerminal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.bean.UserOrder;
import com.example.jogging.eventBus.UserOrderRefreshEvent;
import com.example.jogging.fragment.BaseFragment;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.activity.CancelOrderActivity;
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

public class PendingPaymentFragment extends BaseFragment {
    /**
     * Binds one UserOrder.DataBean into order_management_item: status label, contact fields,
     * weight, volume, amount due and whether the contact is the sender or the receiver.
     */
    private static class DataAdapter extends BaseQuickAdapter<UserOrder.DataBean, BaseViewHolder> {
        /**
         * Prints at most five decimals and drops trailing zeros, so 3.0 becomes "3" and 1.234567
         * becomes "1.23457".
         */
        DecimalFormat decimalFormat= new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.order_management_item);
        }
        @Override
        protected void convert(BaseViewHolder helper, UserOrder.DataBean item) {


            TextView tvOrderStatus = helper.getView(R.id.tv_order_status);

            // Status codes 0 to 5 each map to one label, with 0 shown as 待付款. Any other code sets
            // no text on the status view.
            switch (item.getOrder_status()){
                case 5:
                    tvOrderStatus.setText("待取货");
                    break;
                case 4:
                    tvOrderStatus.setText("已取消");
                    break;
                case 3:
                    tvOrderStatus.setText("已完成");
                    break;
                case 2:
                    tvOrderStatus.setText("配送中");
                    break;
                case 1:
                    tvOrderStatus.setText("已下单");
                    break;
                case 0:
                    tvOrderStatus.setText("待付款");
                    break;

            }

            ((TextView)helper.getView(R.id.tv_get_name)).setText(item.getGet_name());
            ((TextView)helper.getView(R.id.tv_get_mobile)).setText(item.getGet_mobile());
            ((TextView)helper.getView(R.id.tv_get_address)).setText(item.getGet_address());
            ((TextView)helper.getView(R.id.tv_good_kg)).setText( String.format( "包裹重量：%s公斤" , decimalFormat.format(item.getGood_kg()) ));
            TextView pickVolume = helper.getView(R.id.tv_pick_volume);
            try{
                // The volume arrives as a string and is divided by 1000 for display in m³, so
                // "2500" shows as 2.5m³.
                double parseDouble=Double.parseDouble(item.getPick_volume());
                double pick_vol=parseDouble/1000;
                pickVolume.setText(String.format( "包裹体积：%sm³",  decimalFormat.format(pick_vol)));
            }catch (NumberFormatException | NullPointerException e){
                // A null or non-numeric volume is shown as its raw string, with no unit.
                pickVolume.setText(String.format( "包裹体积：%s" , item.getPick_volume()));
            }
            ((TextView)helper.getView(R.id.tv_pay_status)).setText(String.format( "待支付：%s元" , decimalFormat.format(item.getMoney())));

            TextView tvType = helper.getView(R.id.tv_type);
            // Type 1 labels the contact block as sender info and type 2 as receiver info. Other
            // types set no text.
            if(item.getType()==1){
                tvType.setText("寄件人信息");
            }
            if(item.getType()==2){
                tvType.setText("收件人信息");
            }

        }
    }

    RecyclerView recycler_list_order;
    /**
     * The last page that was successfully appended. Load-more asks for currentPage + 1, and
     * currentPage only advances when a page brings rows.
     */
    private int currentPage =1;
    private SmartRefreshLayout refresh_layout;

    private Loading loading;
    private DataAdapter dataAdapter;


    boolean mIsPrepare = false;//判断视图是否加载完毕
    boolean mIsVisible = false;//判断视图是否可见
    boolean mIsFirstLoad = true; //是否第一次加载

    /**
     * Passed as the first argument of NetManager.order. It stays 0 in this class.
     */
    private int orderType=0;

    @Override
    protected int getLayoutId() {
        return R.layout.pending_payment_fragment;        //设置fragment的布局
    }

    @Override
    protected void initData() {
    }

    /**
     * Order matters here: mIsPrepare must be true and the adapter attached before lazyLoad runs.
     * lazyLoad may fetch at once, and the callback writes into dataAdapter and refresh_layout.
     */
    @Override
    protected void initView(LayoutInflater inflater, View view) {
        refresh_layout = view.findViewById(R.id.refresh_layout);
        recycler_list_order = view.findViewById(R.id.recycler_list_order);
        //创建加载页
        loading = new Loading(getActivity(), R.style.CustomDialog);

        //告诉系统，视图已经加载完毕
        mIsPrepare = true;

        initRc();
        //直接触发一次加载
        lazyLoad();
    }

    private void initRc(){
        dataAdapter = new DataAdapter();
        recycler_list_order.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                Intent intent = new Intent(getActivity(),CancelOrderActivity.class);
                Bundle bundle = new Bundle();
                // The order id is sent as a String under the "id" extra, so id 42 becomes "42".
                bundle.putSerializable("id",""+((UserOrder.DataBean) dataAdapter.getItem(position)).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                fetchData(1);
            }

            // Requests the page after the last one that returned rows, so an empty reply does not
            // skip a page on the next try.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载
                fetchData(currentPage+1);

            }
        });
    }

    private void fetchData(final int page) {
        NetManager.getInstance().order(orderType,page,20, (err, response, errMsg) -> {
                // The response can arrive after onDestroyView. With no view, the adapter and the
                // refresh layout are left untouched.
                if (getView() == null) {
                    return;
                }
                if(err== NetConstants.NetErrorCode.ERROR_SUCCESS){
                    UserOrder mine = new Gson().fromJson(response.toString(), UserOrder.class);
                    if(mine.getCode()==200){
                        List<UserOrder.DataBean> data = mine.getData();
                        // For a later page, rows are appended and currentPage moves forward. An
                        // empty page instead tells the layout there is no more data and keeps
                        // currentPage where it was.
                        if(page>1){
                            if (data.size()>0){
                                currentPage=page;
                                dataAdapter.addData(data);
                                refresh_layout.finishLoadMore();
                            }else {
                                refresh_layout.finishLoadMoreWithNoMoreData();
                            }
                        }else{
                            // Page 1 replaces the whole list and resets currentPage to 1. Both
                            // animations are closed, because refresh, lazyLoad and the refresh
                            // event all arrive here.
                            currentPage=page;
                            dataAdapter.setNewData(data);
                            refresh_layout.finishRefresh();
                            refresh_layout.finishLoadMore();
                        }

                    }else {
                        // A reply whose code is not 200 shows its msg and ends both animations as
                        // failed.
                        Toast.makeText(getContext(),mine.getMsg(),Toast.LENGTH_SHORT).show();
                        refresh_layout.finishRefresh(false);
                        refresh_layout.finishLoadMore(false);
                    }

                }else {
                    // A transport error shows the numeric NetErrorCode and ends both animations as
                    // failed.
                    Toast.makeText(getContext(),"网络错误,错误码:"+String.valueOf(err),Toast.LENGTH_SHORT).show();
                    refresh_layout.finishRefresh(false);
                    refresh_layout.finishLoadMore(false);
                }

        });
    }

    /**
     * This can be called before initView. In that case mIsPrepare is still false, lazyLoad does
     * nothing, and the fetch happens when initView calls lazyLoad.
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
     * 延迟加载Fragment内容:
     * 视图已加载完毕、可见且是第一次加载时才进行数据加载
     */
    private void lazyLoad() {
        // All three flags must hold, so the first fetch happens once per view, in whichever of
        // initView or setUserVisibleHint comes second.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            fetchData(1);
            mIsFirstLoad = false;
        }

    }

    /**
     * Runs on the main thread when a UserOrderRefreshEvent is posted, and reloads page 1 so the
     * list is replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(UserOrderRefreshEvent userOrderRefreshEvent){
        fetchData(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so events reach this fragment
        // only while its view exists.
        super.onViewCreated(view, savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁视图的时候
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;

        //反注册
        EventBus.getDefault().unregister(this);
    }
}
