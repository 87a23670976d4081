/*
 * Shows the user's withdrawal history in a pull-to-refresh list that is fetched page by page from
 * the server. initData loads page 1 at once, and pull-down and pull-up each post a delayed request
 * through the shared handler. All three append to or replace the shared listData, then call
 * baseAdapter(), which rebuilds the adapter on that list. The page counter is shared by refresh,
 * which resets it to 1, and load-more, which advances it. Example: after the first load page is 1;
 * one load-more asks for page 2, and a later refresh goes back to page 1.
 */
package com.example.jogging.userTerminal.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.bean.WithdrawalsRecord;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsRecordActivity extends BaseActivity {
    private TextView tv_title;
    private RecyclerView recycler_list_record;
    /**
     * Backing list read by position inside the adapter; refresh replaces the object, so the
     * adapter must be rebuilt after that.
     */
    List<WithdrawalsRecord.DataBean> listData = new ArrayList<>();
    BaseQuickAdapter baseQuickAdapter;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Number of the last page requested, starting at 1.
     */
    private int page = 1;
    private Loading loading;
    /**
     * Runs the delayed refresh and load-more; cleared when the screen is destroyed.
     */
    private final Handler handler = new Handler();

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("提现记录");

        recycler_list_record = findViewById(R.id.recycler_list_record);
        pullToRefreshLayout = findViewById(R.id.pulltorefresh);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        loading.show();
        // First load, refresh and load-more all ask for 20 items per page.
        NetManager.getInstance().outMoneyList(page + "", "20", new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object data, String... errorMessage) {
                // The dialog is dismissed on every result; a non-success code or a code other than
                // 200 leaves the list unchanged and shows a message.
                loading.dismiss();
                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Log.e("提现记录=", "" + data);
                    WithdrawalsRecord recordBean = new Gson().fromJson(data.toString(), WithdrawalsRecord.class);
                    if (recordBean.getCode() == 200) {
                        // Items are appended, so with the first load page 1 simply fills the empty
                        // list.
                        for (int i = 0; i < recordBean.getData().size(); i++) {
                            listData.add(recordBean.getData().get(i));
                        }
                        baseAdapter();
                    } else {
                        Toast.makeText(WithdrawalsRecordActivity.this, recordBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WithdrawalsRecordActivity.this, "网络访问失败，错误码:" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Results are fetched only after a 2000 ms delay, and the refresh indicator
                // finishes on every result.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        page = 1;
                        loading.show();
                        NetManager.getInstance().outMoneyList(page + "", "20", new NetManager.RequestCallback() {
                            @Override
                            public void onResult(NetConstants.NetErrorCode errorCode, Object data, String... errorMessage) {
                                loading.dismiss();
                                pullToRefreshLayout.finishRefresh();
                                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                                    Log.e("提现记录=", "" + data);
                                    WithdrawalsRecord recordBean = new Gson().fromJson(data.toString(), WithdrawalsRecord.class);
                                    if (recordBean.getCode() == 200) {
                                        // A new list replaces the old one only once the first page
                                        // is here, together with the adapter that shows it.
                                        listData = new ArrayList<>();
                                        for (int i = 0; i < recordBean.getData().size(); i++) {
                                            listData.add(recordBean.getData().get(i));
                                        }
                                        baseAdapter();
                                    }
                                }
                            }
                        });

                    }
                }, 2000);

            }

            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // page is incremented before the request and rolled back when it fails,
                        // so a failed load-more asks for that page again next time.
                        page++;
                        loading.show();

                        NetManager.getInstance().outMoneyList(page + "", "20", new NetManager.RequestCallback() {
                            @Override
                            public void onResult(NetConstants.NetErrorCode errorCode, Object data, String... errorMessage) {
                                loading.dismiss();
                                pullToRefreshLayout.finishLoadMore();
                                if (errorCode != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                                    page--;
                                } else {
                                    Log.e("提现记录=", "" + data);
                                    WithdrawalsRecord recordBean = new Gson().fromJson(data.toString(), WithdrawalsRecord.class);
                                    // A success reply whose code is not 200 adds nothing and also
                                    // keeps the advanced page number, because only a network
                                    // failure rolls it back.
                                    if (recordBean.getCode() == 200) {
                                        for (int i = 0; i < recordBean.getData().size(); i++) {
                                            listData.add(recordBean.getData().get(i));
                                        }
                                        baseAdapter();
                                    }
                                }
                            }
                        });

                    }
                }, 2000);
            }
        });

    }
    /**
     * Every call makes a new layout manager and adapter over the current listData, which is how
     * each load, refresh and load-more gets onto the screen; the list starts again at the top each
     * time.
     */
    private void baseAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_list_record.setLayoutManager(manager);
        baseQuickAdapter = new BaseQuickAdapter<WithdrawalsRecord.DataBean, BaseViewHolder>(R.layout.withdrawals_record_item, listData) {

            @Override
            protected void convert(BaseViewHolder helper, WithdrawalsRecord.DataBean item) {
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView tv_status = holder.itemView.findViewById(R.id.tv_status);
                TextView tv_addtime = holder.itemView.findViewById(R.id.tv_addtime);       //提现时间
                TextView tv_money = holder.itemView.findViewById(R.id.tv_money);
                // The amount is shown with a leading minus sign; for example, a money value of 50
                // appears as -50.
                tv_money.setText("-"+listData.get(position).getMoney());
                tv_addtime.setText(listData.get(position).getAdd_time());
                // Status 0, 1 and 2 map to failed, approved and pending review; any other value
                // sets no text, so a reused row keeps the status it showed before.
                if (listData.get(position).getStatus()==0){
                    tv_status.setText("审核失败");
                }if(listData.get(position).getStatus()==1){
                    tv_status.setText("审核成功");

                }if (listData.get(position).getStatus()==2){
                    tv_status.setText("待审核");

                }

            }
        };
        recycler_list_record.setAdapter(baseQuickAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any refresh or load-more still waiting out its 2000 ms delay, so none of them runs
        // against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.withdrawals_record_activity;
    }
}
