/*
 * Shows a paged list of account transactions that the user can pull to refresh or scroll to
 * extend. initData loads page 1. The refresh layout's listener asks for page 1 again on refresh,
 * or for currentPage + 1 on load more. A single callback in fetchData then either replaces or
 * appends the adapter's rows and ends the layout's animations. Each row shows its amount with a
 * sign and colour chosen by its type.
 */
package com.example.jogging.userTerminal.activity;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.BillListBean;
import com.example.jogging.bean.MoneyHistory;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.List;

public class AccountDetailsActivity extends BaseActivity {

    private RecyclerView recycler_view_account_details;
    private SmartRefreshLayout refresh_layout;
    private Loading loading;

    /**
     * Last page whose rows are on screen. It starts at 1 because initData loads page 1 first.
     */
    private int currentPage = 1;

    private DataAdapter dataAdapter;

    private TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.account_details_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("账户明细");
        refresh_layout = findViewById(R.id.refresh_layout);
        recycler_view_account_details = findViewById(R.id.recycler_view_account_details);

        loading = new Loading(this, R.style.CustomDialog);

        initRc();
    }

    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_view_account_details.setAdapter(dataAdapter);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // currentPage is not changed here, only in the callback once rows arrive. A failed
                // or empty request therefore leaves the next load-more asking for the same page
                // again.
                fetchData(currentPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(1);
            }
        });
    }

    /**
     * Page 1 replaces the whole list and any larger page is appended, with 20 rows per request.
     * Both gestures share this one callback.
     */
    private void fetchData(final int page) {
        NetManager.getInstance()
                .bill_list(page, 20, (code, response, msg) -> {
                        if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            BillListBean billListBean = new Gson().fromJson(response.toString(), BillListBean.class);
                            // Two checks must pass: the transport code must be ERROR_SUCCESS, and
                            // the parsed body must carry code 200. Either failure shows a toast.
                            if (billListBean.getCode() == 200) {
                                List<MoneyHistory> data = billListBean.getData();
                                if (page > 1) {
                                    // An empty later page means the server has no more rows, so
                                    // load more is ended for good instead of advancing
                                    // currentPage.
                                    if (data.size() > 0) {
                                        currentPage = page;
                                        dataAdapter.addData(data);
                                        refresh_layout.finishLoadMore();
                                    } else {
                                        refresh_layout.finishLoadMoreWithNoMoreData();
                                    }
                                } else {
                                    // Resetting to 1 means the next load more asks for page 2.
                                    // Both indicators are finished because the callback cannot
                                    // tell which gesture, or the initial load, started the
                                    // request.
                                    currentPage = page;
                                    dataAdapter.setNewData(data);
                                    refresh_layout.finishRefresh();
                                    refresh_layout.finishLoadMore();
                                }
                            } else {
                                Toast.makeText(getContext(), billListBean.getMsg(), Toast.LENGTH_SHORT).show();
                                // Both indicators are ended in a failed state, since either one
                                // may be the one running.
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
    public void initData() {
        fetchData(1);
    }

    private static class DataAdapter extends BaseQuickAdapter<MoneyHistory, BaseViewHolder> {

        /**
         * Keeps up to five decimals and drops trailing zeros, so 12.50 shows as "12.5" and 3.0
         * shows as "3".
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.#####");

        public DataAdapter() {
            super(R.layout.account_details_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MoneyHistory item) {
            final TextView tv_title = helper.getView(R.id.tv_title);
            final TextView tv_time = helper.getView(R.id.tv_time);
            final TextView tv_money = helper.getView(R.id.tv_money);

            tv_title.setText(item.getFloat_type());
            tv_time.setText(item.getAdd_time());

            // Type 1 is shown as money in, with "+" in green. Every other type is shown as money
            // out, with "-" in red. For example, type 1 with 12.5 gives "+12.5".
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
