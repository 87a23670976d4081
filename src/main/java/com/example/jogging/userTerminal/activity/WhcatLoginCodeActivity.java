/*
 * Logs in with a phone number and SMS code while linking that number to the openid received in the
 * launching intent. The get-code button asks NetManager to send a code and, on success, counts
 * down 60 seconds on its own label. The login button posts mobile, code and openid to
 * NetConstants.wxbinding, and only a 200 reply leads to a second post to NetConstants.wxlogin. A
 * 200 from that second call yields a token, which is saved through NetService and ConfigUtils
 * before the identity value chooses the next screen.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.os.CountDownTimer;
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
import com.example.jogging.net.NetService;
import com.example.jogging.riderEnd.activity.RiderEndHomeActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.IdentityUtils;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class WhcatLoginCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 验证码登录
     */
    private TextView tv_paw_login;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private EditText et_phone;
    private TextView tv_get_code;
    private EditText et_code;
    private TextView tv_code_login;
    private Loading loading;

    /**
     * Overwritten in initData by the "openid" intent extra; getStringExtra returns null when that
     * extra is absent.
     */
    String  openid = "";


    @Override
    protected int getLayoutId() {
        return R.layout.login_code_activity;
    }

    @Override
    protected void initView() {
        tv_paw_login = findViewById(R.id.tv_paw_login);
        tv_paw_login.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("验证码登录");
        // The header's right slot is reused as a visible 注册 link that onClick handles.
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("注册");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);

        tv_code_login = findViewById(R.id.tv_code_login);
        tv_code_login.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);

    }

    @Override
    public void initData() {

        /**初始化加载框*/
        loading = new Loading(WhcatLoginCodeActivity.this,R.style.CustomDialog);


        openid = getIntent().getStringExtra("openid");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_get_code:
                // Shown until NetManager answers; the phone text is sent exactly as typed.
                loading.show();
                NetManager.getInstance().getVrCode(et_phone.getText().toString(), new NetManager.RequestCallback(){
                    @Override
                    public void onResult(NetConstants.NetErrorCode code, Object data, String... args) {
                        loading.dismiss();
                        // On success the label counts down; on any error it is reset at once so
                        // the user can request again.
                        if (code == NetConstants.NetErrorCode.ERROR_SUCCESS){
                            //倒计时
                            CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    tv_get_code.setText(millisUntilFinished / 1000 + "秒");
                                }
                                @Override
                                public void onFinish() {
                                    tv_get_code.setText("重新获取验证码");
                                }
                            };
                            countDownTimer.start();
                        }else {
                            tv_get_code.setText("重新获取验证码");
                        }
                    }
                });

                break;
            case R.id.tv_right:
                // Registration opens on top, and this screen stays in the back stack.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_paw_login:
                // Switching to password login finishes this screen so the two do not stack.
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;

            case R.id.tv_code_login:

                // Inputs are read as typed; the ""+ below turns each into a form value, even when
                // empty.
                String strPhone = et_phone.getText().toString();
                String strCode = et_code.getText().toString();

                loading.show();
                final KJHttp kjHttp1 = new KJHttp();
                final HttpParams params1 = new HttpParams();
                params1.put("mobile",""+strPhone);
                params1.put("code",""+strCode);
                params1.put("openid",""+openid);
                // Loading is dismissed in both callbacks of this first request; the nested wxlogin
                // call runs with no loading dialog shown.
                kjHttp1.post(NetConstants.wxbinding, params1, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        loading.dismiss();
                        super.onSuccess(t);
                        Log.e("微信绑定=======", "" + t);
                        LoginSuccess loginSuccess = new Gson().fromJson(t,LoginSuccess.class);
                        // Binding must succeed first; the wxlogin call that follows uses only the
                        // openid.
                        if (loginSuccess.getCode()==200){
                            final KJHttp kjHttp = new KJHttp();
                            final HttpParams params = new HttpParams();
                            params.put("openid",""+openid);
                            kjHttp.post(NetConstants.wxlogin, params, new HttpCallBack() {
                                @Override
                                public void onSuccess(String t) {
                                    super.onSuccess(t);
                                    Log.e("微信登录=======", "" + t);
                                    LoginSuccess loginSuccess = new Gson().fromJson(t,LoginSuccess.class);
                                    if (loginSuccess.getCode()==200){
                                        // The token goes both to the NetService instance and to
                                        // ConfigUtils with the application context.
                                        NetService.getInstance().setUserToken(loginSuccess.getData().getToken());

                                        ConfigUtils.setUserToken(WhcatLoginCodeActivity.this.getApplicationContext(),loginSuccess.getData().getToken());
                                        // Identity routing: 0 goes to identity selection, 1 to
                                        // client home, 2 to the rider application, and 3 to rider
                                        // home. Any other value stores the token but stays on this
                                        // screen.
                                        if (loginSuccess.getData().getIdentity() == IdentityUtils.IDENTITY_VISITOR){
                                            // Each branch stores the identity through ConfigUtils,
                                            // opens its screen and finishes this one.
                                            ConfigUtils.setIdentity(WhcatLoginCodeActivity.this,IdentityUtils.IDENTITY_VISITOR);
                                            Intent intenMine = new Intent(getApplicationContext(), IdentitySelectionActivity.class);
                                            startActivity(intenMine);
                                            finish();
                                        }
                                        if (loginSuccess.getData().getIdentity() == IdentityUtils.IDENTITY_USER){
                                            ConfigUtils.setIdentity(WhcatLoginCodeActivity.this,IdentityUtils.IDENTITY_USER);
                                            Intent intenMine = new Intent(getApplicationContext(), ClientHomepageActivity.class);
                                            startActivity(intenMine);
                                            finish();
                                        }
                                        if (loginSuccess.getData().getIdentity() == IdentityUtils.IDENTITY_RIDER_VERIFY){
                                            ConfigUtils.setIdentity(WhcatLoginCodeActivity.this,IdentityUtils.IDENTITY_RIDER_VERIFY);
                                            Intent intenMine = new Intent(getApplicationContext(), IdentityInformationActivity.class);
                                            startActivity(intenMine);
                                            finish();
                                        }
                                        if (loginSuccess.getData().getIdentity() == IdentityUtils.IDENTITY_RIDER){
                                            ConfigUtils.setIdentity(WhcatLoginCodeActivity.this,IdentityUtils.IDENTITY_RIDER);
                                            Intent intenMine = new Intent(getApplicationContext(), RiderEndHomeActivity.class);
                                            startActivity(intenMine);
                                            finish();
                                        }
                                    }else {
                                        // A non-200 login reply shows the server message and
                                        // leaves the user on this screen.
                                        Toast.makeText(WhcatLoginCodeActivity.this.getApplicationContext(),""+loginSuccess.getMsg(),Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    super.onFailure(errorNo, strMsg);
                                    // Only logs; no toast is shown, and the outer callback has
                                    // already dismissed the loading dialog.
                                    Log.e("失败=======", errorNo + strMsg);
                                }
                            });
                        }else {
                            // Binding refused: the server message is shown and wxlogin is never
                            // called.
                            Toast.makeText(WhcatLoginCodeActivity.this.getApplicationContext(),""+loginSuccess.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        // A failed binding request hides the loading dialog and only logs.
                        loading.dismiss();
                        Log.e("失败=======", errorNo + strMsg);
                    }
                });

                break;

            default:
                break;
        }
    }
}
