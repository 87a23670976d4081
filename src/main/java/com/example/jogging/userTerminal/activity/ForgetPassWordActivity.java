/*
 * Runs the forgotten-password step: the user enters a phone number, asks for an SMS code, then
 * submits the phone and the code to get a reset token. As soon as a code request is sent, the code
 * button is disabled and becomes a 60-second countdown. The button is enabled again when the
 * countdown ends, or at once if the send request reports a non-success code. On submit, a
 * transport success whose body code is 200 carries a token that is passed to
 * ResetPasswordActivity, and this screen closes; any other outcome is shown as a toast.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

/**
 * 忘记密码：手机号与短信验证码换取重置密码的 token
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_commit, tv_get_code;
    private EditText et_phone, et_code;

    /**
     * Countdown for the resend button, created anew on each valid code request; it is cancelled in
     * onDestroy and when sending fails, so it cannot re-enable the button afterwards.
     */
    private CountDownTimer timer;
    private Loading loading;

    @Override
    protected int getLayoutId() {
        return R.layout.forget_password_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setText("下一步");
        tv_commit.setOnClickListener(this);

        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);

        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
    }

    @Override
    protected void onDestroy() {
        // The timer stays null until the first valid code request, so a screen closed before that
        // has nothing to cancel.
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including back, so each case below works on the
        // trimmed text.
        String phone = et_phone.getText().toString().trim();
        String verifyCode = et_code.getText().toString().trim();

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //获取验证码
            case R.id.tv_get_code:
                // Only the length is checked, so any 11 characters pass, digits or not.
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabling before the request stops a second tap from starting another countdown
                // and another send while one is running.
                tv_get_code.setEnabled(false);
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the remainder: 42,300 ms left shows "42秒".
                        tv_get_code.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("重新获取验证码");
                    }
                };
                timer.start();
                NetManager.getInstance().getVrCode(phone, (code, data, msg) -> {
                    // Only failure is handled here; on success the countdown simply runs on until
                    // onFinish re-enables the button.
                    if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        timer.cancel();
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("重新获取验证码");
                    }
                });
                break;
            //验证手机号，进入重置密码
            case R.id.tv_commit:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.show();
                // The body is parsed only after the transport reports success; a body code other
                // than 200 shows the server's own msg instead.
                NetManager.getInstance().forgetPass(phone, verifyCode, (code, data, msg) -> {
                    loading.dismiss();
                    if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        LoginSuccess result = new Gson().fromJson(data.toString(), LoginSuccess.class);
                        if (result.getCode() == 200) {
                            Intent intent = new Intent(this, ResetPasswordActivity.class);
                            // The token from the response is the only data carried to the reset
                            // screen, under ResetPasswordActivity.ARGS_TOKEN.
                            intent.putExtra(ResetPasswordActivity.ARGS_TOKEN, result.getData().getToken());
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "网络错误，代码：" + code, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
