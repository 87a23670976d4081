/*
 * Collects recipient name, phone, region and detailed address, saves them on the server and
 * returns the saved address to the calling screen as the activity result. The region comes from
 * SelectAddressActivity, started with request code 1. Its RESULT_OK fills the region fields, while
 * RESULT_COMMON_ADDRESS passes an existing address straight back without saving. The commit button
 * checks the fields in order, sends them with tjaddress, and on code 200 builds an AddressBean
 * from the server reply and returns it under EXTRA_ADDRESS_INFO.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.example.jogging.userTerminal.bean.Tjaddress;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

public class JiJianActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_title,tv_select_area_label,tv_adress,tv_commit;
    private RelativeLayout rel_select_area;
    private EditText et_name,et_phone,et_details_dress;
    /**
     * The region fields are filled only by a RESULT_OK address pick; an empty area_code blocks
     * commit with "请选择地区".
     */
    private String area_code;
    private String town_name;
    private String town_code;
    private String longitude;
    private String latitude;
    /**
     * Starts as "", unlike the other region fields, which stay null until an address is picked.
     */
    private String country_name = "";

    private Loading loading;

    /**
     * Only the value "SendActivity" keeps the layout's default region label; any other value, or
     * no extra at all, switches it to the village-level label.
     */
    public static final String ARGS_FROM = "args_from";
    /**
     * Key for the AddressBean returned to the caller, both after a commit and when a common
     * address is passed through.
     */
    public static final String EXTRA_ADDRESS_INFO = "extra_address_info";
    @Override
    protected int getLayoutId() {
        return R.layout.jijian_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("收件人信息");

        tv_select_area_label = findViewById(R.id.tv_select_area_label);

        rel_select_area = findViewById(R.id.rel_select_area);
        rel_select_area.setOnClickListener(this);

        tv_adress = findViewById(R.id.tv_adress);

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_details_dress = findViewById(R.id.et_details_dress);

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

            Intent intent = getIntent();

            String args = intent.getStringExtra(ARGS_FROM);

            if(!"SendActivity".equals(args)){
                //寄件人界面不需要显示详细地址
                //详细地址、区域
                tv_select_area_label.setText("地区选择（详细到村）");
            }

    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("requestCode===",requestCode+"");
        // Only request code 1, the address picker, is handled; other codes are ignored.
        switch (requestCode){
            case 1:
                //选择地址页面返回结果
                if(data!=null) {

                    AddressBean address = data.getParcelableExtra("extra_select_address");
                    // 假定地址选择页面返回给我们一个地址对象
                    switch (resultCode) {
                        case RESULT_OK:
                            area_code = address.getAreaCode();
                            town_code = address.getTownCode();
                            town_name = address.getTownName();
                            country_name = address.getCountryName();
                            // Coordinates are kept as text for the request; a latitude of 30.5
                            // becomes "30.5".
                            longitude = Double.toString(address.getLongitude());
                            latitude = Double.toString(address.getLatitude());
                            tv_adress.setText(address.getFormatAddress());
                            // 显示到地址按钮上／其他地方

                            break;
                        // The picked common address is forwarded unchanged and this screen
                        // finishes without sending anything to the server.
                        case SelectAddressActivity.RESULT_COMMON_ADDRESS:
                            //把地址返回给上个页面
                            Intent backResult = new Intent();
                            backResult.putExtra(EXTRA_ADDRESS_INFO,address);
                            setResult(RESULT_OK,backResult);
                            finish();
                            break;
                    }
                }
                break;
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rel_select_area:
                //地区选择
                Intent intent = new Intent(this,SelectAddressActivity.class);
                intent.putExtra("option_hide_common_address",false);
                // option_verify_range is copied from this screen's own intent, defaulting to
                // false, so the caller decides whether the picker checks the range.
                intent.putExtra("option_verify_range",getIntent().getBooleanExtra("option_verify_range",false));
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_commit:
                //提交寄件人信息
                String name = et_name.getText().toString();
                String phone = et_phone.getText().toString();
                String details = et_details_dress.getText().toString();

                String address = tv_adress.getText().toString();

                // Checks stop at the first failure, each with its own toast: name, phone present,
                // phone exactly 11 characters, region picked, details present. Only length is
                // checked, so "1380013800" (10 characters) is rejected but letters are not. The
                // tv_adress text is not checked.
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(JiJianActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(JiJianActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(phone.length()!=11){
                    Toast.makeText(JiJianActivity.this, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(area_code)){
                    Toast.makeText(JiJianActivity.this, "请选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(details)){
                    Toast.makeText(JiJianActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("phone====",phone+"");
                loading.show();
                // "2" is passed as a fixed argument; address is the formatted text the picker put
                // into tv_adress.
                NetManager.getInstance().tjaddress(name, phone, address, "2",
                        area_code, town_code, town_name, country_name, longitude, latitude, details, new NetManager.RequestCallback() {
                            @Override
                            public void onResult(NetConstants.NetErrorCode errorCode, Object obj, String... extra) {
                                loading.dismiss();
                                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                                    Log.e("寄件人信息保存=",obj+"");

                                    Tjaddress tjaddress = new Gson().fromJson(obj.toString(), Tjaddress.class);
                                    // A non-200 code or a failed call only dismisses the loading
                                    // dialog, and the screen stays open for another try.
                                    if(tjaddress.getCode()==200){

                                        Intent intent = new Intent();

                                        Tjaddress.DataBean dataBean = tjaddress.getData();
                                        AddressBean addressBean = new AddressBean();
                                        addressBean.setName(dataBean.getName());
                                        // The id arrives as a string; a non-numeric id makes
                                        // Integer.parseInt throw NumberFormatException.
                                        addressBean.setId(Integer.parseInt(dataBean.getId()));
                                        addressBean.setAddress(dataBean.getAddress());
                                        addressBean.setAreaCode(dataBean.getArea_code());
                                        addressBean.setTownCode(dataBean.getTown_code());
                                        addressBean.setTownName(dataBean.getTown_name());
                                        addressBean.setCountryName(dataBean.getCountry_name());
                                        addressBean.setRunningMoney(dataBean.getRunning_money());
                                        addressBean.setFastMoney(dataBean.getFast_money());

                                        //把地址返回给上个页面

                                        intent.putExtra(EXTRA_ADDRESS_INFO,addressBean);
                                        // The returned bean holds the values from the server
                                        // reply, including the two money fields, not the local
                                        // fields; coordinates are not copied into it.
                                        setResult(RESULT_OK,intent);
                                        finish();


                                    }
                                }
                            }
                        });

                break;
        }
    }

}
