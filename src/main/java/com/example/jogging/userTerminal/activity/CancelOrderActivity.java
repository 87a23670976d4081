/*
 * Shows one pending send order, loaded by the id passed in the intent, and lets the user either
 * cancel it through a full-screen confirm popup or go on to pay. initData builds the loading
 * dialog and the popup before it reads the id and calls fetchData. fetchData turns the waitPay
 * response into the shared orderInfo and then always calls updateUI to render it. The popup's
 * confirm button sends cancelOrder for the same orderId and, on success, closes the screen and
 * posts a UserOrderRefreshEvent. The pay button hands orderInfo and orderId to PaymentActivity.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.CancelOrder;
import com.example.jogging.bean.OrderCouponInfo;
import com.example.jogging.bean.OrderExpressInfo;
import com.example.jogging.bean.OrderInfo;
import com.example.jogging.eventBus.UserOrderRefreshEvent;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every view registered in initView, but onClick has cases only for
 * tv_right and tv_to_pay, so clicks on the other registered views match no case and do nothing.
 */
public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_to_pay;//去支付
    private TextView tv_jiaji;// 加急
    private TextView tv_shop_select;//商品类型选择
    private ImageView iv_select_img;//加急开关
    RelativeLayout rel_sender, rel_jijian, rel_select_kuaidi_gongsi;//发件人布局  寄件人布局  选择快递公司
    RelativeLayout rel_item_information, rel_add_fee, rel_coupon; //物品信息布局  增加费用   优惠券
    private TextView tv_beizhu;//备注
    private TextView tv_name_phone;//姓名电话
    private TextView tv_adress;//地址
    private TextView tv_name_phone2;//姓名电话
    private TextView tv_adress2;//地址
    private TextView tv_company;//快递公司
    private TextView tv_youhuijuan;//优惠券金额
    private TextView tv_ganxiefei;//感谢费
    private TextView tv_picre;//实际支付
    private TextView tv_ji_empty, tv_fa_empty;

    // 搞一个pop
    private PopupWindow popupWindow;
    // 加载PopupWindow的xml看成View
    private View popupWindowView;

    // 提示文字和2个按钮
    TextView textpopup222;
    TextView yes, no;

    private Loading loading;

    /**
     * Stays empty until initData copies the "id" extra, which is null if the intent carries none;
     * fetchData, the cancel request and the payment intent all read this same field.
     */
    String orderId = "";

    /**
     * Filled in place by fetchData and read by updateUI and by the pay button, so whatever it
     * holds when either of them runs is what gets shown or sent on.
     */
    private OrderInfo orderInfo = new OrderInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.cancel_order_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("寄件订单");

        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("取消订单");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        rel_sender = findViewById(R.id.rel_sender);
        rel_jijian = findViewById(R.id.rel_jijian);
        rel_sender.setOnClickListener(this);
        rel_jijian.setOnClickListener(this);

        rel_select_kuaidi_gongsi = findViewById(R.id.rel_select_kuaidi_gongsi);
        rel_item_information = findViewById(R.id.rel_item_information);
        rel_select_kuaidi_gongsi.setOnClickListener(this);
        rel_item_information.setOnClickListener(this);
        tv_company = findViewById(R.id.tv_company);

        iv_select_img = findViewById(R.id.iv_select_img);
        iv_select_img.setOnClickListener(this);
        rel_coupon = findViewById(R.id.rel_coupon);
        rel_coupon.setOnClickListener(this);
        rel_add_fee = findViewById(R.id.rel_add_fee);
        rel_add_fee.setOnClickListener(this);

        tv_to_pay = findViewById(R.id.tv_to_pay);
        tv_to_pay.setOnClickListener(this);
        tv_jiaji = findViewById(R.id.tv_jiaji);

        tv_shop_select = findViewById(R.id.tv_shop_select);
        tv_beizhu = findViewById(R.id.et_beizhu);
        tv_name_phone = findViewById(R.id.tv_name_phone);
        tv_adress = findViewById(R.id.tv_adress);
        tv_name_phone2 = findViewById(R.id.tv_name_phone2);
        tv_adress2 = findViewById(R.id.tv_adress2);
        tv_youhuijuan = findViewById(R.id.tv_youhuijuan);
        tv_ganxiefei = findViewById(R.id.tv_ganxiefei);

        tv_picre = findViewById(R.id.tv_picre);

        tv_ji_empty = findViewById(R.id.tv_ji_empty);
        tv_fa_empty = findViewById(R.id.tv_fa_empty);
    }

    @Override
    public void initData() {
        // Created first because fetchData shows it at once and the popup's confirm handler shows
        // it on click.
        loading = new Loading(this, R.style.CustomDialog);

        // The popup has to exist before the request starts, since tv_right is already clickable
        // after initView and popupWindowShow uses popupWindow directly.
        init();

        orderId = getIntent().getStringExtra("id");

        fetchData(orderId);
    }

    private void fetchData(String orderId) {
        loading.show();
        NetManager.getInstance().waitPay(orderId, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object result, String... params) {
                // Dismissed before any check, so the dialog also closes on failure; updateUI below
                // runs on every outcome too, and after a failed request or a non-200 code it
                // renders orderInfo as it already was.
                loading.dismiss();

                if(errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS){
                    String str = result.toString();
                    Log.e("寄件页面返回信息=",""+str);
                    Gson gson = new Gson();
                    CancelOrder bean = gson.fromJson(str, CancelOrder.class);
                    // Only a 200 body changes orderInfo; any other code leaves it as it was and
                    // shows no message.
                    if(bean.getCode() == 200){
                        CancelOrder.DataBean data = bean.getData();

                        AddressBean sendAddressBean = new AddressBean();
                        orderInfo.setSendAddressInfo(sendAddressBean);
                        sendAddressBean.setId(data.getId());
                        sendAddressBean.setAddress(data.getAddress());
                        sendAddressBean.setName(data.getSend_name());
                        sendAddressBean.setFastMoney(data.getFast_money());// 加急费用
                        sendAddressBean.setRunningMoney(0);

                        AddressBean toAddressBean = new AddressBean();
                        orderInfo.setToAddressInfo(toAddressBean);
                        toAddressBean.setId(data.getAddressee_id());
                        toAddressBean.setAddress(data.getGet_address());
                        toAddressBean.setName(data.getGet_name());
                        toAddressBean.setLatitude(data.getGet_latitude());
                        toAddressBean.setLongitude(data.getGet_longitude());

                        OrderExpressInfo expressInfo = new OrderExpressInfo();
                        orderInfo.setExpressInfo(expressInfo);
                        expressInfo.setId(data.getFmail_id());
                        expressInfo.setName(data.getFmail_name());

                        OrderInfo.GoodsInfo goodsInfo = new OrderInfo.GoodsInfo();
                        orderInfo.setGoodsInfo(goodsInfo);
                        // Volume encoding shared with updateUI: -1 means "大件", -2 means "小件", any
                        // other value is a number divided by 1000 for display in m³. Text that
                        // does not parse, or no volume at all, becomes 0, which shows as "0m³".
                        switch(String.valueOf(data.getPick_volume())){
                            case "大件":
                                goodsInfo.setVolume(-1);
                                break;
                            case "小件":
                                goodsInfo.setVolume(-2);
                                break;
                            default:
                                // For example, a pick_volume of "250" stores 250, which updateUI
                                // divides by 1000 and shows as "0.25m³".
                                double tmpV = 0;
                                try{
                                    tmpV = Double.parseDouble(data.getPick_volume());
                                }catch(Exception e){
                                    tmpV = 0;
                                }
                                goodsInfo.setVolume(tmpV);
                                break;
                        }
                        goodsInfo.setWeight(data.getGood_kg());

                        // An is_fast value of 1 marks the order as urgent, as it was sent.
                        orderInfo.setFast(data.getIs_fast() == 1);
                        orderInfo.setThankMoney(data.getThank_money());
                        orderInfo.setRemarks(data.getRemarks());

                        // A coupon part is set on every 200 response, so a voucher money of 0
                        // makes updateUI show "0元优惠券" rather than an empty label.
                        OrderCouponInfo couponInfo = new OrderCouponInfo();
                        couponInfo.setVoucher_id(data.getVoucher_id());
                        couponInfo.setV_money(data.getVoucher_money());
                        orderInfo.setCouponInfo(couponInfo);

                        orderInfo.setMoney(data.getMoney());
                    }
                }
                updateUI();
            }
        });
    }

    private void updateUI() {
        // Prints at most five fraction digits and drops trailing zeros, so 12.50 shows as "12.5"
        // and 3.0 as "3".
        DecimalFormat df = new DecimalFormat("#.#####");
        // Each section below chooses between the loaded values and a placeholder by whether
        // orderInfo holds that part; the sender and receiver sections also toggle their empty
        // hints, so each hint shows only when its part is missing.
        if(orderInfo.getSendAddressInfo() != null){
            AddressBean sendAddressBean = orderInfo.getSendAddressInfo();
            tv_name_phone.setText(sendAddressBean.getName());
            tv_adress.setText(sendAddressBean.getFormatAddress());
            tv_fa_empty.setVisibility(View.GONE);
            // An urgent fee of 5 gives "加急(5元)".
            tv_jiaji.setText(String.format("加急(%s元)", df.format(sendAddressBean.getFastMoney())));
        }else{
            tv_name_phone.setText("");
            tv_adress.setText("");
            tv_fa_empty.setVisibility(View.VISIBLE);
            tv_jiaji.setText("加急");
        }

        if(orderInfo.getToAddressInfo() != null){
            AddressBean toAddressBean = orderInfo.getToAddressInfo();
            tv_name_phone2.setText(toAddressBean.getName());
            tv_adress2.setText(toAddressBean.getFormatAddress());
            tv_ji_empty.setVisibility(View.GONE);
        }else{
            tv_name_phone2.setText("");
            tv_adress2.setText("");
            tv_ji_empty.setVisibility(View.VISIBLE);
        }

        if(orderInfo.getExpressInfo() != null){
            OrderExpressInfo expressInfo = orderInfo.getExpressInfo();
            tv_company.setText(expressInfo.getName());
        }else{
            tv_company.setText("无快递信息");
        }

        if(orderInfo.getGoodsInfo() != null){
            OrderInfo.GoodsInfo goodsInfo = orderInfo.getGoodsInfo();
            // Exact comparison works here because fetchData stores these markers as the literal
            // values -1 and -2.
            if(goodsInfo.getVolume() == -1){
                tv_shop_select.setText("大件");
            }else if(goodsInfo.getVolume() == -2){
                tv_shop_select.setText("小件");
            }else{
                tv_shop_select.setText(String.format("%sm³", df.format(goodsInfo.getVolume() / 1000.0)));
            }
        }else{
            tv_shop_select.setText("无物品信息");
        }

        // The switch image reflects the urgent flag that fetchData loaded.
        if(orderInfo.isFast()){
            iv_select_img.setBackgroundResource(R.mipmap.send_switch_open);
        }else{
            iv_select_img.setBackgroundResource(R.mipmap.send_switch_close);
        }

        if(orderInfo.getCouponInfo() != null){
            OrderCouponInfo couponInfo = orderInfo.getCouponInfo();
            tv_youhuijuan.setText(String.format("%s元优惠券", df.format(couponInfo.getV_money())));
        }else{
            tv_youhuijuan.setText("");
        }

        // A thank fee of 0 or less leaves the label empty, and 8.5 shows as "8.5元".
        if(orderInfo.getThankMoney() > 0){
            tv_ganxiefei.setText(df.format(orderInfo.getThankMoney()) + "元");
        }else {
            tv_ganxiefei.setText("");
        }

        // The total is shown as a bare number, for example 23.8, with no currency unit added here.
        tv_picre.setText(df.format(orderInfo.getMoney()));
    }

    //显示 PopupWindow 的函数
    public void popupWindowShow() {
        //Activity背景变化
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;//从 0 - 1.0 加深；
        // Dims the whole activity while the popup is up; the dismiss listener set below puts alpha
        // back to 1.
        getWindow().setAttributes(lp);

        //setBackgroundDrawable 背景为 null 是会出现 setOutsideTouchable 无效的
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置popup聚焦属性
        popupWindow.setFocusable(true);
        //刷新状态
        popupWindow.update();
        //关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal of the popup, including the one in each button handler,
                // so the dimming always clears when the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 显示PopupWindow
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * Builds the full-screen, focusable confirm popup once and wires its two buttons;
     * popupWindowShow only shows this same instance, so it is reused on each cancel attempt.
     */
    private void init() {
        // 加载pop的布局
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.view_popup_yes, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        textpopup222 = popupWindowView.findViewById(R.id.textpopup222);
        yes = popupWindowView.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request goes out while the popup stays open. The popup closes only on
                // a 200 response; after a server error or a network failure the user sees a toast
                // and can confirm again or dismiss.
                loading.show();
                NetManager.getInstance().cancelOrder(orderId, (code, result, extras) -> {
                    loading.dismiss();
                    if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        String str = result.toString();
                        Gson gson = new Gson();
                        CancelOrder bean = gson.fromJson(str, CancelOrder.class);
                        if (bean.getCode() == 200) {
                            CancelOrder.DataBean data = bean.getData();

                            // Dismissing first restores the window alpha before finish closes the
                            // screen; the event then carries orderId so that subscribers can
                            // refresh that order.
                            popupWindow.dismiss();
                            finish();
                            EventBus.getDefault().post(new UserOrderRefreshEvent(orderId));
                        } else {
                            Toast.makeText(getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "网络访问失败，错误码:" + String.valueOf(code), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        no = popupWindowView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here also triggers the dismiss listener, which removes the dimming from
                // the activity.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                //取消订单
                popupWindowShow();
                break;
            case R.id.tv_to_pay:
                // Sends orderInfo as it stands, so a tap before fetchData finishes passes the
                // object without the loaded values; since putExtra accepts it, OrderInfo is
                // Serializable or Parcelable.
                Intent intent = new Intent(CancelOrderActivity.this, PaymentActivity.class);
                intent.putExtra("args_order_info", orderInfo);
                intent.putExtra("args_order_id", orderId);
                startActivity(intent);
                break;
        }
    }
}
