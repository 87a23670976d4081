/*
 * Shows a rider's orders in status 5 (waiting to be picked up), 20 per page, with a toggle between
 * the two order types and a row of filter chips above the list. initView builds the views and
 * adapters, and lazyLoad starts the first fetch once the view is ready and visible. fetchData
 * calls NetManager.myorder, parses the reply with Gson, rebuilds the chip list with an "all" entry
 * at index 0, and then either replaces or appends the order rows depending on the page. Chip taps,
 * type toggles and EventBus refresh events all refetch page 1, while load-more asks for
 * currentPage + 1; every request reuses the filters held in fmail_id and country_name.
 */
package com.example.jogging.riderEnd.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import com.example.jogging.bean.RiderOrder;
import com.example.jogging.eventBus.RiderOrderRefreshEvent;
import com.example.jogging.fragment.BaseFragment;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.riderEnd.activity.RiderSideDeliveryActivity;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToBePickedUpFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView recycler_list_compted;
    RecyclerView rc_class;
    private TextView tv_dan_jian_01, tv_dan_jian_02;

    private ClassAdapter classAdapter;
    private DataAdapter dataAdapter;

    /*筛选分类信息*/
    List<RiderOrder.DataBean.XfastBean> fastList = null;
    List<RiderOrder.DataBean.Xvillage> villageList = null;

    /*当前页码*/
    private int currentPage = 1;

    private Loading loading;

    /*订单类型:1：寄件 2：取件*/
    private int type = ORDER_TYPE_JIJIAN;
    /**
     * Also compared against each order's getType() in DataAdapter to pick the row's label.
     */
    private static final int ORDER_TYPE_JIJIAN = 1;
    private static final int ORDER_TYPE_QUJIAN = 2;

    /*订单状态：这里只要用到5：待取*/
    private int order_status = 5;

    /**
     * -1 means no express filter. This value and country_name are sent with every fetch, load-more
     * pages included, so appended pages match the chip currently selected.
     */
    private int fmail_id = -1;
    private String country_name = "";

    @Override
    protected int getLayoutId() {
        return R.layout.to_be_picked_up_fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Always requests 20 rows for the given page. The callback returns early when the fragment's
     * view is gone, so adapters and toasts are not touched after onDestroyView. Both failure
     * branches call loadMoreFail, which lets the adapter offer the load-more again.
     */
    private void fetchData(int page, int fmail_id, String country_name) {
        NetManager.getInstance().myorder(page, 20, type, order_status, fmail_id, country_name,
                (errorCode, data, msg) -> {
            loading.dismiss();
            if (getView() == null) {
                return;
            }
            if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                // The whole payload is rebuilt from data.toString(); any code other than 200 is
                // shown to the user as the server's msg.
                RiderOrder riderOrder = new Gson().fromJson(data.toString(), RiderOrder.class);
                if (riderOrder.getCode() == 200) {
                    List<RiderOrder.DataBean.XorderBean> list = riderOrder.getData().getXorder();
                    // The filter lists are replaced on every successful reply, load-more pages
                    // included. The chip's selected index is not reset, so the chip at the same
                    // position stays highlighted.
                    fastList = riderOrder.getData().getXfast();
                    RiderOrder.DataBean.XfastBean allFastBean = new RiderOrder.DataBean.XfastBean();
                    allFastBean.setName("全部");
                    allFastBean.setFmail_id(-1);
                    // The placeholder at index 0 lines up chip positions with list indices;
                    // selectClass treats position 0 as no filter and never reads index 0 from
                    // either list.
                    fastList.add(0, allFastBean);
                    villageList = riderOrder.getData().getXvillage();
                    RiderOrder.DataBean.Xvillage allVillageBean = new RiderOrder.DataBean.Xvillage();
                    allVillageBean.setCountry_name("全部");
                    villageList.add(0, allVillageBean);
                    updateClassUI();

                    if (page > 1) {//加载
                        // An empty page leaves currentPage unchanged and ends load-more. For
                        // example, with currentPage 2, a request for page 3 that returns nothing
                        // keeps currentPage at 2.
                        if (list.size() > 0) {
                            /*上拉加载数据*/
                            currentPage = page;
                            dataAdapter.addData(list);
                            dataAdapter.loadMoreComplete();
                        } else {
                            dataAdapter.loadMoreEnd(true);
                        }
                    } else {//刷新
                        // Page 1 replaces all rows, which is how chip changes and refresh events
                        // clear the previous results.
                        currentPage = page;
                        dataAdapter.setNewData(list);
                        dataAdapter.loadMoreComplete();
                    }

                } else {
                    Toast.makeText(getContext(), riderOrder.getMsg(), Toast.LENGTH_SHORT).show();
                    dataAdapter.loadMoreFail();
                }
            } else {
                Toast.makeText(getContext(), "网络错误,错误码:" + String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
                dataAdapter.loadMoreFail();
            }
        });

    }

    /**
     * Chooses which list supplies the chip labels. order_status is never reassigned in this class,
     * so only the first branch runs: type 1 shows village names and type 2 shows express names.
     * This mapping must stay in step with selectClass, which reads the same list by position.
     */
    private void updateClassUI() {
        ArrayList<String> classNameList = new ArrayList<>();
        if (order_status == 5) {
            if (type == ORDER_TYPE_JIJIAN) {
                for (RiderOrder.DataBean.Xvillage xvillage : villageList) {
                    classNameList.add(xvillage.getCountry_name());
                }
            } else {
                for (RiderOrder.DataBean.XfastBean xfastBean : fastList) {
                    classNameList.add(xfastBean.getName());
                }
            }
        } else {
            if (type == ORDER_TYPE_JIJIAN) {
                for (RiderOrder.DataBean.XfastBean xfastBean : fastList) {
                    classNameList.add(xfastBean.getName());
                }
            } else {
                for (RiderOrder.DataBean.Xvillage xvillage : villageList) {
                    classNameList.add(xvillage.getCountry_name());
                }
            }
        }
        classAdapter.setNewData(classNameList);
    }

    @Override
    protected void initView(LayoutInflater inflater, View mRootView) {
        loading = new Loading(getActivity(), R.style.CustomDialog);
        recycler_list_compted = mRootView.findViewById(R.id.recycler_list_compted);
        rc_class = mRootView.findViewById(R.id.rc_class);
        tv_dan_jian_01 = mRootView.findViewById(R.id.tv_dan_jian_01);
        tv_dan_jian_01.setOnClickListener(this);
        tv_dan_jian_02 = mRootView.findViewById(R.id.tv_dan_jian_02);
        tv_dan_jian_02.setOnClickListener(this);

        mIsPrepare = true;
        initClassRc();
        initRc();
        lazyLoad();
    }

    private void initClassRc() {
        classAdapter = new ClassAdapter();
        rc_class.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectClass(position);
        });
    }

    /**
     * Highlights the chip, derives the filter from the list that updateClassUI used for the
     * labels, then reloads from page 1. For example, with type 2, tapping chip 2 sets fmail_id to
     * fastList.get(2)'s id and clears country_name. Position 0 skips the list reads, so it is safe
     * to call before any data has loaded.
     */
    private void selectClass(int position) {
        classAdapter.setSelected(position);
        classAdapter.notifyDataSetChanged();
        if (position <= 0) {
            fmail_id = -1;
            country_name = "";
        } else {
            if (order_status == 5) {
                if (type == ORDER_TYPE_JIJIAN) {
                    RiderOrder.DataBean.Xvillage xvillage = villageList.get(position);
                    fmail_id = -1;
                    country_name = xvillage.getCountry_name();
                } else {
                    RiderOrder.DataBean.XfastBean xfastBean = fastList.get(position);
                    fmail_id = xfastBean.getFmail_id();
                    country_name = "";
                }
            } else {
                if (type == ORDER_TYPE_JIJIAN) {
                    RiderOrder.DataBean.XfastBean xfastBean = fastList.get(position);
                    fmail_id = xfastBean.getFmail_id();
                    country_name = "";
                } else {
                    RiderOrder.DataBean.Xvillage xvillage = villageList.get(position);
                    fmail_id = -1;
                    country_name = xvillage.getCountry_name();
                }
            }
        }
        // The loading dialog is dismissed in fetchData's callback.
        loading.show();
        fetchData(1, fmail_id, country_name);
    }

    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_compted.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens the order's detail screen, passing the order id as a string under
            // "args_order_id".
            RiderOrder.DataBean.XorderBean xorderBean = (RiderOrder.DataBean.XorderBean) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), RiderSideDeliveryActivity.class);
            intent.putExtra("args_order_id", Integer.toString(xorderBean.getId()));
            startActivity(intent);
        });
        // Load-more keeps the current filters and asks for the page after the last one that
        // returned rows.
        dataAdapter.setOnLoadMoreListener(() -> {
            fetchData(currentPage + 1, fmail_id, country_name);
        }, recycler_list_compted);
    }


