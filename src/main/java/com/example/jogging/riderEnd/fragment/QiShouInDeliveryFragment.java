/*
 * Shows the rider's in-delivery orders (status 2) under a sender/recipient tab pair, with a
 * horizontal filter list above a paged order list. Each fetchData reply carries the orders plus
 * two filter sources, station entries and area entries, and each source gets a leading 全部 entry.
 * updateClassUI shows one source depending on tab and status, and selectClass maps a tapped
 * position back into that same list to set either fmail_id or country_name, then reloads page 1.
 * The lazy first load, EventBus refresh and view-lifetime reset follow the visibility flags and
 * onDestroyView.
 */
package com.example.jogging.riderEnd.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import com.example.jogging.riderEnd.activity.RiderSideDeliveryActivity;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QiShouInDeliveryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab values: the same number is sent as the query's type, picks the filter list and is
     * compared with each row's type (1 sender details, 2 recipient details).
     */
    private static final int ORDER_TYPE_JIJIAN = 1;
    private static final int ORDER_TYPE_QUJIAN = 2;
    /**
     * Filter sources from the last successful reply, each with a 全部 entry at index 0, so a filter
     * position equals the list index; null until the first reply.
     */
    List<RiderOrder.DataBean.XfastBean> fastList = null;
    List<RiderOrder.DataBean.Xvillage> villageList = null;

    private ClassAdapter classAdapter;
    private DataAdapter dataAdapter;
    private Loading loading;

    private int currentPage = 1;
    private int type = ORDER_TYPE_JIJIAN;
    /**
     * Status sent with each query; together with type it decides which filter list belongs to
     * which tab.
     */
    private int order_status = 2;
    /**
     * Current filter: -1 and an empty name mean no filter, and selectClass sets at most one of the
     * two.
     */
    private int fmail_id = -1;
    private String country_name = "";
    RecyclerView rc_class;
    RecyclerView recycler_list_compted;
    private TextView tv_dan_jian_01;
    private TextView tv_dan_jian_02;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so each view lifetime holds
        // one subscription.
        super.onViewCreated(view, savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_in_delivery_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        loading = new Loading(getActivity(), R.style.CustomDialog);
        rc_class = view.findViewById(R.id.rc_class);
        recycler_list_compted = view.findViewById(R.id.recycler_list_compted);
        tv_dan_jian_01 = view.findViewById(R.id.tv_dan_jian_01);
        tv_dan_jian_01.setOnClickListener(this);
        tv_dan_jian_02 = view.findViewById(R.id.tv_dan_jian_02);
        tv_dan_jian_02.setOnClickListener(this);
        // Marks the view ready before lazyLoad, so a visibility hint that came earlier still gets
        // its first fetch here.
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
     * Highlights the position and reloads page 1 with the matching filter. Position 0 or below
     * clears both filters. Otherwise, when order_status is not 5, the sender tab reads fmail_id
     * from fastList and the recipient tab reads country_name from villageList; status 5 swaps the
     * two, mirroring updateClassUI so the index lands in the list on screen. Example: sender tab,
     * tap 2, fmail_id = fastList.get(2).getFmail_id() and country_name is empty.
     */
    private void selectClass(int position) {
        classAdapter.setSelected(position);
        // Rebinds every row so the old highlight is cleared and the new one drawn.
        classAdapter.notifyDataSetChanged();
        // Positions above 0 exist only after a reply has filled both lists, which the lookups
        // below depend on.
        if (position <= 0) {
            this.fmail_id = -1;
            this.country_name = "";
        } else {
            //order_status 为 5 时 分类列表的来源与其他状态相反
            if (order_status == 5) {
                if (type == ORDER_TYPE_JIJIAN) {

                    RiderOrder.DataBean.Xvillage itemVillage = villageList.get(position);
                    this.fmail_id = -1;
                    this.country_name = itemVillage.getCountry_name();
                } else {
                    RiderOrder.DataBean.XfastBean item = fastList.get(position);
                    this.fmail_id = item.getFmail_id();
                    this.country_name = "";

                }

            } else {
                if (type == ORDER_TYPE_JIJIAN) {
                    RiderOrder.DataBean.XfastBean item = fastList.get(position);
                    this.fmail_id = item.getFmail_id();
                    this.country_name = "";
                } else {

                    RiderOrder.DataBean.Xvillage itemVillage = villageList.get(position);
                    this.fmail_id = -1;
                    this.country_name = itemVillage.getCountry_name();
                }
            }


        }
        loading.show();
        fetchData(1, fmail_id, country_name);
    }

    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_compted.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener((adapter, view, position) -> {
            RiderOrder.DataBean.XorderBean item = (RiderOrder.DataBean.XorderBean) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), RiderSideDeliveryActivity.class);
            intent.putExtra("args_order_id", Integer.toString(item.getId()));
            startActivity(intent);
        });
        // The next page keeps the current filter; the adapter calls this when the list is scrolled
        // to its end.
        dataAdapter.setOnLoadMoreListener(() -> {
            fetchData(currentPage + 1, fmail_id, country_name);
        }, recycler_list_compted);

    }

    /**
     * The parameters shadow the fields of the same names, and callers pass the current fields.
     * Each request asks for 20 rows.
     */
    private void fetchData(int page, int fmail_id, String country_name) {
        //快递为1 小区为2
        NetManager.getInstance().myorder(page, 20, type, order_status, fmail_id, country_name, (code, data, msg) -> {
            // Dismissed before the view check, so the dialog closes even when the reply arrives
            // after the view is gone.
            loading.dismiss();
            if (getView() == null) {
                return;
            }
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                Gson gson = new Gson();
                RiderOrder order = gson.fromJson(data.toString(), RiderOrder.class);
                if (order.getCode() == 200) {
                    List<RiderOrder.DataBean.XorderBean> items = order.getData().getXorder();
                    // Filter lists are rebuilt from every successful reply, later pages included,
                    // and 全部 is put first so index 0 stays the no-filter entry.
                    fastList = order.getData().getXfast();//快递站分类数据
                    RiderOrder.DataBean.XfastBean xfastBean = new RiderOrder.DataBean.XfastBean();
                    xfastBean.setName("全部");
                    // -1 is the same no-filter value selectClass uses.
                    xfastBean.setFmail_id(-1);
                    fastList.add(0, xfastBean);
                    villageList = order.getData().getXvillage();
                    RiderOrder.DataBean.Xvillage xvillage = new RiderOrder.DataBean.Xvillage();
                    xvillage.setCountry_name("全部");
                    villageList.add(0, xvillage);
                    // The selected index is kept; setNewData rebinds the rows, so the highlight
                    // stays on the same position.
                    updateClassUI();
                    if (page > 1) {
                        if (items.size() > 0) {
                            currentPage = page;
                            dataAdapter.addData(items);
                            dataAdapter.loadMoreComplete();
                        } else {
                            // Empty later page: currentPage stays put and the footer reports the
                            // end; true hides it.
                            dataAdapter.loadMoreEnd(true);
                        }
                    } else {
                        currentPage = page;
                        dataAdapter.setNewData(items);
                        // Closes a pending load-more so the listener can fire again after a page-1
                        // reload.
                        dataAdapter.loadMoreComplete();
                    }
                } else {
                    Toast.makeText(getContext(), order.getMsg(), Toast.LENGTH_SHORT).show();
                    // Failure is shown through the load-more footer for first-page and later-page
                    // requests alike.
                    dataAdapter.loadMoreFail();
                }
            } else {
                Toast.makeText(getContext(), "网络错误,错误码:" + String.valueOf(code), Toast.LENGTH_SHORT).show();
                dataAdapter.loadMoreFail();
            }


        });
    }

    /**
     * Builds the labels from the list selectClass will index for the current tab and status,
     * keeping labels and positions aligned.
     */
    private void updateClassUI() {
        List<String> strings = new ArrayList<>();
        //order_status 为 5 时 分类列表的来源与其他状态相反
        if (order_status == 5) {
            if (type == ORDER_TYPE_JIJIAN) {
                for (RiderOrder.DataBean.Xvillage xf : villageList) {
                    strings.add(xf.getCountry_name());
                }
            } else {
                for (RiderOrder.DataBean.XfastBean xf : fastList) {
                    strings.add(xf.getName());
                }

            }
        } else {
            if (type == ORDER_TYPE_JIJIAN) {
                for (RiderOrder.DataBean.XfastBean xf : fastList) {
                    strings.add(xf.getName());
                }
            } else {
                for (RiderOrder.DataBean.Xvillage xf : villageList) {
                    strings.add(xf.getCountry_name());
                }
            }
        }
        classAdapter.setNewData(strings);
    }

    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;  // 是否第一次加载

    private void lazyLoad() {

        // All three must hold: view built, page visible and no earlier load for this view. The
        // dialog is closed in fetchData's callback.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            loading.show();
            fetchData(1, fmail_id, country_name);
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

    @Override
    public void onClick(View v) {
        // type is set first because selectClass(0) clears both filters and reloads page 1 using
        // it; the two tab views then swap selected and unselected backgrounds and colours.
        switch (v.getId()) {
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

    //订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(RiderOrderRefreshEvent event) {
        // Reloads page 1 with the current tab and filter, without the loading dialog, on the main
        // thread.
        fetchData(1, fmail_id, country_name);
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

        public DataAdapter() {
            super(R.layout.order_management_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RiderOrder.DataBean.XorderBean item) {
            // Made for each bound row; prints up to five decimals and drops trailing zeros, e.g.
            // 3.0 becomes "3".
            DecimalFormat decimalFormat = new DecimalFormat("#.#####");
            //快递加急标志
            TextView tv_quan_jiaji = helper.getView(R.id.tv_quan_jiaji);
            //订单状态

            TextView tv_order_status = helper.getView(R.id.tv_order_status);
            //订单状态背景色 配送中是红色
            tv_order_status.setBackgroundResource(R.drawable.btn_red_14_left_shape_selector);
            tv_order_status.setText("配送中");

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
                // pick_volume is divided by 1000 before the m³ unit, e.g. "2500" shows 2.5m³; null
                // or non-numeric text is shown unchanged without the unit.
                double t = Double.parseDouble(item.getPick_volume()) / 1000;
                tv_pick_volume.setText(String.format("包裹体积：%sm³", decimalFormat.format(t)));
            } catch (NumberFormatException | NullPointerException ne) {
                tv_pick_volume.setText(String.format("包裹体积：%s", item.getPick_volume()));
            }
            TextView tv_pay_status = helper.getView(R.id.tv_pay_status);
            tv_pay_status.setText(String.format("已支付：%s元", decimalFormat.format(item.getMoney())));
            if (item.getType() == ORDER_TYPE_JIJIAN) {
                tv_type.setText("寄件人信息");
                tv_get_name.setText(item.getSend_name() + "");
                tv_get_mobile.setText(item.getSend_mobile() + "");
                tv_get_address.setText(item.getAddress() + "");
            }
            if (item.getType() == ORDER_TYPE_QUJIAN) {

                tv_type.setText("取件人信息");
                tv_get_name.setText(item.getGet_name() + "");
                tv_get_mobile.setText(item.getGet_mobile() + "");
                tv_get_address.setText(item.getGet_address() + "");
            }
            //加急标志的显示隐藏
            if (item.getIs_fast() == 0) {
                tv_quan_jiaji.setVisibility(View.GONE);
            }

            // Both states are set because row views are reused and could keep the previous row's
            // visibility.
            if (item.getIs_fast() == 1) {
                tv_quan_jiaji.setVisibility(View.VISIBLE);
            }

        }
    }

    private static class ClassAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Position drawn highlighted; it starts at 0, the 全部 entry.
         */
        private int selected = 0;

        public ClassAdapter() {
            super(R.layout.item_picked_up_class);
        }


        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_class_name, item);
            // Only the row whose current layout position equals selected gets the highlighted
            // background and text colour; the others get the plain style.
            if (selected == helper.getLayoutPosition()) {
                helper.setBackgroundRes(R.id.tv_class_name, R.drawable.btn_red_d3_14_shape_selector).setTextColor(R.id.tv_class_name, Color.parseColor("#B80000"));
            } else {
                helper.setBackgroundRes(R.id.tv_class_name, R.drawable.btn_gray_ec_14_shape_selector)
                        .setTextColor(R.id.tv_class_name, Color.parseColor("#BDBDBD"));
            }
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
