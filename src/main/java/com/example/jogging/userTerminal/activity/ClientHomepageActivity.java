/*
 * User home screen. Each time it comes to the front it reloads nickname, avatar and balance
 * through getMyInfo, and its rows and icons open the send, receive, orders, wallet, profile,
 * notification and contact screens. The balance is cached in money, so the wallet receives the
 * value from the latest successful load.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.UserMsg;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.google.gson.Gson;

import org.raphets.roundimageview.RoundImageView;

/**
 * 用户首页：寄件、取件、我的订单、钱包、个人资料、消息与联系我们
 */
public class ClientHomepageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_name;
    private RoundImageView head_img;
    private ImageView iv_msg;
    private RelativeLayout rel_send, rel_receive, rel_my_order, rel_wallet, rel_contact_us;
    /**
     * 余额，进入钱包时带上
     */
    private String money = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.client_homepage_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("首页");
        // The back icon is hidden, since this is the user's home screen.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        tv_name = findViewById(R.id.tv_name);
        head_img = findViewById(R.id.head_img);
        head_img.setOnClickListener(this);
        iv_msg = findViewById(R.id.iv_msg);
        iv_msg.setOnClickListener(this);
        rel_send = findViewById(R.id.rel_send);
        rel_send.setOnClickListener(this);
        rel_receive = findViewById(R.id.rel_receive);
        rel_receive.setOnClickListener(this);
        rel_my_order = findViewById(R.id.rel_my_order);
        rel_my_order.setOnClickListener(this);
        rel_wallet = findViewById(R.id.rel_wallet);
        rel_wallet.setOnClickListener(this);
        rel_contact_us = findViewById(R.id.rel_contact_us);
        rel_contact_us.setOnClickListener(this);
    }

    /**
     * Empty, because all loading happens in onResume.
     */
    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 资料与余额可能在其他页面改变，回到首页时重新获取
        NetManager.getInstance().getMyInfo((code, data, msg) -> {
            // Only a successful transport and a body code of 200 update the screen. Otherwise the
            // old name, avatar and money stay, and money keeps its initial "0" if no load has
            // succeeded yet.
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                UserMsg userMsg = new Gson().fromJson(data.toString(), UserMsg.class);
                if (userMsg.getCode() == 200) {
                    tv_name.setText(userMsg.getData().getNickname());
                    // Stored as text without parsing; a null money in the response would reach the
                    // wallet as null.
                    money = userMsg.getData().getMoney();
                    // Glide.with(this) binds the load to this activity's lifecycle.
                    Glide.with(this).load(userMsg.getData().getAvatar()).into(head_img);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_send:
                startActivity(new Intent(this, SendActivity.class));
                break;
            case R.id.rel_receive:
                startActivity(new Intent(this, ReceiveActivity.class));
                break;
            case R.id.rel_my_order:
                startActivity(new Intent(this, OrderManagementActivity.class));
                break;
            case R.id.rel_wallet:
                // Passes the latest cached balance string under the money key.
                startActivity(new Intent(this, MyPurseActivity.class).putExtra("money", money));
                break;
            // Tapping the avatar opens the profile screen.
            case R.id.head_img:
                startActivity(new Intent(this, PersonalInformationActivity.class));
                break;
            case R.id.iv_msg:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.rel_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
        }
    }
}
