/*
 * Shows the user's orders, requested with order type 2, as a paged list with pull-to-refresh and
 * load-more, and opens DetailsInDeliveryActivity for a tapped row. Each reply from
 * NetManager.order is parsed by Gson into UserOrder, and DataAdapter binds each DataBean to an
 * order_management_item row. Page 1 loads lazily, only once the view exists and the fragment is
 * visible. After that, refresh, load-more and a UserOrderRefreshEvent all go through fetchData,
 * which shares currentPage and the refresh_layout state. EventBus registration spans onViewCreated
 * to onDestroyView, and onDestroyView also resets the lazy-load flags.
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
import com.example.jogging.userTerminal.activity.DetailsInDeliveryActivity;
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

public class InDeliveryFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.in_delivery_fragment;
    }

    private DataAdapter dataAdapter;
    private Loading loading;

    RecyclerView recycler_list_order;

    @Override
    protected void initData() {
    }

    /**
     * Highest page whose rows are in the adapter. Load-more asks for the page after it, and this
     * value only advances when that page comes back with rows.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refresh_layout;
    /**
     * Lazy-load gates: the view is built, the fragment is visible to the user, and page 1 has not
     * yet been requested for this view. lazyLoad fetches only when all three hold.
     */
    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;
    /**
     * Passed unchanged as the first argument of every NetManager.order call made here.
     */
    private int orderType = 2;

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        refresh_layout = view.findViewById(R.id.refresh_layout);
        recycler_list_order = view.findViewById(R.id.recycler_list_order);
        loading = new Loading(getActivity(), R.style.CustomDialog);
        // Must be set before the lazyLoad call below. Otherwise a fragment that was already
        // visible when its view was built would not load until a manual refresh.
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
                Intent intent = new Intent(getActivity(), DetailsInDeliveryActivity.class);
                Bundle bundle = new Bundle();
                // The id is turned into a String (42 becomes "42") before it is stored under the
                // key "id".
                bundle.putSerializable("id", dataAdapter.getItem(position).getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // currentPage is not changed here; fetchData moves it only after a successful,
                // non-empty reply.
                fetchData(currentPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetchData(1);
            }
        });
    }

    private void fetchData(int lpage) {
        // Fetches page lpage at 20 rows per page. Whether lpage is above 1 decides between
        // appending and replacing.
        NetManager.getInstance().order(orderType, lpage, 20, (code, response, message) -> {
            // The reply can arrive after onDestroyView. With no view, the adapter and
            // refresh_layout belong to a discarded layout, so the result is dropped.
            if (getView() == null) {
                return;
            }
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                UserOrder userOrder = new Gson().fromJson(response.toString(), UserOrder.class);
                // Failure is checked at two levels: code is the transport result, while getCode()
                // is the server's own status, and only 200 counts as success.
                if (userOrder.getCode() == 200) {
                    List<UserOrder.DataBean> data = userOrder.getData();
                    // Page 2 and later append to the list. Page 1, from a refresh, lazyLoad or an
                    // event, replaces the whole list.
                    if (lpage > 1) {
                        if (data.size() > 0) {
                            currentPage = lpage;
                            dataAdapter.addData(data);
                            refresh_layout.finishLoadMore();
                        } else {
                            // An empty later page ends paging without moving currentPage. With 45
                            // orders, pages 1 to 3 return 20, 20 and 5 rows, so the request for
                            // page 4 lands here.
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        currentPage = lpage;
                        dataAdapter.setNewData(data);
                        refresh_layout.finishRefresh();
                        // Load-more is closed as well, in case one was still pending when the
                        // refresh reply came.
                        refresh_layout.finishLoadMore();
                    }
                } else {
                    Toast.makeText(getContext(), userOrder.getMsg(), Toast.LENGTH_SHORT).show();
                    // Passing false ends both animations as failed. currentPage is left as it was,
                    // so the next load-more retries the same page.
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

    /**
     * 第一步加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded on every change, but lazyLoad only fetches if the view is also
        // ready and page 1 has not been requested.
        if (isVisibleToUser) {
            mIsVisible = true;
            lazyLoad();
        } else {
            mIsVisible = false;
        }
    }

    /**
     * fragment的懒加载
     */
    private void lazyLoad() {
        // Called from both initView and setUserVisibleHint, so page 1 loads on whichever of the
        // two comes last, once per view.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            fetchData(1);
            mIsFirstLoad = false;
        }
    }

    /**
     * Runs on the main thread and re-fetches page 1, whether or not the fragment is currently
     * visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(UserOrderRefreshEvent event) {
        fetchData(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView. EventBus rejects registering the same
        // subscriber twice, so both calls must stay tied to the view lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flags lets a re-created view load page 1 again through lazyLoad.
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        EventBus.getDefault().unregister(this);
    }

    private static class DataAdapter extends BaseQuickAdapter<UserOrder.DataBean, BaseViewHolder> {
        /**
         * Prints up to five fraction digits and drops trailing zeros: 3.0 prints as 3, and
         * 1.234567 prints as 1.23457.
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.order_management_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserOrder.DataBean item) {
            TextView tvOrderStatus = helper.getView(R.id.tv_order_status);
            // Maps order_status to a label. A value outside 0 to 5 sets no text.
            switch (item.getOrder_status()) {
                case 0:
                    tvOrderStatus.setText("待付款");
                    break;
                case 1:
                    tvOrderStatus.setText("已下单");
                    break;
                case 2:
                    tvOrderStatus.setText("配送中");
                    break;
                case 3:
                    tvOrderStatus.setText("已完成");
                    break;
                case 4:
                    tvOrderStatus.setText("已取消");
                    break;

                case 5:
                    tvOrderStatus.setText("待取货");
                    break;
            }

            TextView tvGetName = helper.getView(R.id.tv_get_name);
            tvGetName.setText(item.getGet_name());

            TextView tvGetMobile = helper.getView(R.id.tv_get_mobile);
            tvGetMobile.setText(item.getGet_mobile());

            TextView tvGetAddress = helper.getView(R.id.tv_get_address);
            tvGetAddress.setText(item.getGet_address());

            TextView tvGoodKg = helper.getView(R.id.tv_good_kg);
            tvGoodKg.setText(String.format("包裹重量：%s公斤", decimalFormat.format(item.getGood_kg())));

            TextView tvPickVolume = helper.getView(R.id.tv_pick_volume);
            try {
                // pick_volume is a String and is divided by 1000 before display, so "2500" shows
                // as 2.5m³.
                tvPickVolume.setText(String.format("包裹体积：%sm³", decimalFormat.format(Double.parseDouble(item.getPick_volume()) / 1000)));
            } catch (NumberFormatException | NullPointerException numberFormatException) {
                tvPickVolume.setText(String.format("包裹体积：%s", item.getPick_volume()));
            }

            TextView tvPayStatus = helper.getView(R.id.tv_pay_status);
            tvPayStatus.setText(String.format("已支付：%s元", decimalFormat.format(item.getMoney())));

            TextView tvType = helper.getView(R.id.tv_type);
            // Only types 1 and 2 set a label; any other type leaves tvType untouched.
            if (item.getType() == 1) {
                tvType.setText("寄件人信息");
            }
            if (item.getType() == 2) {
                tvType.setText("收件人信息");
            }
        }
    }
}
