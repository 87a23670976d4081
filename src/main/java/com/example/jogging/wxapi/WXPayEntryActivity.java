/*
 * Receives WeChat SDK callbacks for payment: the launching intent goes through IWXAPI to onResp,
 * which stores the error code of a pay response through ConfigUtils and then closes the screen.
 */
package com.example.jogging.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.jogging.utils.ConfigUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：保存支付结果码，由发起支付的页面在 onResume 中读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 发起支付的页面
     */
    public static String from;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current when this instance receives a later
        // callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types close the screen without touching the stored result, so any
        // earlier result stays in place.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ConfigUtils.setWxpayResult(this, resp.errCode);
        }
        finish();
    }
}
