/*
 * Shows contact phone numbers fetched from the server and opens the dialer for whichever number
 * the user taps. initView binds the three number views and the loading dialog. initData reads the
 * caller's role from the intent, shows the area-number row only for STATE_USER, and then calls
 * fetchData. The response callback fills the three views and keeps the response data in dataBean,
 * which onClick reads when it dials.
 */
package com.example.jogging.userTerminal.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PhoneUtils;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.ComplaintPhoneBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;

    private View layout_area_phone;
    private TextView tv_area_phone_num;
    private TextView tv_head_phone_num;
    private TextView tv_service_phone_num;

    private Loading loading;
    /**
     * Role read from ARGS_STATE; it falls back to STATE_USER when the extra is absent.
     */
    private int state;
    /**
     * Intent extra key under which callers pass STATE_USER or STATE_RIDER.
     */
    public static final String ARGS_STATE = "args_state";

    public static final int STATE_USER = 1;
    public static final int STATE_RIDER = 2;

    private ComplaintPhoneBean.DataBean dataBean;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("联系我们");

        layout_area_phone = findViewById(R.id.layout_area_phone);
        tv_area_phone_num = findViewById(R.id.tv_area_phone_num);
        tv_head_phone_num = findViewById(R.id.tv_head_phone_num);
        tv_service_phone_num = findViewById(R.id.tv_service_phone_num);

        tv_area_phone_num.setOnClickListener(this);
        tv_head_phone_num.setOnClickListener(this);
        tv_service_phone_num.setOnClickListener(this);

        loading = new Loading(this, R.style.CustomDialog);
    }

    @Override
    public void initData() {
        state = getIntent().getIntExtra(ARGS_STATE,STATE_USER);
        // Any value other than STATE_USER hides the area row, not just STATE_RIDER; for example,
        // an extra of 5 hides it too.
        if (state == STATE_USER){
            layout_area_phone.setVisibility(View.VISIBLE);
        }else{
            layout_area_phone.setVisibility(View.GONE);
        }
        fetchData();
    }

    private void fetchData(){
        loading.show();
        NetManager.getInstance().complaintPhone(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... object) {
                // The dialog is dismissed before any branch runs, so it closes on success, on a
                // server error and on a network failure alike.
                loading.dismiss();
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS){
                    Gson gson = new Gson();
                    ComplaintPhoneBean complaintPhoneBean = gson.fromJson(result.toString(),ComplaintPhoneBean.class);
                    // Two checks must pass: the transport result must be ERROR_SUCCESS, and the
                    // body's own code must be 200. Otherwise the server's msg is toasted.
                    if (complaintPhoneBean.getCode() == 200){
                        // dataBean stays null until this line runs, so onClick dials nothing
                        // before it is set here.
                        dataBean = complaintPhoneBean.getData();
                        tv_area_phone_num.setText(dataBean.getAreaPhone());
                        tv_head_phone_num.setText(dataBean.getHeadPhone());
                        tv_service_phone_num.setText(dataBean.getCustomerPhone());
                    }else{
                        Toast.makeText(ContactUsActivity.this,complaintPhoneBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // String.valueOf on the enum puts the constant's name into the toast text.
                    String msg = "网络访问失败，错误码:" + String.valueOf(code);
                    Toast.makeText(ContactUsActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_us_activity;
    }

    @Override
    public void onClick(View view) {
        if (dataBean == null) {
            return;
        }
        // A click from any other view id matches no case and does nothing.
        switch (view.getId()){
            case R.id.tv_area_phone_num:
                PhoneUtils.dial(dataBean.getAreaPhone());
                break;

            case R.id.tv_head_phone_num:
                PhoneUtils.dial(dataBean.getHeadPhone());
                break;

            case R.id.tv_service_phone_num:
                PhoneUtils.dial(dataBean.getCustomerPhone());
                break;
        }
    }
}
