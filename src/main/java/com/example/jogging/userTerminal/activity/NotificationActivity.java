/*
 * Shows the message list in pages of 20 inside a SmartRefreshLayout. initData loads page 1. Pull
 * to refresh loads page 1 again and replaces the list, while load-more asks for the page after
 * currentPage and appends it. currentPage moves only when a page arrives, so an empty or failed
 * load-more asks for the same page next time. The adapter fills the title, time and content of
 * each row.
 */
package com.example.jogging.userTerminal.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.MessageBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 消息通知
 */
public class NotificationActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView recycler_list_jiangli;
    private SmartRefreshLayout refresh_layout;

    private DataAdapter dataAdapter;
    private Loading loading;
    /**
     * Last page loaded into the list; refresh resets it to 1.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.notification_activity;
    }

    @Override
    protected void initView() {
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("消息通知");
        recycler_list_jiangli=findViewById(R.id.recycler_list_jiangli);
        refresh_layout=findViewById(R.id.refresh_layout);
        loading = new Loading(this, R.style.CustomDialog);
        initRc();
    }

    private void initRc() {
        dataAdapter = new DataAdapter();
        recycler_list_jiangli.setAdapter(dataAdapter);
        //item监听
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After pages 1 and 2 have loaded, currentPage is 2, so this asks for page 3.
                fetchData(currentPage+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(1);
            }
        });
    }

    private void fetchData(int page){
        // Sends -1 as the first argument and 20 as the page size, with the requested page number.
        NetManager.getInstance().message(-1, page, 20, (code, data, msg) -> {
            if (code== NetConstants.NetErrorCode.ERROR_SUCCESS){
                MessageBean messageBean = new Gson().fromJson(data.toString(), MessageBean.class);
                if (messageBean.getCode()==200){
                    List<MessageBean.DataBean> messageBeanData = messageBean.getData();
                    if (page>1){
                        // An empty page ends paging: the footer shows no more data and currentPage
                        // does not change.
                        if (messageBeanData.size()>0){
                            currentPage=page;
                            dataAdapter.addData(messageBeanData);
                            refresh_layout.finishLoadMore();
                        }else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    }else { // refresh
                        currentPage = page;
                        // setNewData replaces the list, dropping every page appended before.
                        dataAdapter.setNewData(messageBeanData);
                        refresh_layout.finishRefresh();
                        refresh_layout.finishLoadMore();
                    }
                }else { // 后台返回错误
                    Toast.makeText(getContext(),messageBean.getMsg(),Toast.LENGTH_SHORT).show();
                    // Both indicators are closed as failed, whichever action started the request.
                    refresh_layout.finishRefresh(false);
                    refresh_layout.finishLoadMore(false);
                }
            }else{
                // The network layer's code is added to the message so failures can be told apart.
                Toast.makeText(getContext(),"网络错误,错误码:"+String.valueOf(code),Toast.LENGTH_SHORT).show();
                refresh_layout.finishRefresh(false);
                refresh_layout.finishLoadMore(false);
            }
        });
    }

    @Override
    public void initData() {
        fetchData(1);
    }




    /**
     * Static, so the adapter keeps no reference to the activity.
     */
    private static class DataAdapter extends BaseQuickAdapter<MessageBean.DataBean, BaseViewHolder>{

        public DataAdapter() {
            super(R.layout.system_information_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageBean.DataBean item) {
            // Binds three text fields from each item, shown as they arrive, including the time
            // text.
            TextView tv_msg_title = helper.getView(R.id.tv_msg_title);
            TextView tv_msg_time = helper.getView(R.id.tv_msg_time);
            TextView tv_msg_content = helper.getView(R.id.tv_msg_content);

            tv_msg_title.setText(item.getTitle());
            tv_msg_time.setText(item.getAdd_time());
            tv_msg_content.setText(item.getContent());
        }
    }
}
