/*
 * Adapts an OkHttp-utils Callback to the app's RequestCallback. parseNetworkResponse reads the
 * body, checks that it parses as JSON, strips tabs, carriage returns and newlines, and returns the
 * string; the library then hands that result to onResponse. onResponse reads the integer "code"
 * and string "msg": code 99 clears the stored token, identity and phone, shows msg and opens
 * LoginActivity, while any other code goes to the subclass's onSuccess. Transport failures report
 * ERROR_NETWORK_ISSUE to the stored callback, and a null result reports ERROR_UNKNOWN.
 */
package com.example.jogging.net;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.jogging.LoginActivity;
import com.example.jogging.application.MyApplication;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.logs.LogImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class  AbsJsonHttpResponse extends Callback {
    private static final String TAG  ="Net.AskSky" ;

    private boolean hideError;
    private NetManager.RequestCallback callback;
    public AbsJsonHttpResponse(NetManager.RequestCallback callback) {
        this.callback = callback;
    }
    public AbsJsonHttpResponse(NetManager.RequestCallback callback,boolean hideError) {
        this.hideError = hideError;
        this.callback = callback;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // With no callback, nothing downstream can be told, so the body is not even read and null
        // is returned.
        if (callback == null) {
            LogImpl.getInstance().e(TAG,"callback is null!");
            return null;
        }
        try {
            // The body stream can be read only once, so this string is the only copy used
            // afterwards.
            String str = response.body().string();
            LogImpl.getInstance().d(TAG,">>>" + str);
            // validates that the body is JSON; throws otherwise
            JSONObject jsonObject = new JSONObject(str);
            // Control characters are removed only after validation, so the returned text is the
            // same JSON on one line, e.g. {\n\t"code":0} becomes {"code":0}.
            str = str.replaceAll("\t", "");
            str = str.replaceAll("\r", "");
            str = str.replaceAll("\n", "");
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * called when network error happened
     *
     * @param call
     * @param e
     * @param id
     */
    public void onError(Call call, Exception e, int id) {
        LogImpl.getInstance().d(TAG,e.toString());
        // Every failure reaching onError, whatever its cause, is reported as a network issue with
        // no data; without a callback there is no one to tell.
        if (callback != null) {
            callback.onResult(NetConstants.NetErrorCode.ERROR_NETWORK_ISSUE,null);
        }
    }



    /**
     * called when response happened
     *
     * @param data
     * @param id
     */
    public void onResponse(Object data, int id) {
        if (data != null) {
            try {
                String strResponse = data.toString();

                JsonParser jp = new JsonParser();
                JsonElement je = jp.parse(strResponse);
                JsonObject jo = je.getAsJsonObject();
                // Both fields must exist and the top level must be an object; otherwise this
                // throws, is caught below, and neither onSuccess nor the callback runs.
                int success = jo.get("code").getAsInt();
                String message = jo.get("msg").getAsString();
                // Code 99 ends the session locally, and the caller's callback is not invoked on
                // this path.
                if (success == 99) {
                    Context context =  MyApplication.getContext();
                    //清除信息
                    ConfigUtils.removeUserToken(context);
                    ConfigUtils.removeIdentity(context);
                    ConfigUtils.removeUserPhone(context);
                    //清除完信息,直接到登入界面
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK is required because the application context is not an Activity;
                    // CLEAR_TASK drops the existing back stack so the login screen cannot be
                    // backed out of.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    // The original string is passed on, not the parsed object, so subclasses parse
                    // it themselves.
                    onSuccess(data.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Null data is what parseNetworkResponse returns for a missing callback or a bad body.
            if (callback != null) {
                callback.onResult(NetConstants.NetErrorCode.ERROR_UNKNOWN,null);
            }
        }
    }

    /**
     * call when request is success
     *
     * @param response
     */
    protected abstract void onSuccess(String response);
}
