/*
 * Holds the state that every request shares, namely the context and token loaded by init, with the
 * token replaceable through setUserToken. It turns a URL, a string map and an optional file map
 * into one form POST through OkHttpUtils, logging field names with the values masked.
 */
package com.example.jogging.net;

import android.content.Context;
import android.util.Log;

import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.logs.LogImpl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;

/**
 * 网络请求:网络服务的基类
 */
public class NetServiceBase implements NetConstants {

    public static final String TAG = NetServiceBase.class.getSimpleName();

    protected String appPhone;

    protected Context context;

    protected String token;

    protected String identity;

    public void init(Context context) {
        this.context = context;
        this.token = ConfigUtils.getUserToken(context);
        this.identity = ConfigUtils.getIdentity(context);
    }

    // 设置用户token
    public void setUserToken(String token) {
        this.token = token;
    }

    // 设置用户手机号
    public void setUserPhone(String appPhone) {
        this.appPhone = appPhone;
    }

    public void post(final String url, HashMap<String, String> params,
                     final Callback callback) {
        post(url, params, null, callback);
    }

    // files 以表单文件上传
    public void post(final String url, HashMap<String, String> params, HashMap<String, File> files,
                     final Callback callback) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        // The stored token is added only when it is set and the caller gave no token key of its
        // own, so an explicit token wins and null params still get one.
        if (token != null
                && (params == null || !params.containsKey("token"))) {
            builder.addParams("token", this.token);
            Log.d("HttpLog", "token:***");
        }
        LogImpl.getInstance().d("token", "Token : %s", token == null ? "null" : "***");
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Null values are skipped, so a null argument removes its field. The HashMap gives
                // no set order for the keys.
                if (value != null) {
                    builder.addParams(key, value);
                    Log.d("HttpLog", key + ":***");
                }
            }
        }
        if (files != null) {
            for (String key : files.keySet()) {
                builder.addFile(key, files.get(key).getName(), files.get(key));
            }
        }

        // Connect, read and write timeouts are each 60000 ms, that is 60 seconds, and callback
        // receives the outcome.
        builder.build()
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .execute(callback);
    }
}
