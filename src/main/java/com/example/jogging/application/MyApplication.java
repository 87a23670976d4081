/*
 * Application subclass that stores the application context in a static field during onCreate and
 * initializes NetManager with itself. getContext returns null until onCreate has run.
 */
package com.example.jogging.application;

import android.app.Application;
import android.content.Context;

import com.example.jogging.net.NetManager;

public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 读取已保存的 token 与身份
        NetManager.getInstance().init(this);
    }

    public static Context getContext() {
        return context;
    }
}
