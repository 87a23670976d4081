/*
 * Keeps app settings and the signed-in user's data in the private SharedPreferences file "Config",
 * through static setters, getters and removers for each key. Writes use apply(), so the in-memory
 * value changes at once and the disk write happens in the background. String getters return null
 * for a missing key, and getWxpayResult returns -1. isFirst and SplashEnd work as a pair:
 * SplashEnd records the running versionName, and isFirst reports true until the stored value
 * matches it.
 */
package com.example.jogging.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.jogging.utils.logs.LogImpl;

public class ConfigUtils {

    private static final String TAG = ConfigUtils.class.getSimpleName();

    /**
     * Every method reads and writes this one file, so the named keys below and keys passed to
     * setOther share one namespace.
     */
    private static final String APP_CONFIG = "Config";
    private static final String APP_VERSION = "version";
    private static final String USER_NAME = "user_name";
    private static final String USER_TOKEN = "token";
    private static final String IDENTITY = "identity";
    private static final String WXPAY_RESULT = "wxpay_result";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_UID = "user_uid";

    /**
     * 判断版本号是否一致
     */
    public static boolean isFirst(Context context) {
        // Returns true when no version was saved yet (the stored default is "0") or when the saved
        // version differs from the running one, such as "1.0" saved and "1.1" running. Returns
        // false only on an exact match.
        String versionSP;//SharedPreference中的版本号
        String versionName;//当前版本号

        //获取保存的版本号
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        versionSP = preferences.getString(APP_VERSION, "0");

        try {
            //获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();

            //getPackageName()是当前的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
            LogImpl.getInstance().d(TAG, "versionSP:" + versionSP + "   versionName:" + versionName);
            if (versionSP.equals(versionName)) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            LogImpl.getInstance().e(TAG, "获取版本号时出现问题");
        }

        // Reached only through the catch, so a failure to read package info counts as a first run.
        return true;
    }

    //保存闪屏结束后的版本号
    public static void SplashEnd(Context context) {
        // Any exception is logged and swallowed, leaving the stored version unchanged, so isFirst
        // keeps returning true.
        try {
            //获取配置
            SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

            //获取编辑器
            SharedPreferences.Editor edit = preferences.edit();

            //此时获取的版本号为最新版本号
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            String versionName = packInfo.versionName;

            // After this write, isFirst returns false until the app's versionName changes.
            edit.putString(APP_VERSION, versionName);

            edit.apply();

            LogImpl.getInstance().d(TAG, "Save version Success! version name:" + versionName);
        } catch (Exception e) {
            LogImpl.getInstance().e(TAG, "保存版本号时出现问题！");
        }
    }

    /**
     * 设置用户姓名
     */
    public static void setUserName(Context context, String name) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(USER_NAME, name);
        edit.apply();
    }

    /**
     * 获取用户姓名
     */
    public static String getUserName(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        return preferences.getString(USER_NAME, null);
    }

    /**
     * 设置身份
     */
    public static void setIdentity(Context context, String identity) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        // Stored as a string. The int overload below writes the same key, so getIdentity returns a
        // String or null.
        edit.putString(IDENTITY, identity);
        edit.apply();
    }

    /**
     * 设置身份
     */
    public static void setIdentity(Context context, int identity) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        // setIdentity(context, 3) stores "3", and getIdentity then returns "3".
        edit.putString(IDENTITY, Integer.toString(identity));
        edit.apply();
    }

    /**
     * 获取身份
     */
    public static String getIdentity(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        return preferences.getString(IDENTITY, null);
    }

    /**
     * 设置微信支付结果
     */
    public static void setWxpayResult(Context context, int code) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        // Stored as an int, unlike the other user entries.
        edit.putInt(WXPAY_RESULT, code);
        edit.apply();
    }//设置微信支付结果

    /**
     * 获取微信支付结果
     */
    public static int getWxpayResult(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        // -1 means no payment result has been stored.
        return preferences.getInt(WXPAY_RESULT, -1);
    }//获取微信支付结果


    /**
     * 设置用户token
     */
    public static void setUserToken(Context context, String token) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(USER_TOKEN, token);
        edit.apply();
    }

    /**
     * 获取用户的token
     */
    public static String getUserToken(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        return preferences.getString(USER_TOKEN, null);
    }

    /**
     * 删除用户的token
     */
    public static void removeUserToken(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        // After removal, getUserToken returns null and isLogin returns false.
        edit.remove(USER_TOKEN);
        edit.apply();
    }

    /**
     * 删除身份
     */
    public static void removeIdentity(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        // Clears only the identity. Token, phone, name and uid stay stored.
        edit.remove(IDENTITY);
        edit.apply();
    }

    /**
     * 设置用户手机号
     */
    public static void setUserPhone(Context context, String phone) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(USER_PHONE, phone);
        edit.apply();
    }

    /**
     * 获取手机号
     */
    public static String getUserPhone(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        return preferences.getString(USER_PHONE, null);
    }

    /**
     * 删除用户的phone
     */
    public static void removeUserPhone(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(USER_PHONE);
        edit.apply();
    }

    /**
     * 设置用户Uid
     */
    public static void setUserUid(Context context, String Uid) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(USER_UID, Uid);
        edit.apply();
    }

    /**
     * 获取用户Uid
     */
    public static String getUserUid(Context context) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        return preferences.getString(USER_UID, null);
    }

    /**
     * 设置其他数据
     * @param key 对应数据标识
     * @param value 对应数据
     */
    public static void setOther(Context context, String key, String value) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        //获取编辑器
        SharedPreferences.Editor edit = preferences.edit();
        // Keys share the "Config" file with the named entries, so passing "token" as the key
        // overwrites the stored user token.
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * 获取其他数据
     */
    public static String getOther(Context context,String key) {
        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    /**
     * 获取用户的登录状态
     */
    public static boolean isLogin(Context context) {

        //获取配置
        SharedPreferences preferences = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        // Any stored token, even an empty string, counts as logged in. Only an absent key gives
        // false.
        return preferences.getString(USER_TOKEN, null) != null;
    }
}
