/*
 * Changes the account's phone number after a verification code step, reusing the forget-password
 * layout with its own title and button text. Tapping get-code checks that the phone is present and
 * 11 characters long, disables the button and starts a 60 second countdown before the request
 * returns. Only a failed request stops the countdown early. Submitting checks that both fields are
 * present and calls modifyPhone. modifyPhone finishes with RESULT_OK when the response body's code
 * is 200. The countdown is kept in a field so the request callback and onDestroy can cancel it.
 */
package com.example.jogging.userTerminal.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_commit, tv_get_code;
    private EditText et_phone, et_code;

    /**
     * Null until the first code request, and replaced by a new timer on each later request.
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
        tv_title.setText("修改手机号");

        iv_back = findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.mipmap.icon_back);

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setText("修改");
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
        // Cancelling stops ticks from setting text on this screen's views after it is destroyed.
        // The null check covers a screen where no code was ever requested.
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, before the view id is known, so "
        // 13812345678 " counts as 11 characters.
        String phone = et_phone.getText().toString().trim();
        String verifyCode = et_code.getText().toString().trim();

        switch (v.getId()) {
            //获取验证码
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.show();
                // Disabled before the request, so the button can't be tapped again to start a
                // second timer. Only onFinish or a failed request enables it again.
                tv_get_code.setEnabled(false);
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_get_code.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("重新获取验证码");
                    }
                };
                timer.start();
                // Only failure is handled here; on success the countdown keeps running until
                // onFinish.
                NetManager.getInstance().getVrCode(phone, (code, data, msg) -> {

                    loading.dismiss();
                    if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        timer.cancel();
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("重新获取验证码");
                    }
                });

                break;

            //修改手机号
            case R.id.tv_commit:
                // Submitting checks only that the fields are non-empty, not the 11 character
                // length that get-code requires.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                modifyPhone(phone, verifyCode);
                break;
        }
    }

    private void modifyPhone(String phone, String verifyCode) {
        loading.show();
        NetManager.getInstance().modify( phone,  verifyCode, (code, data, msg) -> {
            loading.dismiss();
            // If the request itself fails, nothing is shown beyond closing the dialog.
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data.toString()).getAsJsonObject();
                // The body is read as a plain JsonObject: "code" 200 means success, and any other
                // value shows "msg" in a toast.
                int code1 = jsonObject.get("code").getAsInt();
                String msg1 = jsonObject.get("msg").getAsString();
                if (code1 == 200) {
                    //修改成功
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getContext(), "" + msg1, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
