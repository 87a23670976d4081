/*
 * Shows a rider's earnings for one month: a day total, a month total and a paged list of money
 * entries, all filled from one orders request. initData creates the loading dialog, wires the list
 * and its load-more, builds the month picker and then loads the current month, so the dialog and
 * picker exist before any click uses them. The chosen month lives in timeString and the last
 * loaded page in currentPage, and load-more asks for currentPage + 1 of that month. The day tile
 * reloads the current month, while the month tile opens the picker, whose confirmation loads the
 * picked month.
 */
package com.example.jogging.riderEnd.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.MoneyHistory;
import com.example.jogging.bean.OrderFinishBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.DateTimeHelper;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 骑手工作统计
 *
 */

public class WorkStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout lin_ri_shouru,lin_yue_shouru;
    private TextView tv_ri_txt,tv_yue_txt;
    private RecyclerView recycler_list_mingxi;
    private SmartRefreshLayout refresh_layout;
    private DataAdapter dataAdapter;
    /**
     * Last page that loaded successfully; only a page-1 load or a non-empty later page moves it.
     */
    private int currentPage = 1;
    private Loading loading;
    private TimePickerView mStartDatePickerView;//月份选择器
    /**
     * Month sent with every request, in "yyyy-MM" form; fetchNow or the picker sets it before each
     * first-page request.
     */
    private String timeString = "";

    @Override
    protected int getLayoutId() {
        return R.layout.work_statistics_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("工作统计");

        lin_ri_shouru = findViewById(R.id.lin_ri_shouru);
        lin_ri_shouru.setOnClickListener(this);
        lin_yue_shouru = findViewById(R.id.lin_yue_shouru);
        lin_yue_shouru.setOnClickListener(this);

        tv_ri_txt = findViewById(R.id.tv_ri_txt);
        tv_yue_txt = findViewById(R.id.tv_yue_txt);

        recycler_list_mingxi = findViewById(R.id.recycler_list_mingxi);
        refresh_layout = findViewById(R.id.refresh_layout);
    }

    @Override
    public void initData() {
        // Must exist before fetchNow runs, since fetchNow shows it.
        loading = new Loading(this, R.style.CustomDialog);
        initRc();


        initStartTimePicker();
        // Loads page 1 of the current month as the screen opens.
        fetchNow();
    }


    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_mingxi.setAdapter(dataAdapter);

        // The pull gesture never reaches onRefresh, so page 1 is reloaded only through fetchNow or
        // the month picker, and the layout only drives load-more.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stays on the month in timeString; currentPage advances only when the response
                // for this page has rows.
                fetchData(timeString,currentPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(timeString,1);
            }
        });
    }

    /**
     * Requests 20 entries of one month, refreshes the day and month totals on every success, and
     * either replaces the list (page 1) or appends to it (later pages). A failed code or a non-200
     * body shows a toast and ends both refresh and load-more as failed, leaving currentPage
     * unchanged so the next load-more asks for the same page again.
     */
    private void fetchData(String time,int page){
        NetManager.getInstance().orders(time,page,20, (code, o, message) -> {
            // Runs on every response, including load-more responses where the dialog was never
            // shown.
            loading.dismiss();
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS){
                OrderFinishBean mRiderOrder = new Gson().fromJson(o.toString(), OrderFinishBean.class);
                if(mRiderOrder.getCode() == 200){
                    OrderFinishBean.DataBean dataBean = mRiderOrder.getData();
                    // Up to five decimals with no trailing zeros: 12.5 shows as "12.5", 3.0 as
                    // "3", and 1.234567 rounds to "1.23457".
                    DecimalFormat df = new DecimalFormat("#.#####");
                    tv_ri_txt.setText(df.format(dataBean.getDay()));
                    tv_yue_txt.setText(df.format(dataBean.getMonth()));

                    List<MoneyHistory> orders = dataBean.getList();
                    // For example, with currentPage 2 a load-more asks for page 3; rows are
                    // appended and currentPage becomes 3, while an empty page keeps it at 2 and
                    // switches the footer to no more data until resetNoMoreData runs.
                    if (page >  1){
                        if (orders.size() >  0){
                            currentPage = page;
                            dataAdapter.addData(orders);
                            refresh_layout.finishLoadMore();
                        }else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        // A page-1 result always replaces the list, even when it is empty.
                        currentPage = page;
                        dataAdapter.setNewData(orders);
                        refresh_layout.finishRefresh();
                        // Also closes a pending load-more; the "no more data" state is cleared
                        // before each new month or day load.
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

    /**
     * Resets the month to the current one, so the day tile also lands here and shows current-month
     * data. resetNoMoreData re-enables load-more that an earlier month's list may have ended.
     */
    private void fetchNow() {
        timeString = DateTimeHelper.formatToString(new Date(),"yyyy-MM");
        loading.show();
        refresh_layout.resetNoMoreData();
        fetchData(timeString,1);
    }

    /**
     * Binds one money entry per row: title, time, and the amount with a sign and colour chosen by
     * type.
     */
    private static class DataAdapter extends BaseQuickAdapter<MoneyHistory, BaseViewHolder> {

        DecimalFormat df = new DecimalFormat("#.#####");

        public DataAdapter() {super(R.layout.platform_rewards_item);}

        @Override
        protected void convert(BaseViewHolder helper, MoneyHistory item) {
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_time = helper.getView(R.id.tv_time);
            TextView tv_money = helper.getView(R.id.tv_money);
            tv_title.setText(item.getFloat_type());
            tv_time.setText(item.getAdd_time());
            // Type 1 is shown as income, green with "+"; any other type gets "-" in red, so money
            // 8.5 with type 2 shows "-8.5".
            if(item.getType() == 1){
                tv_money.setText(String.format("+%s",df.format(item.getMoney())));
                tv_money.setTextColor(Color.parseColor("#2EB92B"));
            }else {
                tv_money.setText(String.format("-%s",df.format(item.getMoney())));
                tv_money.setTextColor(Color.parseColor("#FF5454"));
            }

        }

    }

    @Override
    public void onClick(View view) {
        // Each tile recolours both tiles first so the highlight matches what is about to load.
        switch (view.getId()) {
            case R.id.lin_ri_shouru: {
                lin_ri_shouru.setBackgroundResource(R.mipmap.income_selected_bg);
                lin_yue_shouru.setBackgroundResource(R.color.white);
                tv_ri_txt.setTextColor(getResources().getColor(R.color.b800));
                tv_yue_txt.setTextColor(getResources().getColor(R.color.gray_bd));
                fetchNow();
            }
            break;
            case R.id.lin_yue_shouru: {
                lin_ri_shouru.setBackgroundResource(R.color.white);
                lin_yue_shouru.setBackgroundResource(R.mipmap.income_selected_bg);
                tv_ri_txt.setTextColor(getResources().getColor(R.color.gray_bd));
                tv_yue_txt.setTextColor(getResources().getColor(R.color.b800));
                // Opening the picker loads nothing by itself; the list changes only after a month
                // is confirmed.
                mStartDatePickerView.show();
            }
            break;
            default:
            break;
        }
    }

    /**
     * Builds the year-and-month picker once; the month tile shows it and a confirmed month is
     * loaded from its callback.
     */
    private void initStartTimePicker() {
        //控制时间范围：2020-01 至当前月份
        Calendar startDate = Calendar.getInstance();

        // Holds the earliest selectable month and is passed first to setRangDate, with startDate
        // (now) as the latest.
        Calendar endDate = Calendar.getInstance();
        try {
            endDate.setTime(DateTimeHelper.parseStringToDate("2020-01"));
        } catch (ParseException e) {
            // If parsing fails, endDate keeps the current time, so the range shrinks to the
            // current month only.
            e.printStackTrace();
        }

        // Preselects the current month when the picker opens.
        Calendar selectedDate = Calendar.getInstance();
        //时间选择器
        mStartDatePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                Log.e("选择的月份===========",""+DateTimeHelper.formatToString(date,"yyyy-MM"));
                // Stored so later load-more calls stay on the picked month.
                timeString = DateTimeHelper.formatToString(date,"yyyy-MM");
                loading.show();
                // Same steps as fetchNow but with the picked month; the reset is needed because
                // the previous month may have ended its list.
                refresh_layout.resetNoMoreData();
                fetchData(timeString,1);
            }
        })

                .setDecorView(findViewById(R.id.activity_rootview))
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setTitleText("选择日期")
                .setTitleSize(20)
                .setTitleColor(this.getResources().getColor(R.color.pickerview_cancel_text_color))
                .setCancelText("取消")
                .setCancelColor(this.getResources().getColor(R.color.pickerview_title_text_color))
                .setSubmitText("确定")
                .setSubmitColor(this.getResources().getColor(R.color.pickerview_title_text_color))
                .setContentTextSize(20)
                .setTextColorCenter(this.getResources().getColor(R.color.pickerview_center_text_color))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(this.getResources().getColor(R.color.pickerview_divider_color))
                .setRangDate(endDate, startDate)
                .setDate(selectedDate)
                .build();

    }


}
