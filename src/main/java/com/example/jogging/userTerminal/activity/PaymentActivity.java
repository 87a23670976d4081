/*
 * Handles paying for a send order with either WeChat Pay or Alipay. If no order id arrived in the
 * intent, the first tap creates the order, stores the returned id in orderId and then requests
 * payment parameters for it; later taps skip creation. The WeChat path hands a PayReq to the
 * WeChat app and learns the outcome in onResume from a stored result flag. The Alipay path runs
 * the SDK call on an IO thread and checks the returned status. Both paths end in onPaid, and
 * getMoney, createOrder and requestPay are protected hooks that PickupPaymentActivity overrides.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.BoudBean;
import com.example.jogging.bean.OrderInfo;
import com.example.jogging.bean.WxOrderInfo;
import com.example.jogging.eventBus.UserOrderRefreshEvent;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.Loading;
import com.example.jogging.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 寄件支付：没有订单号时先下单(mymail)，再用微信(1)或支付宝(2)支付(topay)
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    public static final String ARGS_ORDER_INFO = "args_order_info";
    public static final String ARGS_ORDER_ID = "args_order_id";

    /**
     * Pay type codes sent to topay: the Alipay button maps to 2, and every other click maps to 1.
     */
    private static final int PAY_WECHAT = 1;
    private static final int PAY_ALIPAY = 2;

    protected TextView tv_title;
    private TextView tv_commit, tv_alipay, tv_money;
    protected Loading loading;
    /**
     * 已创建的订单号；为空时支付前先下单
     */
    protected String orderId;
    /**
     * Holds the Alipay subscription so that onDestroy can dispose of it and drop its pending
     * result.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.margin_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("支付订单");
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setText("微信支付");
        tv_commit.setOnClickListener(this);
        tv_alipay = findViewById(R.id.tv_alipay);
        tv_alipay.setOnClickListener(this);
        tv_money = findViewById(R.id.tv_money);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        orderId = getIntent().getStringExtra(ARGS_ORDER_ID);
        showMoney();
    }

    /**
     * The pattern #.## drops trailing zeros and keeps at most two decimals: 12.5 shows "12.5元",
     * 12.0 shows "12元", and 3.456 shows "3.46元".
     */
    protected void showMoney() {
        tv_money.setText(new DecimalFormat("#.##").format(getMoney()) + "元");
    }

    /**
     * 应付金额：已有订单为订单金额，新订单按运费计算
     */
    protected double getMoney() {
        OrderInfo orderInfo = getIntent().getParcelableExtra(ARGS_ORDER_INFO);
        // An empty orderId means the order has not been created yet, so the amount is computed
        // from the order info; otherwise the stored order amount is used.
        return TextUtils.isEmpty(orderId) ? orderInfo.calculatSendMoney() : orderInfo.getMoney();
    }

    /**
     * 创建寄件订单，返回的 data.id 为订单号
     */
    protected void createOrder(NetManager.RequestCallback callback) {
        OrderInfo orderInfo = getIntent().getParcelableExtra(ARGS_ORDER_INFO);
        AddressBean sender = orderInfo.getSendAddressInfo();
        OrderInfo.GoodsInfo goodsInfo = orderInfo.getGoodsInfo();
        // The literal 1, 1 and the trailing 0 are the values fixed for send orders;
        // PickupPaymentActivity fills the same slots differently. A missing coupon is sent as
        // voucher id 0.
        NetManager.getInstance().mymail(orderInfo.calculatSendMoney(), sender.getId(), orderInfo.getToAddressInfo().getId(),
                orderInfo.getExpressInfo().getId(), goodsInfo.getWeight(), orderInfo.isFast() ? 1 : 0, sender.getFastMoney(),
                orderInfo.getRemarks(), orderInfo.getCouponInfo() == null ? 0 : orderInfo.getCouponInfo().getVoucher_id(), 0,
                orderInfo.getThankMoney(), 1, 1, goodsInfo.getVolume(), sender.getAreaCode(), sender.getTownCode(),
                sender.getCountryName(), sender.getRunningMoney(), 0, callback);
    }

    /**
     * 请求支付参数：微信返回 WxOrderInfo，支付宝返回 data.pay
     */
    protected void requestPay(int payType, NetManager.RequestCallback callback) {
        NetManager.getInstance().topay(orderId, payType, callback);
    }

    /**
     * 支付成功
     */
    protected void onPaid() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new UserOrderRefreshEvent(orderId));
        startActivity(new Intent(this, OrderManagementActivity.class).putExtra("current_item", "1"));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored WeChat result is read and then reset to -1 right away, so a later resume
        // cannot report the same payment twice; only 0 counts as paid.
        int result = ConfigUtils.getWxpayResult(this);
        //清空微信支付结果
        ConfigUtils.setWxpayResult(this, -1);
        if (result == 0) {
            onPaid();
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the Alipay button, here the commit button, selects WeChat.
        int payType = v.getId() == R.id.tv_alipay ? PAY_ALIPAY : PAY_WECHAT;
        loading.show();
        // An existing order goes straight to payment, and the dialog shown above stays up until
        // pay's callback.
        if (!TextUtils.isEmpty(orderId)) {
            pay(payType);
            return;
        }
        createOrder((code, data, msg) -> {
            loading.dismiss();
            if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                Toast.makeText(getContext(), "网络错误，代码：" + code, Toast.LENGTH_SHORT).show();
                return;
            }
            JsonObject jsonObject = JsonParser.parseString(data.toString()).getAsJsonObject();
            if (jsonObject.get("code").getAsInt() == 200) {
                // The new id is kept, so if payment then fails, the next tap pays this order
                // instead of creating a second one.
                orderId = jsonObject.get("data").getAsJsonObject().get("id").getAsString();
                EventBus.getDefault().post(new UserOrderRefreshEvent(orderId));
                // The dialog was dismissed at the top of this callback, so it is shown again for
                // the pay request.
                loading.show();
                pay(payType);
            } else {
                Toast.makeText(getContext(), jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pay(int payType) {
        requestPay(payType, (code, data, msg) -> {
            loading.dismiss();
            if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                Toast.makeText(getContext(), "网络错误，代码：" + code, Toast.LENGTH_SHORT).show();
                return;
            }
            JsonObject jsonObject = JsonParser.parseString(data.toString()).getAsJsonObject();
            if (jsonObject.get("code").getAsInt() != 200) {
                Toast.makeText(getContext(), jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
            } else if (payType == PAY_WECHAT) {
                // For WeChat, the whole body is parsed again into BoudBean to get the typed
                // signing fields for PayReq.
                wxPay(new Gson().fromJson(data.toString(), BoudBean.class).getData());
            } else {
                aliPay(jsonObject.get("data").getAsJsonObject().get("pay").getAsString());
            }
        });
    }

    private void wxPay(WxOrderInfo wxOrderInfo) {
        // The result is cleared before sending, so onResume cannot act on a value left over from
        // an earlier payment.
        ConfigUtils.setWxpayResult(this, -1);
        // Records which screen started the payment, by this class's simple name, so a subclass
        // records its own name.
        WXPayEntryActivity.from = getClass().getSimpleName();
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = wxOrderInfo.getAppid();
        request.partnerId = wxOrderInfo.getPartnerid();
        request.prepayId = wxOrderInfo.getPrepayid();
        request.packageValue = wxOrderInfo.getPackageX();
        request.nonceStr = wxOrderInfo.getNoncestr();
        request.timeStamp = wxOrderInfo.getTimestamp();
        request.sign = wxOrderInfo.getSign();
        // When sendReq returns false, the request did not reach WeChat, and the user sees a toast.
        if (!api.sendReq(request)) {
            Toast.makeText(getContext(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    private void aliPay(String payInfo) {
        // payV2 runs on an IO thread, and its result map is observed on the main thread, where the
        // toast and onPaid touch the UI.
        compositeDisposable.add(Single.fromCallable(() -> new PayTask(this).payV2(payInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Map<String, String> result) -> {
                    // Only resultStatus "9000" counts as paid; any other status shows the memo
                    // text, and the screen stays open.
                    if ("9000".equals(result.get("resultStatus"))) {
                        onPaid();
                    } else {
                        Toast.makeText(this, "支付未完成：" + result.get("memo"), Toast.LENGTH_SHORT).show();
                    }
                }, e -> Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending Alipay result from reaching this destroyed screen.
        compositeDisposable.dispose();
    }
}
