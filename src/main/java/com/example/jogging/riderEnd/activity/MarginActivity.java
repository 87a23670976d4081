/*
 * Collects a rider's deposit through either WeChat Pay or Alipay, and closes with
 * RESULT_EXITE_ACTIVITY once payment completes. The amount and the AddressBean arrive as intent
 * extras in initData. Each button posts the displayed amount, a payment-type string and the
 * address area and town codes to NetManager.bond, then hands the server's order data to the
 * matching payment SDK. WeChat completion is detected indirectly: onResume reads a pay result
 * stored through ConfigUtils and finishes when it is 0. Alipay completion arrives in an RxJava
 * callback whose subscription stays in compositeDisposable until onDestroy.
 */
package com.example.jogging.riderEnd.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.BoudBean;
import com.example.jogging.bean.WxOrderInfo;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.IdentityUtils;
import com.example.jogging.utils.Loading;
import com.example.jogging.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;

public class MarginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_commit;
    private TextView tv_alipay;
    private TextView tv_money;
    private Loading loading;

    /**
     * Result code returned to the caller when the deposit is paid, both from the WeChat check in
     * onResume and from the Alipay success branch.
     */
    public static final int RESULT_EXITE_ACTIVITY = 99;
    public static final String ARGS_MONEY = "args_money";
    public static final String ARGS_ADDRESS = "args_address";

    /**
     * Deposit amount from ARGS_MONEY, or 0 when the extra is absent; it is only displayed, and the
     * requests send the TextView's text instead.
     */
    private double money;
    /**
     * Must be non-null before either button is pressed, since both read its area and town codes.
     */
    private AddressBean addressBean;
    /**
     * Holds the Alipay subscription so onDestroy can dispose it and keep the result callback from
     * running on a finished activity.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("保证金");

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        tv_alipay = findViewById(R.id.tv_alipay);
        tv_alipay.setOnClickListener(this);

        tv_money = findViewById(R.id.tv_money);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.margin_activity;
    }

    @Override
    public void initData() {
        money = getIntent().getDoubleExtra(ARGS_MONEY,0);
        addressBean = getIntent().getParcelableExtra(ARGS_ADDRESS);
        // Double.toString produces the text later sent as the amount, e.g. 30 becomes "30.0".
        tv_money.setText(Double.toString(money));

        loading = new Loading(this,R.style.CustomDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading and then clearing makes a stored 0 count only once; without the reset every
        // later resume would finish the screen again. Any other value, including the -1 written
        // here and before each WeChat request, leaves the screen open.
        int result = ConfigUtils.getWxpayResult(this);
        //清空微信支付结果
        ConfigUtils.setWxpayResult(this,-1);
        if (result == 0){
            //完成注册
           setResult(RESULT_EXITE_ACTIVITY);
           finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case  R.id.tv_commit:
                // The dialog is dismissed at the top of the callback whatever the result code; a
                // non-success code ends there with no message.
                loading.show();
                String money = tv_money.getText().toString();
                String areaCode = addressBean.getAreaCode();
                String townCode = addressBean.getTownCode();
                // Payment type "1" requests the WeChat order; alipay() sends "2" to the same
                // endpoint.
                NetManager.getInstance().bond(money, "1", areaCode, townCode, new NetManager.RequestCallback() {
                    @Override
                    public void onResult(NetConstants.NetErrorCode resultCode, Object data, String... msg) {
                        loading.dismiss();
                        if (resultCode == NetConstants.NetErrorCode.ERROR_SUCCESS){
                            Log.e("保证金骑手=返回微信的信息===",""+data);
                            // The body is mapped to BoudBean, and code 200 is the only value
                            // treated as success; any other code shows the server's msg.
                            BoudBean boudBean = new Gson().fromJson(data.toString(),BoudBean.class);
                            if (boudBean.getCode() == 200){
                                WxOrderInfo wxOrderInfo = boudBean.getData();
                                if (wxOrderInfo != null){
                                    //调起微信支付
                                    ConfigUtils.setWxpayResult(MarginActivity.this,-1);
                                    //设置微信回调的界面
                                    WXPayEntryActivity.from = "MarginActivity";
                                    // The IWXAPI is created and registered on each tap, then
                                    // sendReq hands the request to WeChat; the outcome is not
                                    // returned here but is picked up later in onResume.
                                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                                    api.registerApp("YOUR_WECHAT_APP_ID");

                                    // Every PayReq field, sign included, is copied unchanged from
                                    // the server's WxOrderInfo; nothing is computed on the device.
                                    PayReq request = new PayReq();
                                    request.appId = wxOrderInfo.getAppid();
                                    request.partnerId = wxOrderInfo.getPartnerid();
                                    request.prepayId= wxOrderInfo.getPrepayid();
                                    request.packageValue = wxOrderInfo.getPackageX();
                                    request.nonceStr= wxOrderInfo.getNoncestr();
                                    request.timeStamp= wxOrderInfo.getTimestamp();
                                    request.sign= wxOrderInfo.getSign();
                                    api.sendReq(request);
                                }else {
                                    Toast.makeText(getContext(),"订单信息获取失败",Toast.LENGTH_SHORT).show();
                                }
                            }else{

                                Toast.makeText(getApplicationContext(),""+boudBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
            case R.id.tv_alipay:
                alipay();
                break;
        }
    }

    /**
     * Same bond request as the WeChat button but with payment type "2". The response is read field
     * by field with JsonParser and needs "code" and "msg" at the top level and a string "pay"
     * inside "data".
     */
    private void alipay(){
        loading.show();
        String money = tv_money.getText().toString();
        String areaCode = addressBean.getAreaCode();
        String townCode = addressBean.getTownCode();
        NetManager.getInstance().bond(money, "2", areaCode, townCode, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode resultCode, Object data, String... msg) {
                loading.dismiss();
                if (resultCode == NetConstants.NetErrorCode.ERROR_SUCCESS){
                    Log.e("保证金骑手=返回支付宝的信息===",""+data);
                    JsonObject jsonObject = JsonParser.parseString(data.toString()).getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    String info = jsonObject.get("msg").getAsString();
                    if (code == 200){
                        JsonObject sub_jsonObject = jsonObject.get("data").getAsJsonObject();
                        String pay_info = sub_jsonObject.get("pay").getAsString();
                        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on the io
                        // scheduler, and its result map is delivered on the main thread where the
                        // toasts and finish() run.
                        Disposable subscribe = Single.fromCallable(new Callable<Map<String, String>>() {
                            @Override
                            public Map<String, String> call() throws Exception {
                                PayTask alipay = new PayTask(MarginActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(pay_info, true);
                                return result;
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    String resultStatus = result.get("resultStatus");
                                    // Only resultStatus "9000" counts as completion: the stored
                                    // identity becomes IDENTITY_RIDER_VERIFY and the screen
                                    // returns RESULT_EXITE_ACTIVITY. Any other status shows the
                                    // SDK's "memo" text and keeps the screen open.
                                    if ("9000".equals(resultStatus)) {
                                        ConfigUtils.setIdentity(MarginActivity.this, IdentityUtils.IDENTITY_RIDER_VERIFY);
                                        Toast.makeText(MarginActivity.this, R.string.rider_reg_success, Toast.LENGTH_SHORT).show();
                                        //完成注册
                                        setResult(RESULT_EXITE_ACTIVITY);
                                        finish();
                                    } else {
                                        Toast.makeText(MarginActivity.this, result.get("memo"), Toast.LENGTH_SHORT).show();
                                    }
                                },e ->{
                                    // An exception thrown by payV2 or by the success callback ends
                                    // here with a generic failure toast.
                                    Toast.makeText(MarginActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                                });
                        compositeDisposable.add(subscribe);
                    }else{
                        Toast.makeText(getApplicationContext(),""+info,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops a pending Alipay result, so its callback never touches the destroyed
        // activity.
        compositeDisposable.dispose();
    }
}
