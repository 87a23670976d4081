/*
 * Drives one rider delivery. request loads the order by id through piecestaken, and show turns its
 * type and order_status into labels and decides which action buttons are visible. The actions are
 * the pickup code dialog, the courier form opened for a result, and the complete call. After a
 * courier upload or a successful complete, a RiderOrderRefreshEvent is posted on the default
 * EventBus and the order is loaded again, so the buttons follow the new status.
 */
package com.example.jogging.riderEnd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.OrderDetails;
import com.example.jogging.dialog.CommomECodeDialog;
import com.example.jogging.eventBus.RiderOrderRefreshEvent;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

/**
 * 骑手配送一个订单：待取货(5)时查看取件码、确认取件；配送中(2)时寄件单上传快递单，取件单确认送达
 */
public class RiderSideDeliveryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which callers pass the order id; if the extra is missing, orderId stays
     * null.
     */
    public static final String ARGS_ORDER_ID = "args_order_id";
    private static final int REQUEST_COURIER = 1;

    private TextView tv_title, tv_status_order, tv_order_no, tv_send_name, tv_send_address, tv_get_name,
            tv_get_address, tv_good_kg, tv_money, tv_remarks, tv_pick_code, tv_courier, tv_complete;
    private Loading loading;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.rider_side_delivery_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("订单配送");
        tv_status_order = findViewById(R.id.tv_status_order);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_send_name = findViewById(R.id.tv_send_name);
        tv_send_address = findViewById(R.id.tv_send_address);
        tv_get_name = findViewById(R.id.tv_get_name);
        tv_get_address = findViewById(R.id.tv_get_address);
        tv_good_kg = findViewById(R.id.tv_good_kg);
        tv_money = findViewById(R.id.tv_money);
        tv_remarks = findViewById(R.id.tv_remarks);
        tv_pick_code = findViewById(R.id.tv_pick_code);
        tv_pick_code.setOnClickListener(this);
        tv_courier = findViewById(R.id.tv_courier);
        tv_courier.setOnClickListener(this);
        tv_complete = findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created before request runs, since request shows it at once.
        loading = new Loading(this, R.style.CustomDialog);
        orderId = getIntent().getStringExtra(ARGS_ORDER_ID);
        request();
    }

    private void request() {
        loading.show();
        NetManager.getInstance().piecestaken(orderId, (code, result, message) -> {
            // Dismissed first, so the dialog closes on every outcome, failures included.
            loading.dismiss();
            if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                Toast.makeText(getContext(), "网络访问失败，错误码:" + code, Toast.LENGTH_SHORT).show();
                return;
            }
            OrderDetails details = new Gson().fromJson(result.toString(), OrderDetails.class);
            // 200 is the body's success code; any other code shows the server's msg.
            if (details.getCode() == 200) {
                show(details.getData());
            } else {
                Toast.makeText(getContext(), details.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(OrderDetails.DataBean data) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // type 2 is treated as a pickup order, and every other type as a send order.
        boolean pickUp = data.getType() == 2;
        int status = data.getOrder_status();
        // order_status 5 reads as awaiting pickup, 2 as in delivery, and any other value as
        // finished.
        tv_status_order.setText((pickUp ? "取件 · " : "寄件 · ") + (status == 5 ? "待取货" : status == 2 ? "配送中" : "已完成"));
        tv_order_no.setText("订单编号：" + data.getOrder_no());
        tv_send_name.setText(data.getSend_name() + "  " + data.getSend_mobile());
        tv_send_address.setText(data.getAddress());
        tv_get_name.setText(data.getGet_name() + "  " + data.getGet_mobile());
        tv_get_address.setText(data.getGet_address());
        tv_good_kg.setText(String.format("包裹重量：%s公斤", decimalFormat.format(data.getGood_kg())));
        tv_money.setText(String.format("订单金额：%s元", decimalFormat.format(data.getMoney())));
        tv_remarks.setText("备注：" + data.getRemarks());
        // The code button shows only for a pickup order awaiting pickup, and the courier button
        // only for a send order in delivery. Complete shows for any order at status 5, or for a
        // pickup order at status 2, because && binds tighter than ||. So type 1 at status 2 shows
        // only the courier button, while type 2 at status 2 shows complete.
        tv_pick_code.setVisibility(pickUp && status == 5 ? View.VISIBLE : View.GONE);
        tv_courier.setVisibility(!pickUp && status == 2 ? View.VISIBLE : View.GONE);
        tv_complete.setVisibility(status == 5 || pickUp && status == 2 ? View.VISIBLE : View.GONE);
        // A visible complete button that is not at status 5 must be at status 2, so the second
        // label fits.
        tv_complete.setText(status == 5 ? "确认取件" : "确认送达");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COURIER && resultCode == RESULT_OK) {
            // The courier screen reported success. The event is posted first, then the order is
            // reloaded so the buttons follow the server's new status.
            EventBus.getDefault().post(new RiderOrderRefreshEvent(orderId));
            request();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pick_code:
                // The dialog receives the order id, and both of its outcomes simply dismiss it.
                new CommomECodeDialog(this, R.style.CustomDialog, orderId, (dialog, confirm) -> dialog.dismiss()).show();
                break;
            case R.id.tv_courier:
                startActivityForResult(new Intent(this, CourierActivity.class).putExtra(CourierActivity.ARGS_ORDER_ID, orderId), REQUEST_COURIER);
                break;
            case R.id.tv_complete:
                loading.show();
                NetManager.getInstance().complete(orderId, (code, result, message) -> {
                    loading.dismiss();
                    if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        Toast.makeText(getContext(), "网络访问失败，错误码:" + code, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    OrderDetails details = new Gson().fromJson(result.toString(), OrderDetails.class);
                    // The server's msg is shown on success and on failure alike; only a 200 posts
                    // the event and reloads the order.
                    Toast.makeText(getContext(), details.getMsg(), Toast.LENGTH_SHORT).show();
                    if (details.getCode() == 200) {
                        EventBus.getDefault().post(new RiderOrderRefreshEvent(orderId));
                        request();
                    }
                });
                break;
        }
    }
}
