/*
 * Runs the password login screen and the entry points from it to code login, password recovery,
 * WeChat login, the protocol pages and registration. initView binds the views and asks for fine
 * location permission; initData then creates the loading dialog, the WeChat API object and the
 * agreement popup. onClick reads the api, loading and agreeWindow fields, so initData must have
 * run before any tap arrives. A password login checks the agreement box and the phone field, then
 * sends the request through NetManager. On success it saves the token and identity and opens
 * IdentitySelectionActivity. Registration is reached only through the agreement popup.
 */
package com.example.jogging;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.LoginSuccess;
import com.example.jogging.bean.WebViewBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.net.NetService;
import com.example.jogging.userTerminal.activity.ForgetPassWordActivity;
import com.example.jogging.userTerminal.activity.IdentitySelectionActivity;
import com.example.jogging.userTerminal.activity.LoginCodeActivity;
import com.example.jogging.userTerminal.activity.ProtocolActivity;
import com.example.jogging.userTerminal.activity.RegisterActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.Loading;
import com.example.jogging.utils.MD5Utils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_code_login;
    private TextView tv_forget_password;
    private RelativeLayout rel_sanfang;
    private ImageView iv_login_wechat;
    private TextView tv_login;
    private EditText et_phone;
    private EditText et_password;
    private CheckBox cb_agreement;
    private TextView tv_service_agreement;
    private TextView tv_privacy_policy;

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        // The back arrow is hidden and the right-hand text becomes the register entry; onClick
        // sends that tap to the agreement popup rather than straight to registration.
        iv_back.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("登录");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("注册");
        tv_right.setOnClickListener(this);
        tv_code_login = findViewById(R.id.tv_code_login);
        tv_code_login.setOnClickListener(this);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);
        rel_sanfang = findViewById(R.id.rel_sanfang);
        iv_login_wechat = findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setOnClickListener(this);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        cb_agreement = findViewById(R.id.cb_agreement);
        tv_service_agreement = findViewById(R.id.tv_service_agreement);
        tv_service_agreement.setOnClickListener(this);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(this);

        // Asks only when the permission is not yet granted; request code 200 is the value
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // is treated the same as a denial and shows the toast.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(LoginActivity.this, "未开启定位权限，请手动到设置去开去权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Assigned in initData and reassigned in regToWx; the WeChat branch of onClick reads whichever
     * instance was assigned last.
     */
    private IWXAPI api;
    private Loading loading;

    @Override
    public void initData() {
        // One dialog is reused for every login attempt: shown before the request and dismissed
        // first thing in its callback.
        loading = new Loading(LoginActivity.this, R.style.CustomDialog);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // regToWx creates and registers a second instance the same way, replacing the one just
        // made, so api ends up holding the regToWx instance.
        regToWx();

        initAgreePopupWindow();
    }

    private PopupWindow agreeWindow;

    /**
     * Builds the popup once and starts fetching its agreement text at the same time, so the text
     * can arrive before the user taps register; until the callback runs, the WebView stays blank.
     */
    private void initAgreePopupWindow(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.agree_agreement_activity, null);
        // Full-screen in both dimensions and focusable, so the popup takes touches and the back
        // key while shown.
        agreeWindow = new PopupWindow(contentView,

                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View yesView = contentView.findViewById(R.id.yes);
        View noView = contentView.findViewById(R.id.no);
        contentView.findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                // Type "2" here and "3" below are the same values that onClick passes for
                // tv_service_agreement and tv_privacy_policy.
                bundle.putSerializable("type", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        contentView.findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", "3");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        WebView webView = contentView.findViewById(R.id.web_view);
        // Accepting opens RegisterActivity and then dismisses the popup, which runs the dismiss
        // listener and restores the window.
        yesView.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), RegisterActivity.class));
            agreeWindow.dismiss();
        });
        noView.setOnClickListener(v -> {
            agreeWindow.dismiss();
        });
        // Undoes the 0.6 alpha set in showAgreeWindow on every dismiss path: yes, no, back key or
        // an outside touch.
        agreeWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });
        // Three outcomes reach the WebView. A network success with code 200 loads the returned
        // HTML; a success with any other code loads the server message as HTML; a network failure
        // loads a text with the error code appended.
        NetManager.getInstance().agree("1", new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode netErrorCode, Object result, String... params) {
                if (netErrorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    // The callback result is turned into a string and parsed as JSON, so a
                    // non-JSON body makes Gson throw here.
                    WebViewBean agreeBean = new Gson().fromJson(result.toString(), WebViewBean.class);
                    if (agreeBean.getCode() == 200) {
                        String html = agreeBean.getData();
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    } else {
                        webView.loadDataWithBaseURL(null, agreeBean.getMsg(), "text/html", "utf-8", null);
                    }
                } else {
                    webView.loadDataWithBaseURL(null, "网络访问失败，错误码:" + netErrorCode, "text/html", "utf-8", null);
                }
            }
        });
    }

    /**
     * Dims the activity window to 0.6 alpha and shows the prebuilt popup anchored at the top of
     * the decor view; the dismiss listener set in initAgreePopupWindow brings the alpha back to 1.
     */
    private void showAgreeWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        // Giving PopupWindow a background drawable is what lets outside touches dismiss it on
        // older platform versions.
        agreeWindow.setBackgroundDrawable(new BitmapDrawable());
        agreeWindow.setFocusable(true);
        agreeWindow.update();
        agreeWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case matches a view whose listener was set in initView; tv_code_login is the only
        // branch that finishes this activity.
        switch (v.getId()) {
            case R.id.tv_code_login:
                startActivity(new Intent(LoginActivity.this, LoginCodeActivity.class));
                // Finishing here means pressing back from code login does not come back to this
                // screen.
                finish();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
                break;
            case R.id.iv_login_wechat:
                // Stops with a toast when the WeChat client is missing, so no request is sent.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends an auth request with scope snsapi_userinfo and a fixed state string; this
                // method does not handle the reply.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            case R.id.tv_login:
                // Checks run in order: agreement box, then empty phone, then length. The length
                // test counts characters only, so "1380013800" (10 characters) is rejected, while
                // any 11-character text passes. The password is not checked and is sent even when
                // empty.
                String phone = et_phone.getText().toString();
                String password = et_password.getText().toString();
                if (!cb_agreement.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请先同意协议", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (phone.length() != 11) {
                    Toast.makeText(LoginActivity.this, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.show();
                // The password is hashed with MD5Utils.ecoder before sending; the "1" and ""
                // arguments are passed as they are.
                NetManager.getInstance().login(phone, "1", MD5Utils.ecoder(password), "",new NetManager.RequestCallback() {
                    @Override
                    public void onResult(NetConstants.NetErrorCode netErrorCode, Object result, String... params) {
                        // The dialog is dismissed before branching, so it closes on every outcome,
                        // including errors.
                        loading.dismiss();
                        if (netErrorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            LoginSuccess loginSuccess = new Gson().fromJson(result.toString(), LoginSuccess.class);
                            // Code 200 counts as success. The token is set on the NetService
                            // singleton and also stored through ConfigUtils, and the identity is
                            // stored as well; this activity stays on the back stack.
                            if (loginSuccess.getCode() == 200) {
                                NetService.getInstance().setUserToken(loginSuccess.getData().getToken());
                                ConfigUtils.setUserToken(getApplicationContext(), loginSuccess.getData().getToken());
                                ConfigUtils.setIdentity(getContext(), loginSuccess.getData().getIdentity());
                                Intent intent = new Intent(getContext(), IdentitySelectionActivity.class);
                                // FROM_LOGIN tells IdentitySelectionActivity that it was opened
                                // from this login.
                                intent.putExtra("args_where_from", IdentitySelectionActivity.FROM_LOGIN);
                                startActivity(intent);
                            }  else {
                                Toast.makeText(getContext(), loginSuccess.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "网络错误，代码："+netErrorCode, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.tv_service_agreement:
                intent = new Intent(this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_privacy_policy:
                intent = new Intent(this, ProtocolActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("type", "3");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_right:
                // Tapping register shows the agreement popup first; registration starts only from
                // the popup's yes button.
                showAgreeWindow();

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }
}
