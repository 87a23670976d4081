/*
 * Logs a user in with a phone number and a verification code, then opens a home screen chosen by
 * the identity the server returns. initView attaches this activity as the click listener, and
 * onClick branches on the view id. Both network actions show the Loading dialog from initData and
 * dismiss it in their callbacks. A successful login saves the token and the identity, starts the
 * matching screen and finishes this one. Requesting a code only relabels the button as a 60 second
 * countdown.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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
import com.example.jogging.net.NetService;
import com.example.jogging.riderEnd.activity.RiderEndHomeActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.IdentityUtils;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

/**
 * 验证码登录
 */
public class LoginCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_paw_login,tv_title,tv_right,tv_get_code,tv_code_login,tv_service_agreement,tv_privacy_policy;
    private ImageView iv_back;
    private EditText et_phone,et_code;
    private CheckBox cb_agreement;

    /**
     * Created in initData; both network branches of onClick call show on it, so it must exist
     * before any click is handled.
     */
    private Loading loading;

    @Override
    protected int getLayoutId() {
        return R.layout.login_code_activity;
    }


    @Override
    protected void initView() {
        tv_paw_login=findViewById(R.id.tv_paw_login);
        tv_paw_login.setOnClickListener(this);


        iv_back=findViewById(R.id.iv_back);
        // The back arrow is hidden, so the title bar offers no back navigation on this screen.
        iv_back.setVisibility(View.GONE);

        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("验证码登录");

        tv_right=findViewById(R.id.tv_right);
        tv_right.setText("注册");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        tv_get_code=findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);

        tv_code_login=findViewById(R.id.tv_code_login);
        tv_code_login.setOnClickListener(this);

        et_phone=findViewById(R.id.et_phone);
        et_code=findViewById(R.id.et_code);

        cb_agreement=findViewById(R.id.cb_agreement);

        tv_service_agreement=findViewById(R.id.tv_service_agreement);
        tv_service_agreement.setOnClickListener(this);

        tv_privacy_policy=findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loading=new Loading(this, R.style.CustomDialog);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                // Registration is started without finishing this screen, so going back from it
                // returns here.
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            case R.id.tv_paw_login:
                startActivity(new Intent(this,LoginActivity.class));
                // Finishing after starting the password login screen keeps this screen from
                // staying on the back stack under it.
                finish();
                break;
            case R.id.tv_get_code:
                loading.show();
                // The phone text is sent as typed, without the empty and 11 character checks that
                // the login branch applies before its request.
                NetManager.getInstance().getVrCode(et_phone.getText().toString(), (code, data, msg) -> {
                    loading.dismiss();
                    if (code==NetConstants.NetErrorCode.ERROR_SUCCESS){
                        // Counts 60000 ms in 1000 ms ticks. onTick shows whole seconds left by
                        // integer division, so 59500 ms remaining shows "59秒". The button is not
                        // disabled while the countdown runs.
                        new CountDownTimer(60000,1000){
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tv_get_code.setText(millisUntilFinished/1000+"秒");
                            }
                            @Override
                            public void onFinish() {
                                tv_get_code.setText("重新获取验证码");
                            }
                        }.start();
                    }else {
                        // A failed code request only sets the retry label; no error message is
                        // shown and no countdown starts.
                        tv_get_code.setText("重新获取验证码");
                    }
                });

                break;
            case R.id.tv_code_login:
                //验证码登录

                String phone=et_phone.getText().toString();
                String verifyCode=et_code.getText().toString();

                // The checks run in order: agreement, then empty phone, then phone length. The
                // code field is never checked, so an empty code is sent as "".
                boolean checked = cb_agreement.isChecked();
                if (!checked){
                    Toast.makeText(this, "请先同意协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked, not that the characters are digits: "1381234567" (10
                // characters) is rejected, while any 11 characters pass.
                if (phone.length()!=11){
                    Toast.makeText(this, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.show();
                    //验证码登陆   type 2
                    NetManager.getInstance().login(phone, "2", "", verifyCode, (code, data, msg) -> {

                        // The dialog is dismissed before any branch, so it closes on success, on a
                        // server error and on a network error.
                        loading.dismiss();
                        if (code==NetConstants.NetErrorCode.ERROR_SUCCESS){
                            // Logs the raw response body at error level under this tag.
                            Log.e("验证码登录=",data+"");
                            // The HTTP-level result and the body's own code are checked
                            // separately. A body code other than 200 shows the server's message.
                            LoginSuccess loginSuccess = new Gson().fromJson(data.toString(), LoginSuccess.class);
                            if (loginSuccess.getCode()==200){
                                // The same token goes both to the NetService singleton and through
                                // ConfigUtils with the application context.
                                NetService.getInstance().setUserToken(loginSuccess.getData().getToken());
                                ConfigUtils.setUserToken(getApplicationContext(),loginSuccess.getData().getToken());
                                // Identity 0 goes to identity selection, and 1 and 2 both open the
                                // user home page. Any other value leaves this screen open with no
                                // feedback.
                                if (loginSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_VISITOR){
                                    // Each matching branch saves the identity through ConfigUtils
                                    // before starting its screen, and then finishes this activity.
                                    ConfigUtils.setIdentity(getContext(),IdentityUtils.IDENTITY_VISITOR);
                                    Intent intent = new Intent(getApplicationContext(), IdentitySelectionActivity.class);
                                    startActivity(intent);
                                    LoginCodeActivity.this.finish();
                                }
                                // These are separate ifs, not else-if, and each one calls
                                // getIdentity() again.
                                if (loginSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_USER){
                                    ConfigUtils.setIdentity(getContext(),IdentityUtils.IDENTITY_USER);
                                    //用户端
                                    Intent intent = new Intent(getApplicationContext(), ClientHomepageActivity.class);
                                    startActivity(intent);
                                    LoginCodeActivity.this.finish();
                                }
                                if (loginSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_RIDER_VERIFY){
                                    ConfigUtils.setIdentity(getContext(),IdentityUtils.IDENTITY_RIDER_VERIFY);
                                    //用户端
                                    Intent intent = new Intent(getApplicationContext(), ClientHomepageActivity.class);
                                    startActivity(intent);
                                    LoginCodeActivity.this.finish();
                                }
                                // Of these branches, only IDENTITY_RIDER opens
                                // RiderEndHomeActivity.
                                if (loginSuccess.getData().getIdentity()==IdentityUtils.IDENTITY_RIDER){
                                    ConfigUtils.setIdentity(getContext(),IdentityUtils.IDENTITY_RIDER);
                                    //骑手
                                    Intent intent = new Intent(getApplicationContext(), RiderEndHomeActivity.class);
                                    startActivity(intent);
                                    LoginCodeActivity.this.finish();
                                }
                            } else {
                                // The "" + prefix turns a null message into the text "null" rather
                                // than throwing.
                                Toast.makeText(getContext(), "" + loginSuccess.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A failed request shows the numeric code from the network layer, not
                            // the server's message.
                            Toast.makeText(getContext(), "网络错误，代码：" + code, Toast.LENGTH_SHORT).show();
                        }
                    });
                break;

            case R.id.tv_service_agreement:
                // Both agreement links open ProtocolActivity. They differ only in the "type"
                // string extra, "2" here and "3" for the privacy policy, which is put into a
                // Bundle as a Serializable.
                Intent intent = new Intent(this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type","2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.tv_privacy_policy:
                Intent inPrivacy = new Intent(this, ProtocolActivity.class);
                Bundle bundlePrivacy = new Bundle();
                bundlePrivacy.putSerializable("type","3");
                inPrivacy.putExtras(bundlePrivacy);
                startActivity(inPrivacy);
                break;


        }
    }
}
