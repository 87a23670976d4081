/*
 * Handles phone sign-up and the binding of a phone to an openid on one screen. A non-empty openid
 * extra switches the commit button from plain registration through NetManager to a direct KJHttp
 * post that binds the phone to that openid. The code button validates the phone, starts a
 * 60-second countdown and requests a verification code, and it undoes the countdown if that
 * request fails. A successful bind stores the returned token and identity and routes to the screen
 * for that identity. A successful registration, or a bind answered with 201, moves on to
 * SetPasswordActivity with the phone number.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.LoginSuccess;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.net.NetService;
import com.example.jogging.riderEnd.activity.RiderEndHomeActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.IdentityUtils;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_commit;
    private TextView tv_get_code;
    private EditText et_code;
    private EditText et_phone;
    private Loading loading;
    /**
     * Countdown for the code button. It is created on each code request and cancelled in onDestroy
     * or on a failed request, which stops it from updating the view.
     */
    private CountDownTimer timer;
    /**
     * Read from the intent in initData. When it is empty or absent, commit registers; otherwise
     * commit binds the phone to it.
     */
    private String openid;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("注册");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.mipmap.icon_back);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setText("注册");
        tv_commit.setOnClickListener(this);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        et_phone=findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
    }

    @Override
    protected int getLayoutId() {
        // Inflates forget_password_activity, whose views supply the ids looked up in initView.
        return R.layout.forget_password_activity;
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        openid=getIntent().getStringExtra("openid");
    }

    @Override
    protected void onDestroy() {
        // timer stays null until the first code request. Cancelling it stops pending ticks from
        // touching the code button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Trimmed once for both buttons. Only the code path validates it; commit passes it on as
        // it is.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_commit:
               // TextUtils.isEmpty treats null and empty alike, so a missing extra also selects
               // plain registration.
               if(TextUtils.isEmpty(openid)){
                   register(phone);
               }else{
                   bindWx(phone);
               }
                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked: 10 or 12 characters are rejected, but any 11
                // characters pass.
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.show();
                // Disabled before the request so repeated taps cannot start a second timer while
                // the countdown and the request are running.
                tv_get_code.setEnabled(false);
                // Runs 60000 ms in total with 1000 ms ticks. Each tick shows whole seconds left,
                // so 45300 ms remaining displays 45 followed by the seconds suffix.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_get_code.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        // After the full minute the button is re-enabled and its text changes to
                        // ask for a new code.
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("重新获取验证码");
                    }
                };
                timer.start();
                NetManager.getInstance().getVrCode(phone, new NetManager.RequestCallback() {
                    @Override
                    public void onResult(NetConstants.NetErrorCode errorCode, Object object, String... objs) {
                        loading.dismiss();
                        // On any non-success result the countdown is stopped early and the button
                        // restored, so the user can ask again at once. On success the countdown
                        // keeps running.
                        if (errorCode != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            timer.cancel();
                            tv_get_code.setEnabled(true);
                            tv_get_code.setText("重新获取验证码");
                        }
                    }
                });
                break;
        }
    }
    /**
     * Posts mobile, code and openid to NetConstants.wxbinding through KJHttp rather than
     * NetManager, then parses the reply text as LoginSuccess.
     */
    private void bindWx(String phone) {
        loading.show();
        String code=et_code.getText().toString();
        KJHttp kjHttp = new KJHttp();
        HttpParams params = new HttpParams();
        // 添加一个post参数
        params.put("mobile", "" + phone);
        params.put("code", "" + code);
        params.put("openid", "" + openid);
        // 返回String
        kjHttp.post(NetConstants.wxbinding, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                loading.dismiss();
                Gson gson = new Gson();
                LoginSuccess userSuccess = gson.fromJson(t, LoginSuccess.class);
                Log.e("微信绑定=======", "" + userSuccess.getCode());
                // On code 200 the token goes both to NetService and to ConfigUtils, and then the
                // returned identity picks the next screen.
                if (userSuccess.getCode() == 200) {
                    NetService.getInstance().setUserToken(userSuccess.getData().getToken());
                    ConfigUtils.setUserToken(getApplicationContext(), userSuccess.getData().getToken());
                    // The identity is first saved in its string form. The matching branch below
                    // then saves it again through the constant overload.
                    ConfigUtils.setIdentity(getApplicationContext(), userSuccess.getData().getIdentity() + "");
                    // Visitors go to identity selection, users to the client home, riders under
                    // verification to identity information, and riders to the rider home. The two
                    // home screens are started with CLEAR_TOP and NEW_TASK, and every branch
                    // finishes this screen.
                    if(userSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_VISITOR){
                        ConfigUtils.setIdentity(getContext(), IdentityUtils.IDENTITY_VISITOR);
                        Intent intent1=new Intent(getApplicationContext(), IdentitySelectionActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                    if(userSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_USER){
                        ConfigUtils.setIdentity(getContext(), IdentityUtils.IDENTITY_USER);
                        Intent intent1=new Intent(getApplicationContext(), ClientHomepageActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        finish();
                    }
                    if(userSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_RIDER_VERIFY){
                        ConfigUtils.setIdentity(getContext(), IdentityUtils.IDENTITY_RIDER_VERIFY);
                        Intent intent1=new Intent(getApplicationContext(), IdentityInformationActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                    if(userSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_RIDER){
                        ConfigUtils.setIdentity(getContext(), IdentityUtils.IDENTITY_RIDER);
                        Intent intent1=new Intent(getApplicationContext(), RiderEndHomeActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        finish();
                    }
                } else if (userSuccess.getCode() == 201) {
                    Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getContext(), userSuccess.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loading.dismiss();
                Log.e("失败=======", errorNo+ strMsg);
                Toast.makeText(getContext(), "网络访问失败，错误码:" + errorNo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the phone and the entered code through NetManager. The code and msg fields of the JSON
     * reply decide the outcome.
     */
    private void register(String phone) {
        loading.show();
        NetManager.getInstance().register(phone, et_code.getText().toString(), new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object object, String... objs) {
                loading.dismiss();
                // A non-success errorCode only dismisses the dialog; nothing else is shown.
                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Log.e("注册===", "" + object.toString());
                    Gson gson = new Gson();
                    JsonParser jsonParser = new JsonParser();
                    // The reply is read as a raw JsonObject, so it must carry both code and msg
                    // fields for the two get calls below.
                    JsonObject jsonObject = jsonParser.parse(object.toString()).getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    String msg = jsonObject.get("msg").getAsString();
                    if (code == 200) {
                        Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    } else if (code == 0) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
