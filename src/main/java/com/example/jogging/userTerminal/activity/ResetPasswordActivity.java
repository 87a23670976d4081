/*
 * Lets the user choose a new password and sends it to the server with a token taken from the
 * launching intent. On commit the two entries are checked for emptiness, length and equality. Both
 * are then passed through MD5Utils.ecoder and sent by NetManager.resetPass along with the token. A
 * reply with code 200 opens LoginActivity and closes this screen. Any other code shows the server
 * message, and a network error shows the error code.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.LoginActivity;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.LoginSuccess;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.example.jogging.utils.MD5Utils;
import com.google.gson.Gson;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the token that resetPass sends along.
     */
    public static final String ARGS_TOKEN = "args_token";

    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_commit;
    private EditText et_passward_new;
    private EditText et_passward;
    private Loading loading;
    private String token;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("密码重置");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.mipmap.icon_back);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        et_passward_new = findViewById(R.id.et_passward_new);
        et_passward = findViewById(R.id.et_passward);
        // Read once here. If the extra is absent, the token is null and is passed to resetPass
        // unchanged.
        token = getIntent().getStringExtra(ARGS_TOKEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reset_password_activity;
    }

    @Override
    public void initData() {
        // The loading dialog is created here; onClick shows it and dismisses it.
        loading = new Loading(this, R.style.CustomDialog);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                String passward_new = et_passward_new.getText().toString();
                String passward = et_passward.getText().toString();
                // Checks run in this order so each failure gets its own message: empty new
                // password, empty confirmation, then length, then mismatch.
                if (TextUtils.isEmpty(passward_new)) {
                    showToast("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(passward)) {
                    showToast("请再次输入密码");
                    return;
                }
                // Length is checked on the first entry only; the equality check then forces the
                // same value on the second. For example, 5 characters fail, 6 and 20 pass, and 21
                // fail.
                if (passward_new.length() < 6 || passward_new.length() > 20) {
                    showToast("密码为6-20位数字或者字母或者字符");
                    return;
                }
                if (!TextUtils.equals(passward_new, passward)) {
                    showToast("两次密码输入不一致");
                    return;
                }
                loading.show();
                // Both entries are sent, each passed through MD5Utils.ecoder, rather than the raw
                // text.
                NetManager.getInstance().resetPass(MD5Utils.ecoder(passward_new), MD5Utils.ecoder(passward), token, new NetManager.RequestCallback() {
                    @Override
                    public void onResult(NetConstants.NetErrorCode errorCode, Object object, String... objs) {
                        loading.dismiss();
                        if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            Log.e("重置密码===", "" + object.toString());
                            Gson gson = new Gson();
                            LoginSuccess userSuccess = gson.fromJson(object.toString(), LoginSuccess.class);
                            // Only code 200 counts as done. LoginActivity is started and this
                            // screen is finished, so it is removed from the back stack.
                            if (userSuccess.getCode() == 200) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "" + userSuccess.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // errorCode is the NetErrorCode enum, so its string form is appended
                            // to the message.
                            Toast.makeText(getApplicationContext(), "网络访问失败，错误码:" + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }
}
