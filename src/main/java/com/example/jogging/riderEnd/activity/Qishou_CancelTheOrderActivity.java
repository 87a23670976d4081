/*
 * Shows the detail page of a rider's completed or customer-cancelled order. startActivity passes
 * an order id and a state, and initData reads them back. switchState then sets titles and section
 * visibility and asks NetManager for the matching detail. fetchOrderEndData and
 * fetchOrderCancelData each show the loading dialog, parse the reply with Gson into their own bean
 * and fill the shared TextViews; on failure they toast the server message or the network code. For
 * a completed order of type 1 the reply also gives one image Uri, which a tap on tv_pick_number
 * opens in the ImageWatcherHelper viewer, and the back key closes that viewer before leaving the
 * page.
 */
package com.example.jogging.riderEnd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import byc.imagewatcher.ImageWatcherHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.OrderCancelBean;
import com.example.jogging.bean.OrderEndBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Both states share one layout: views are bound once in initView and filled by whichever fetch
 * runs, and switchState hides the rows that only the other state fills, such as tv_default_money,
 * tv_completed_time and tv_rider_phone.
 */
public class Qishou_CancelTheOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_order_no;
    private TextView tv_add_time;

    private TextView tv_send_address;
    private TextView tv_send_mobile;
    /**
     * Only fetchOrderEndData changes this row's visibility: it is shown for type 1 and hidden for
     * other types, and the cancelled flow leaves it as the layout has it.
     */
    private View layout_send_mobile;
    private TextView tv_good_kg;
    private TextView tv_remarks;

    private TextView tv_voucher_money;
    private TextView tv_money;
    private TextView tv_thank_money;
    private TextView tv_order_money;

    private TextView tv_get_address;
    private TextView tv_get_mobile;

    private TextView tv_default_money;

    private TextView tv_status_order;

    /**
     * Hidden by switchState in both states, and shown again only by a completed-order reply of
     * type 1.
     */
    private View layout_pick_number;
    private TextView tv_pick_number;

    private View layout_completed_time;
    private TextView tv_completed_time;

    private View layout_rider_phone;
    private TextView tv_rider_phone;

    private Loading loading;
    /**
     * Prints up to five fraction digits and drops trailing zeros, so 2.50 becomes "2.5" and 3.0
     * becomes "3"; every weight and money value on the page goes through it.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#####");

    /**
     * Extra keys shared by startActivity and initData; both sides must use the same constants.
     */
    public static final String ARGS_STATE = "args_state";
    public static final String ARGS_ORDER_ID = "args_order_id";

    /**
     * Any state value other than STATE_COMPLETED, not only STATE_CANCELLED, takes the cancelled
     * branch of switchState.
     */
    public static final int STATE_COMPLETED = 1;
    public static final int STATE_CANCELLED = 2;

    private int state;
    private String orderId;

    /**
     * Null until a completed order of type 1 arrives, then holds at most one Uri; it stays empty
     * if parsing the mail image throws.
     */
    private ArrayList<Uri> pickNumberList;
    private ImageWatcherHelper imageWatcherHelper;

    /**
     * Packs the order id and state under the ARGS_ keys that initData reads; a state other than
     * STATE_COMPLETED makes the page show as cancelled.
     */
    public static void startActivity(Context context, int state, String orderId) {
        Intent intent = new Intent(context, Qishou_CancelTheOrderActivity.class);
        intent.putExtra(ARGS_ORDER_ID, orderId);
        intent.putExtra(ARGS_STATE, state);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_add_time = findViewById(R.id.tv_add_time);
        tv_send_address = findViewById(R.id.tv_send_address);
        tv_send_mobile = findViewById(R.id.tv_send_mobile);
        layout_send_mobile = findViewById(R.id.layout_send_mobile);
        tv_good_kg = findViewById(R.id.tv_good_kg);
        tv_remarks = findViewById(R.id.tv_remarks);

        tv_voucher_money = findViewById(R.id.tv_voucher_money);
        tv_money = findViewById(R.id.tv_money);
        tv_thank_money = findViewById(R.id.tv_thank_money);
        tv_order_money = findViewById(R.id.tv_order_money);

        tv_get_address = findViewById(R.id.tv_get_address);
        tv_get_mobile = findViewById(R.id.tv_get_mobile);

        tv_default_money = findViewById(R.id.tv_default_money);

        tv_status_order = findViewById(R.id.tv_status_order);

        layout_pick_number = findViewById(R.id.layout_pick_number);

        layout_completed_time = findViewById(R.id.layout_completed_time);
        tv_completed_time = findViewById(R.id.tv_completed_time);

        layout_rider_phone = findViewById(R.id.layout_rider_phone);
        tv_rider_phone = findViewById(R.id.tv_rider_phone);

        tv_pick_number = findViewById(R.id.tv_pick_number);
        // This page registers only this view as a click target, and onClick opens the stored
        // pick-number image from it.
        tv_pick_number.setOnClickListener(this);

        initImageWatcherHelper();

        // The fetch methods call show and dismiss on this dialog, so it must exist before initData
        // starts a fetch.
        loading = new Loading(this, R.style.CustomDialog);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing state extra falls back to the completed view; a missing order id comes back as
        // null and is passed to the request unchanged.
        state = intent.getIntExtra(ARGS_STATE, STATE_COMPLETED);
        orderId = intent.getStringExtra(ARGS_ORDER_ID);

        // Needs the views bound in initView, so it must run after initView.
        switchState(state, orderId);
    }

    private void initImageWatcherHelper() {
        // The viewer asks this loader for each Uri; Glide loads it and the drawable is handed back
        // through the viewer's callback.
        imageWatcherHelper = ImageWatcherHelper.with(this, (context, uri, callback) -> {
            //加载图片 Uri的路径 加载回调
            Glide.with(context).load(uri).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable,
                                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                    //callback回调是关键，务必执行
                    callback.onResourceReady(drawable);
                }
            });
        });
    }

    private void fetchOrderEndData(String orderId) {
        // The dialog is shown before the request and dismissed first thing in the callback,
        // whatever the outcome.
        loading.show();
        NetManager.getInstance().orderEnd(orderId, (code, result, message)-> {
            loading.dismiss();

            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                // ERROR_SUCCESS only means the call went through; the body's own code must still
                // be 200 before data is read.
                OrderEndBean bean = new Gson().fromJson(result.toString(), OrderEndBean.class);
                if (bean.getCode() == 200) {
                    OrderEndBean.DataBean data = bean.getData();
                    // Type 1 orders get the send-mobile row and the pick-number image; any other
                    // type hides both.
                    if (data.getType() == 1) {
                        layout_pick_number.setVisibility(View.VISIBLE);

                        layout_send_mobile.setVisibility(View.VISIBLE);

                        pickNumberList = new ArrayList<>();
                        try {
                            // Uri.parse throws on a null image string; the exception is only
                            // logged and the list stays empty, so a later tap on the pick number
                            // does nothing.
                            pickNumberList.add(Uri.parse(data.getMail_img()));
                        } catch (Exception e) {
                            Log.w("已完成订单", e.getMessage());
                        }
                    } else {
                        layout_send_mobile.setVisibility(View.GONE);

                        layout_pick_number.setVisibility(View.GONE);
                    }

                    tv_order_no.setText(data.getOrder_no());
                    tv_add_time.setText(data.getAdd_time());
                    tv_send_address.setText(data.getAddress());
                    tv_send_mobile.setText(data.getSend_mobile());
                    tv_good_kg.setText(String.format("%skg", decimalFormat.format(data.getGood_kg())));
                    tv_remarks.setText(data.getRemarks());

                    // A null or unparsable voucher amount counts as 0 and the voucher field shows
                    // "0".
                    double discountVal = 0;
                    try {
                        discountVal = Double.parseDouble(data.getVoucher_money());
                    } catch (Exception e) {
                    }

                    if (discountVal > 0) {
                        tv_voucher_money.setText(String.format("%s元折扣券", decimalFormat.format(discountVal)));
                    } else {
                        tv_voucher_money.setText("0");
                    }

                    // tv_money adds the voucher back onto money while tv_order_money shows money
                    // alone: money 12.5 with voucher "3" gives "3元折扣券", "¥15.5" and "¥12.5".
                    tv_money.setText(String.format("¥%s", decimalFormat.format(data.getMoney() + discountVal)));
                    tv_thank_money.setText(String.format("¥%s", decimalFormat.format(data.getThank_money())));
                    tv_order_money.setText(String.format("¥%s", decimalFormat.format(data.getMoney())));

                    tv_get_address.setText(data.getGet_address());
                    tv_get_mobile.setText(data.getGet_mobile());

                    // These two rows are visible only in the completed state, set by switchState.
                    tv_completed_time.setText(data.getEnd_time());
                    tv_rider_phone.setText(data.getMobile());
                } else {
                    Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "网络访问失败，错误码:" + String.valueOf(code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchOrderCancelData(String orderId) {
        loading.show();
        // Same flow as fetchOrderEndData against the cancel-detail request, with its own bean and
        // no pick-number or type handling.
        NetManager.getInstance().cancelDetail(orderId, (code, result, message) -> {
            loading.dismiss();

            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                OrderCancelBean bean = new Gson().fromJson(result.toString(), OrderCancelBean.class);
                if (bean.getCode() == 200) {
                    OrderCancelBean.DataBean data = bean.getData();

                    tv_order_no.setText(data.getOrder_no());
                    tv_add_time.setText(data.getAdd_time());
                    tv_send_address.setText(data.getAddress());
                    // The cancel reply fills the send-mobile field from getMobile, where the
                    // completed reply uses getSend_mobile.
                    tv_send_mobile.setText(data.getMobile());
                    tv_good_kg.setText(String.format("%skg", decimalFormat.format(data.getGood_kg())));
                    tv_remarks.setText(data.getRemarks());

                    double discountVal = 0;
                    try {
                        discountVal = Double.parseDouble(data.getVoucher_money());
                    } catch (Exception e) {
                    }

                    if (discountVal > 0) {
                        tv_voucher_money.setText(String.format("%s元折扣券", decimalFormat.format(discountVal)));
                    } else {
                        tv_voucher_money.setText("0");
                    }

                    // Unlike the completed view, the voucher is not added back here, so tv_money
                    // and tv_order_money show the same value.
                    tv_money.setText(String.format("¥%s", decimalFormat.format(data.getMoney())));
                    tv_thank_money.setText(String.format("¥%s", decimalFormat.format(data.getThank_money())));
                    tv_order_money.setText(String.format("¥%s", decimalFormat.format(data.getMoney())));

                    tv_get_address.setText(data.getGet_address());
                    tv_get_mobile.setText(data.getGet_mobile());

                    // The penalty line is visible only in the cancelled state; a default money of
                    // 5.0 shows as "扣除5元违约金".
                    tv_default_money.setText(String.format("扣除%s元违约金", decimalFormat.format(data.getDefault_money())));
                } else {
                    Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "网络访问失败，错误码:" + String.valueOf(code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the fixed texts and visibility first and then starts the fetch, so a completed reply of
     * type 1 can still reveal the pick-number section hidden here.
     */
    private void switchState(int state, String orderId) {
        this.state = state;
        if (state == STATE_COMPLETED) {
            tv_title.setText("已完成");
            tv_status_order.setText("订单已完成!");
            tv_default_money.setVisibility(View.GONE);

            layout_pick_number.setVisibility(View.GONE);
            layout_completed_time.setVisibility(View.VISIBLE);
            layout_rider_phone.setVisibility(View.VISIBLE);

            fetchOrderEndData(orderId);
        } else {
            tv_title.setText("已取消");
            tv_status_order.setText("客户已取消");
            tv_default_money.setVisibility(View.VISIBLE);

            layout_pick_number.setVisibility(View.GONE);
            layout_completed_time.setVisibility(View.GONE);
            layout_rider_phone.setVisibility(View.GONE);

            fetchOrderCancelData(orderId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cancel_the_order_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pick_number:
                // The check covers a cancelled order, where the list is never built, and a
                // completed one whose image failed to parse.
                if (pickNumberList != null && pickNumberList.size() > 0) {
                    imageWatcherHelper.show(pickNumberList, 0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the helper returns true the press stops here; otherwise the activity's default back
        // handling runs.
        if (imageWatcherHelper.handleBackPressed()) return;
        super.onBackPressed();
    }
}
