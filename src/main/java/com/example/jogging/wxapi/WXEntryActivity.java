/*
 * Receives WeChat SDK callbacks for sign-in. onCreate and onNewIntent pass the launching intent to
 * an IWXAPI, which calls back onResp. A successful auth response has its code posted with the app
 * credentials to NetConstants.wxAccessToken, and an openid found in the reply is handed on to
 * WhcatLoginCodeActivity. The screen finishes once that exchange answers or fails.
 */
package com.example.jogging.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.jogging.net.NetConstants;
import com.example.jogging.userTerminal.activity.WhcatLoginCodeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 微信登录结果页：用授权码换取 openid，再到绑定手机号页面(WhcatLoginCodeActivity)
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the SDK's extras from the intent and dispatches them to onReq or
        // onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the running instance is
        // reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 取消或拒绝授权时直接关闭
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("secret", "YOUR_WECHAT_APP_SECRET");
        // The cast holds because the check above lets only COMMAND_SENDAUTH responses through.
        params.put("code", ((SendAuth.Resp) resp).code);
        params.put("grant_type", "authorization_code");
        // The post is asynchronous, so the activity stays open until one of the callbacks below
        // finishes it.
        new KJHttp().post(NetConstants.wxAccessToken, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("微信授权=======", "" + t);
                JsonObject json = JsonParser.parseString(t).getAsJsonObject();
                // A reply without an openid starts nothing and only closes the screen.
                if (json.has("openid")) {
                    Intent intent = new Intent(WXEntryActivity.this, WhcatLoginCodeActivity.class);
                    intent.putExtra("openid", json.get("openid").getAsString());
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e("失败=======", errorNo + strMsg);
                finish();
            }
        });
    }
}
