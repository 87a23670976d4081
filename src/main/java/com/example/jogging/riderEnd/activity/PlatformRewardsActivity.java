/*
 * Lists the rider's platform reward entries in pages of 20, with pull-to-refresh and load-more.
 * Both gestures and the first load in initData go through fetchData. For page 1 it replaces the
 * adapter contents, for later pages it appends them, and currentPage records the last page that
 * actually returned rows. Each request ends by telling the SmartRefreshLayout whether the refresh
 * or load-more succeeded, so its header and footer stop animating.
 */
package com.example.jogging.riderEnd.activity;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.MoneyHistory;
import com.example.jogging.bean.RewardBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.List;

public class PlatformRewardsActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView recycler_list_jiangli;
    private SmartRefreshLayout refresh_layout;
    /**
     * Last page whose rows are shown; load-more asks for currentPage + 1, and refresh restarts at
     * 1.
     */
    private int currentPage = 1;
    private Loading loading;
    private DataAdapter dataAdapter;


    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("平台奖励");
        recycler_list_jiangli = findViewById(R.id.recycler_list_jiangli);
        refresh_layout = findViewById(R.id.refresh_layout);
        loading = new Loading(this, R.style.CustomDialog);
        initRc();
    }

    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_jiangli.setAdapter(dataAdapter);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With currentPage 2 this requests page 3, and currentPage moves to 3 only if that
                // page comes back non-empty.
                fetchData(currentPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(1);
            }
        });
    }

    private void fetchData(int page) {
        NetManager.getInstance().reward(page, 20, (resultCode, data, msg) -> {
            if (resultCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                RewardBean rewardBean = new Gson().fromJson(data.toString(), RewardBean.class);
                if (rewardBean.getCode() == 200) {
                    List<MoneyHistory> moneyHistories = rewardBean.getData();
                    if (page > 1){
                        // For page > 1 an empty list leaves currentPage unchanged and switches the
                        // footer to its no-more-data state, so load-more is no longer offered.
                        if (moneyHistories.size() > 0) {
                            currentPage = page;
                            dataAdapter.addData(moneyHistories);
                            refresh_layout.finishLoadMore();
                        } else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    }else {
                        // Page 1 replaces the whole list. finishLoadMore is also called so that a
                        // load-more footer left running is stopped as well.
                        currentPage = page;
                        dataAdapter.setNewData(moneyHistories);
                        refresh_layout.finishRefresh();
                        refresh_layout.finishLoadMore();
                    }
                } else {
                    Toast.makeText(getContext(), rewardBean.getMsg(), Toast.LENGTH_SHORT).show();
                    // Both finish calls run with false because the callback cannot tell whether a
                    // refresh or a load-more started it.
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

    @Override
    public void initData() {
        fetchData(1);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.platform_rewards_activity;
    }


    /**
     * Renders one MoneyHistory row: title and time are copied as given, and the amount is signed
     * and coloured by type.
     */
    private static class DataAdapter extends BaseQuickAdapter<MoneyHistory, BaseViewHolder> {

        /**
         * Shows up to five decimals and drops trailing zeros, e.g. 12.50 displays as 12.5 and 3.0
         * as 3.
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.account_details_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MoneyHistory item) {
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_time = helper.getView(R.id.tv_time);
            TextView tv_money = helper.getView(R.id.tv_money);
            tv_title.setText(item.getFloat_type());
            tv_time.setText(item.getAdd_time());
            // Type 1 gets a "+" and green text; every other type value gets a "-" and red. The
            // sign comes only from type, and the amount's own digits follow the prefix.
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
