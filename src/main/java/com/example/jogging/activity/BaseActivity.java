/*
 * Base activity that inflates the layout id a subclass supplies, sets it as content and wires an
 * optional back button to finish. It then calls initView and then initData, so views exist before
 * data is loaded. It also runs a permission flow under one request code: requestPermissions keeps
 * a single callback and asks only for permissions not yet granted, and onRequestPermissionsResult
 * reports granted only if no result is a denial.
 */
package com.example.jogging.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.jogging.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：加载布局后依次调用 initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 1001;

    /**
     * Root of the inflated layout, kept so subclasses can reach it after onCreate.
     */
    protected View view;

    /**
     * Holds one pending callback only; a second requestPermissions call before results arrive
     * replaces the first.
     */
    private RequestPermissionCallBack permissionCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);
        // 标题栏的返回键关闭页面，页面可在 initView 中另设
        View back = findViewById(R.id.iv_back);
        // Layouts without iv_back get no listener, so a null result here is expected.
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        // initView runs first, so initData can rely on views already being bound.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public abstract void initData();

    public Context getContext() {
        return this;
    }

    // 申请尚未获得的权限，结果通过回调返回
    public void requestPermissions(Activity activity, String[] permissions, RequestPermissionCallBack callBack) {
        permissionCallBack = callBack;
        List<String> needed = new ArrayList<>();
        // Only permissions not yet granted are requested; if camera and location are asked for and
        // camera is already held, only location goes to the system dialog.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // If every permission is already held, or the array is empty, granted fires at once and no
        // dialog is shown.
        if (needed.isEmpty()) {
            callBack.granted();
        } else {
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another request code, or arriving before any request, go only to super.
        if (requestCode != REQUEST_PERMISSIONS || permissionCallBack == null) {
            return;
        }
        // One denial reports denied and stops; an empty grantResults array skips the loop and
        // reports granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionCallBack.denied();
                return;
            }
        }
        permissionCallBack.granted();
    }

    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }
}
