/*
 * Collects a rider applicant's name, phone, home address, detail text and service area, then
 * submits them and, on success, opens the ID-card upload screen. The service area comes back from
 * SelectAddressActivity through onActivityResult and is kept in addressBean, which both the
 * request and the next screen read. submit and uploadActivity are protected hooks: onClick keeps
 * the validation and the response handling, while a subclass can swap the request or the follow-up
 * screen without touching that flow.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.riderEnd.activity.IdentityInformationUploadActivity;
import com.example.jogging.utils.Loading;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 骑手申请：姓名、电话、住址与服务区域(checkCard)，然后上传身份证
 */
public class IdentityInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the address picker's result.
     */
    private static final int REQUEST_SELECT_ADDRESS = 1;

    protected TextView tv_title;
    private TextView tv_adress, tv_commit;
    private EditText et_name, et_phone, et_home_address, et_details_dress;
    private RelativeLayout rel_select_area;
    private Loading loading;
    /**
     * Chosen service area; it stays null until a pick returns one, and onClick refuses to submit
     * while it is null, so submit can read it without a check.
     */
    protected AddressBean addressBean;

    @Override
    protected int getLayoutId() {
        return R.layout.identity_information_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("身份信息");
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_home_address = findViewById(R.id.et_home_address);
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

    /**
     * 提交申请资料
     */
    protected void submit(String name, String phone, String homeAddress, String detail, NetManager.RequestCallback callback) {
        // Sends the formatted area together with its area code, town code and town name; it is
        // called only after onClick has confirmed that addressBean is set.
        NetManager.getInstance().checkCard(name, phone, homeAddress, addressBean.getFormatAddress(), detail,
                addressBean.getAreaCode(), addressBean.getTownCode(), addressBean.getTownName(), callback);
    }

    /**
     * 资料通过后上传身份证的页面
     */
    protected Class<?> uploadActivity() {
        return IdentityInformationUploadActivity.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_select_area:
                startActivityForResult(new Intent(this, SelectAddressActivity.class), REQUEST_SELECT_ADDRESS);
                break;
            case R.id.tv_commit:
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String homeAddress = et_home_address.getText().toString().trim();
                String detail = et_details_dress.getText().toString().trim();
                // Checks run in field order and stop at the first failure, so only one toast
                // shows; the detail field is not checked and may be sent empty.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length-only check: any 11 characters pass.
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(homeAddress)) {
                    Toast.makeText(this, "请输入家庭住址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (addressBean == null) {
                    Toast.makeText(this, "请选择服务区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.show();
                submit(name, phone, homeAddress, detail, (code, data, msg) -> {
                    loading.dismiss();
                    if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        JsonObject jsonObject = JsonParser.parseString(data.toString()).getAsJsonObject();
                        // A transport success can still carry a business error, so only body code
                        // 200 moves on; otherwise the body's msg is shown and the form stays open.
                        if (jsonObject.get("code").getAsInt() == 200) {
                            Intent intent = new Intent(this, uploadActivity());
                            // The chosen area travels to the upload screen under the key
                            // args_address.
                            intent.putExtra("args_address", addressBean);
                            startActivity(intent);
                            // Closing here means going back from the upload screen does not return
                            // to this filled-in form.
                            finish();
                        } else {
                            Toast.makeText(getContext(), jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "网络错误，代码：" + code, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
