/*
 * Shows a rider's income and expense entries for one month, paged 20 at a time, together with a
 * day total and a month total. The month is kept in timeString as "yyyy-MM". fetchNow sets it to
 * the current month, the month picker sets it to the chosen one, and refresh and load-more reuse
 * whatever it holds. Every request goes through fetchData, which hides the loading dialog, writes
 * both totals, and then replaces or appends list rows. The two summary tiles switch the highlight:
 * the day tile reloads the current month and the month tile opens the picker.
 */
package com.example.jogging.riderEnd.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class QiShouAccountDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout lin_ri_shouru;
    private LinearLayout lin_yue_shouru;
    private TextView tv_ri_txt;
    private TextView tv_yue_txt;
    private SmartRefreshLayout refresh_layout;
    private RecyclerView recycler_list_mingxi;
    private DataAdapter dataAdapter;

    private int currentPage = 1;
    private TimePickerView mStartDatePickerView;
    /**
     * Month sent to orderFinish in "yyyy-MM" form; it stays empty until fetchNow runs from
     * initData.
     */
    private String timeString = "";
    /**
     * Created in initData before fetchNow, because fetchNow shows it and every fetchData callback
     * dismisses it.
     */
    private Loading loading;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("收支明细");
        lin_ri_shouru = findViewById(R.id.lin_ri_shouru);
        lin_ri_shouru.setOnClickListener(this);
        lin_yue_shouru = findViewById(R.id.lin_yue_shouru);
        lin_yue_shouru.setOnClickListener(this);
        tv_ri_txt = findViewById(R.id.tv_ri_txt);
        tv_yue_txt = findViewById(R.id.tv_yue_txt);
        refresh_layout = findViewById(R.id.refresh_layout);
        recycler_list_mingxi = findViewById(R.id.recycler_list_mingxi);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_account_details_activity;
    }

    @Override
    public void initData() {
        loading = new Loading(this,R.style.CustomDialog);
        // Order matters: the adapter and refresh listener must exist before the first response
        // arrives, and the picker must exist before the month tile can be tapped.
        initRc();
        initStartTimePicker();
        fetchNow();
    }

    private void initRc(){
        dataAdapter = new DataAdapter();
        recycler_list_mingxi.setAdapter(dataAdapter);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more stays on the month in timeString; e.g. after picking 2021-03 with
                // currentPage 1, it asks for page 2 of 2021-03.
                fetchData(timeString,currentPage+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(timeString,1);
            }
        });
    }

    private void fetchData(String time, int page) {
        NetManager.getInstance().orderFinish(time, page, 20, (resultCode, data, msg) -> {
            // Dismissed on every response, including refresh and load-more calls that never showed
            // it.
            loading.dismiss();
            if (resultCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                OrderFinishBean orderFinishBean = new Gson().fromJson(data.toString(), OrderFinishBean.class);
                if (orderFinishBean.getCode() == 200) {
                    OrderFinishBean.DataBean dataBean = orderFinishBean.getData();
                    // Both totals are redrawn from every response, page 1 or later, and printed
                    // with two decimals, e.g. 12.3 becomes 12.30.
                    tv_ri_txt.setText(String.format("%.2f",Double.valueOf(dataBean.getDay())));
                    tv_yue_txt.setText(String.format("%.2f",Double.valueOf(dataBean.getMonth())));
                    List<MoneyHistory> moneyHistories = dataBean.getList();
                    if (page > 1){
                        // For page > 1 an empty list leaves currentPage as it was and puts the
                        // footer in its no-more-data state.
                        if (moneyHistories.size() > 0) {
                            currentPage = page;
                            dataAdapter.addData(moneyHistories);
                            refresh_layout.finishLoadMore();
                        } else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    }else {
                        // Page 1 resets currentPage and replaces all rows; both finish calls run
                        // so neither the header nor the footer keeps spinning.
                        currentPage = page;
                        dataAdapter.setNewData(moneyHistories);
                        refresh_layout.finishRefresh();
                        refresh_layout.finishLoadMore();
                    }
                } else {
                    Toast.makeText(getContext(), orderFinishBean.getMsg(), Toast.LENGTH_SHORT).show();
                    // On failure both finish calls run with false, since fetchData does not know
                    // which gesture started it.
                    refresh_layout.finishRefresh(false);
                    refresh_layout.finishLoadMore(false);
                }
            } else {
                Toast.makeText(getContext(), "网络错误,错误码:" + String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
                refresh_layout.finishRefresh(false);
                refresh_layout.finishLoadMore(false);
            }
        });
    }

    private void fetchNow(){
        Date today = new Date();
        timeString = DateTimeHelper.formatToString(today,"yyyy-MM");
        loading.show();
        // Clears a no-more-data footer left from a previous month; without this, load-more would
        // stay blocked for the new one.
        refresh_layout.resetNoMoreData();
        fetchData(timeString,1);
    }

    private void initStartTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        try {
            // Earliest selectable month. If parsing throws, startDate keeps the current time and
            // the range begins at the present.
            Date startTime = DateTimeHelper.parseStringToDate("2020-01");
            startDate.setTime(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The range ends at the current time, so future months cannot be chosen.
        Calendar endDate = Calendar.getInstance();
        // The picker shows only the year and month wheels, with empty labels, limited to startDate
        // through endDate and opening at the current date.
        mStartDatePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Log.e("选择的月份===========",""+DateTimeHelper.formatToString(date,"yyyy-MM"));
                mStartDatePickerView.dismiss();
                // A chosen month restarts at page 1 with the footer reset, the same steps as
                // fetchNow but with the picked month.
                timeString = DateTimeHelper.formatToString(date,"yyyy-MM");
                loading.show();
                refresh_layout.resetNoMoreData();
                fetchData(timeString,1);
            }
        })
                .setDecorView((ViewGroup) getWindow().getDecorView())
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setTitleText("选择日期")
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.pickerview_title_text_color))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.pickerview_title_text_color))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_ri_shouru:
                // Day tile: it takes the highlight, the month total is dimmed, and the current
                // month is reloaded; both totals still come from that one response.
                lin_ri_shouru.setBackgroundResource(R.mipmap.income_selected_bg);
                lin_yue_shouru.setBackgroundResource(R.color.white);
                tv_ri_txt.setTextColor(getResources().getColor(R.color.b800));
                tv_yue_txt.setTextColor(getResources().getColor(R.color.gray_bd));
                fetchNow();
                break;
            case R.id.lin_yue_shouru:
                // Month tile: the highlight swaps at once, but the data changes only after a month
                // is confirmed in the picker.
                lin_ri_shouru.setBackgroundResource(R.color.white);
                lin_yue_shouru.setBackgroundResource(R.mipmap.income_selected_bg);
                tv_ri_txt.setTextColor(getResources().getColor(R.color.gray_bd));
                tv_yue_txt.setTextColor(getResources().getColor(R.color.b800));
                mStartDatePickerView.show();
                break;
        }
    }

    /**
     * Same row rendering as the rewards list: type 1 gives a green "+" amount and any other type a
     * red "-". DecimalFormat keeps up to five decimals without trailing zeros, e.g. 7.250 shows as
     * 7.25.
     */
    private static class DataAdapter extends BaseQuickAdapter<MoneyHistory, BaseViewHolder> {

        DecimalFormat decimalFormat = new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.platform_rewards_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MoneyHistory item) {
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_time = helper.getView(R.id.tv_time);
            TextView tv_money = helper.getView(R.id.tv_money);
            tv_title.setText(item.getFloat_type());
            tv_time.setText(item.getAdd_time());

            if (item.getType() == 1) {
                tv_money.setText(String.format("+%s", decimalFormat.format(item.getMoney())));
                tv_money.setTextColor(Color.parseColor("#2EB92B"));
            } else {
                tv_money.setText(String.format("-%s", decimalFormat.format(item.getMoney())));
                tv_money.setTextColor(Color.parseColor("#FF5454"));
            }
        }
    }
}
