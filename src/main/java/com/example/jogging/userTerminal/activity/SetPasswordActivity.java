/*
 * Completes sign-up by setting a password and a home area for the phone number passed in the phone
 * extra. The area comes from SelectAddressActivity through onActivityResult. onClick then checks
 * the two password fields and the address and sends both passwords hashed with MD5Utils.ecoder,
 * together with the area's codes, names and coordinates. On body code 200 it restarts the app at
 * LoginActivity in a cleared task.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.LoginActivity;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.example.jogging.utils.MD5Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 注册后设置密码与所在地址
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the address picker's result.
     */
    private static final int REQUEST_SELECT_ADDRESS = 1;

    private ImageView iv_back;
    private TextView tv_title, tv_commit, tv_adress;
    private EditText et_passward_new, et_passward, et_details_dress;
    private RelativeLayout rel_select_area;
    private Loading loading;

    /**
     * Phone number from the extra; it is passed unchanged to setPass and is not checked here.
     */
    private String phone;
    private AddressBean addressBean;

    @Override
    protected int getLayoutId() {
        return R.layout.set_password_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置密码");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_passward_new = findViewById(R.id.et_passward_new);
        et_passward = findViewById(R.id.et_passward);
        rel_select_area = findViewById(R.id.rel_select_area);
        rel_select_area.setOnClickListener(this);
        tv_adress = findViewById(R.id.tv_adress);
        et_details_dress = findViewById(R.id.et_details_dress);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        phone = getIntent().getStringExtra("phone");
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; only missing data or a missing address leaves the
        // previous choice in place.
        if (requestCode == REQUEST_SELECT_ADDRESS && data != null) {
            addressBean = data.getParcelableExtra(SelectAddressActivity.EXTRA_SELECT_ADDRESS);
            if (addressBean != null) {
                tv_adress.setText(addressBean.getFormatAddress());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_select_area:
                startActivityForResult(new Intent(this, SelectAddressActivity.class), REQUEST_SELECT_ADDRESS);
                break;
            case R.id.tv_commit:
                // The password fields are not trimmed, so spaces count toward the length and must
                // match exactly; only the detail text is trimmed.
                String passward_new = et_passward_new.getText().toString();
                String passward = et_passward.getText().toString();
                String detail = et_details_dress.getText().toString().trim();
                if (TextUtils.isEmpty(passward_new)) {
                    showToast("请输入密码");
                    return;
                }
                // Bounds are inclusive: 6 to 20 characters pass, while 5 or 21 fail; the kinds of
                // characters are not checked.
                if (passward_new.length() < 6 || passward_new.length() > 20) {
                    showToast("密码为6-20位数字或者字母或者字符");
                    return;
                }
                // This runs after the length check, so a mismatch is reported only once the first
                // field has a valid length.
                if (!TextUtils.equals(passward_new, passward)) {
                    showToast("两次密码输入不一致");
                    return;
                }
                if (addressBean == null) {
                    showToast("请选择地区");
                    return;
                }
                if (TextUtils.isEmpty(detail)) {
                    showToast("请输入详细地址");
                    return;
                }
                loading.show();
                // Both entries are hashed and sent even though they are equal by now. The
                // coordinates go as strings from Double.toString, so 30.5 becomes "30.5".
                NetManager.getInstance().setPass(MD5Utils.ecoder(passward_new), MD5Utils.ecoder(passward),
                        addressBean.getFormatAddress(), detail, addressBean.getAreaCode(), addressBean.getTownCode(),
                        addressBean.getTownName(), addressBean.getCountryName(), Double.toString(addressBean.getLongitude()),
                        Double.toString(addressBean.getLatitude()), phone, (code, data, msg) -> {
                            loading.dismiss();
                            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                                JsonObject jsonObject = JsonParser.parseString(data.toString()).getAsJsonObject();
                                if (jsonObject.get("code").getAsInt() == 200) {
                                    showToast("密码设置成功，请登录");
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes every activity in the task
                                    // before login opens, so back from login cannot return to the
                                    // sign-up screens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showToast(jsonObject.get("msg").getAsString());
                                }
                            } else {
                                showToast("网络错误，代码：" + code);
                            }
                        });
                break;
        }
    }
}
