/*
 * Lets the user rate and comment on an order. initData reads the order id from ARGS_ORDER_ID and
 * loads the comment info, whose avatar and username fill the header and whose mobile number
 * iv_phone dials. Tapping tv_commit sends the rating bar's progress and the trimmed text for the
 * same order id. On a 200 reply it opens OrderManagementActivity with "current_item" set to "3"
 * and posts a UserOrderRefreshEvent carrying the order id on the default EventBus.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.CommentInfoBean;
import com.example.jogging.eventBus.UserOrderRefreshEvent;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.raphets.roundimageview.RoundImageView;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private RoundImageView head_img;
    private RatingBar my_rat;
    private TextView tv_name;
    private ImageView iv_phone;
    private EditText et_content;
    private TextView tv_commit;
    private Loading loading;
    /**
     * Intent extra key under which callers pass the order id as a String.
     */
    public static final String ARGS_ORDER_ID = "args_order_id";
    /**
     * Read once in initData and shared by the info request, the comment submission and the refresh
     * event.
     */
    private String orderId;

    /**
     * Null until the info request returns code 200; until then iv_phone does nothing.
     */
    private CommentInfoBean.DataBean dataBean;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("评论");

        head_img = findViewById(R.id.head_img);
        my_rat = findViewById(R.id.my_rat);
        tv_name = findViewById(R.id.tv_name);
        iv_phone = findViewById(R.id.iv_phone);
        iv_phone.setOnClickListener(this);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
        loading = new Loading(this, R.style.CustomDialog);
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra(ARGS_ORDER_ID);
        fetchData(orderId);
    }

    private void fetchData(String order_id){
        loading.show();
        NetManager.getInstance().commentInfo(order_id, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object result, String... object) {
                // The dialog is dismissed before the branches run, so every outcome closes it.
                loading.dismiss();
                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS){
                    Gson gson = new Gson();
                    CommentInfoBean data = gson.fromJson(result.toString(),CommentInfoBean.class);
                    // A body code other than 200 leaves dataBean null and toasts the server's msg.
                    if (data.getCode() == 200){
                        dataBean = data.getData();
                        Glide.with(EvaluationActivity.this).load(dataBean.getAvatar()).into(head_img);
                        tv_name.setText(dataBean.getUsername());
                    }else{
                        Toast.makeText(EvaluationActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    String msg = "网络访问失败，错误码:" + String.valueOf(errorCode);
                    Toast.makeText(EvaluationActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.evaluation_activity;
    }


    private void commitForm(){
        // getProgress, not getRating, is sent: it is an integer on the bar's max scale, which
        // equals the star count only when max equals numStars.
        int star = my_rat.getProgress();
        String contact = et_content.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and no request
        // is sent.
        if (TextUtils.isEmpty(contact)){
            Toast.makeText(this,"请填写评价",Toast.LENGTH_SHORT).show();
            return;
        }
        loading.show();
        NetManager.getInstance().comment(orderId, star, contact, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object result, String... object) {
                loading.dismiss();
                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS){
                    // Only code and msg are read from the reply, as a generic JsonObject, so no
                    // bean class is needed for this response.
                    JsonObject jsonObject = JsonParser.parseString(result.toString()).getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    String msg = jsonObject.get("msg").getAsString();
                    if (code == 200){
                        Toast.makeText(EvaluationActivity.this,"评价成功",Toast.LENGTH_SHORT).show();
                        // "current_item" is passed as the String "3", not as an int, so the
                        // receiving activity must read it as a string.
                        Intent intent = new Intent(EvaluationActivity.this,OrderManagementActivity.class);
                        intent.putExtra("current_item", "3");
                        startActivity(intent);
                        // The event carries the same orderId that was submitted, so listeners can
                        // refresh that order.
                        EventBus.getDefault().post(new UserOrderRefreshEvent(orderId));
                    }else{
                        Toast.makeText(EvaluationActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    String msg = "网络访问失败，错误码:" + String.valueOf(errorCode);
                    Toast.makeText(EvaluationActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not start the call, so no
     * CALL_PHONE permission is needed.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_phone:
                // Both the null check and the empty-number check must pass before the dialer
                // opens.
                if (dataBean != null){
                    if (!TextUtils.isEmpty(dataBean.getMobile())){
                        callPhone(dataBean.getMobile());
                    }
                }

                break;

            case R.id.tv_commit:
                // commitForm validates the text before it shows the loading dialog, so an empty
                // comment never reaches the network.
                commitForm();
                break;
        }
    }
}