//运用懒加载和mIsFirstLoad标记这个Fragment的第一次加载

    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;

    /**
     * Called from both initView and setUserVisibleHint, so whichever of the two happens last
     * starts the fetch. Clearing mIsFirstLoad stops later visibility changes from refetching.
     */
    private void lazyLoad() {
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            loading.show();
            fetchData(1, fmail_id, country_name);
            mIsFirstLoad = false;
        }
    }

    /**
     * Runs on the main thread, so adapter updates in the callback are safe. It reloads page 1 with
     * the current filters and does not show the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(RiderOrderRefreshEvent riderOrderRefreshEvent) {
        fetchData(1, fmail_id, country_name);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
//UserVisibleHint 默认为true，除非手动设置setUserVisibleHint(false)
        if (isVisibleToUser) {
            // Becoming visible may trigger the one-time first load; becoming hidden only clears
            // the flag.
            mIsVisible = true;
            lazyLoad();
        } else {
            mIsVisible = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Switching type resets the filter to "all" through selectClass(0), which also refetches
        // page 1, and then swaps the selected styling between the two tabs.
        switch (view.getId()) {
            case R.id.tv_dan_jian_01:
                type = ORDER_TYPE_JIJIAN;
                selectClass(0);
                tv_dan_jian_01.setBackgroundResource(R.mipmap.ordertype_selected_left);
                tv_dan_jian_01.setTextColor(getResources().getColor(R.color.b800));
                tv_dan_jian_02.setBackgroundResource(R.mipmap.order_unselected_right);
                tv_dan_jian_02.setTextColor(getResources().getColor(R.color.gray_bd));
                break;
            case R.id.tv_dan_jian_02:
                type = ORDER_TYPE_QUJIAN;
                selectClass(0);
                tv_dan_jian_01.setBackgroundResource(R.mipmap.prdertype_unselected_left);
                tv_dan_jian_01.setTextColor(getResources().getColor(R.color.gray_bd));
                tv_dan_jian_02.setBackgroundResource(R.mipmap.prdertype_selected_right);
                tv_dan_jian_02.setTextColor(getResources().getColor(R.color.b800));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags lets a rebuilt view load again through lazyLoad.
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        // Pairs with the register call in onViewCreated, so no refresh event reaches the fragment
        // after its view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chip list; the chip whose layout position equals selected is drawn red and the rest grey.
     * After setSelected, the caller must call notifyDataSetChanged to redraw the chips.
     */
    private static class ClassAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private int selected = 0;
        public ClassAdapter() {
            super(R.layout.item_picked_up_class);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, String s) {
            holder.setText(R.id.tv_class_name, s);
            if (selected == holder.getLayoutPosition()) {
                holder.setBackgroundRes(R.id.tv_class_name,R.drawable.btn_red_d3_14_shape_selector)
                        .setTextColor(R.id.tv_class_name, Color.parseColor("#B80000"));
            } else {
                holder.setBackgroundRes(R.id.tv_class_name, R.drawable.btn_gray_ec_14_shape_selector)
                        .setTextColor(R.id.tv_class_name, Color.parseColor("#BDBDBD"));
            }
        }

        public int getSelected() {
            return this.selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

    /**
     * Order rows. Every row gets the fixed "waiting for pickup" status badge, because the fragment
     * only requests status 5.
     */
    private static class DataAdapter extends BaseQuickAdapter<RiderOrder.DataBean.XorderBean, BaseViewHolder> {

        /**
         * Shows up to five decimal places and drops trailing zeros, for example 2.50 becomes "2.5"
         * and 3.0 becomes "3".
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.order_management_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, RiderOrder.DataBean.XorderBean xorderBean) {

            TextView tv_quan_jiaji = holder.getView(R.id.tv_quan_jiaji);
            TextView tv_order_status = holder.getView(R.id.tv_order_status);
            tv_order_status.setBackgroundResource(R.drawable.btn_red_14_left_shape_selector);
            tv_order_status.setText("待取货");
            TextView tv_type = holder.getView(R.id.tv_type);
            TextView tv_get_name = holder.getView(R.id.tv_get_name);
            TextView tv_get_mobile = holder.getView(R.id.tv_get_mobile);
            TextView tv_get_address = holder.getView(R.id.tv_get_address);
            TextView tv_good_kg = holder.getView(R.id.tv_good_kg);
            tv_good_kg.setText(String.format("包裹重量：%s公斤", decimalFormat.format(xorderBean.getGood_kg())));
            TextView tv_pick_volume = holder.getView(R.id.tv_pick_volume);
            // The volume string is parsed and divided by 1000 before the m³ unit is added, for
            // example "1500" becomes "1.5m³". If it does not parse or is null, the raw value is
            // shown without a unit.
            try {
                tv_pick_volume.setText(String.format("包裹体积：%sm³",
                        decimalFormat.format(Double.parseDouble(xorderBean.getPick_volume()) / 1000)));
            } catch (NumberFormatException | NullPointerException e) {
                tv_pick_volume.setText(String.format("包裹体积：%s", xorderBean.getPick_volume()));
            }
            TextView tv_pay_status = holder.getView(R.id.tv_pay_status);
            tv_pay_status.setText(String.format("已支付：%s元",
                    decimalFormat.format(xorderBean.getMoney())));
            // Concatenating with "" turns each value into a string before it is set on the view.
            tv_get_name.setText("" + xorderBean.getSend_name());
            tv_get_mobile.setText("" + xorderBean.getSend_mobile());
            tv_get_address.setText("" + xorderBean.getAddress());
            // Only types 1 and 2 set the label; any other value leaves the text view unchanged.
            if (xorderBean.getType() == ORDER_TYPE_JIJIAN) {
                tv_type.setText("寄件人信息");
            }
            if (xorderBean.getType() == ORDER_TYPE_QUJIAN) {
                tv_type.setText("取件人信息");
            }
            // The urgent badge is shown only when is_fast is 1 and is hidden otherwise.
            tv_quan_jiaji.setVisibility(xorderBean.getIs_fast() == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
