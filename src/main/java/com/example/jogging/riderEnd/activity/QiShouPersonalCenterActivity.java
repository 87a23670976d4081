/*
 * Rider personal center: loads the rider's name and avatar whenever the screen comes to the front,
 * and opens one of four screens from its rows. The load runs in onResume rather than initData, so
 * the profile is fetched again each time the rider returns from another screen.
 */
package com.example.jogging.riderEnd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.RiderProfile;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.google.gson.Gson;

import org.raphets.roundimageview.RoundImageView;

/**
 * 骑手个人中心：个人资料、收支明细、平台奖励、工作统计
 */
public class QiShouPersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_name;
    private RoundImageView head_img;
    private RelativeLayout rel_personal_information, rel_account_details, rel_platform_rewards, rel_work_statistics;

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_personal_center_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("骑手个人中心");
        tv_name = findViewById(R.id.tv_name);
        head_img = findViewById(R.id.head_img);
        rel_personal_information = findViewById(R.id.rel_personal_information);
        rel_personal_information.setOnClickListener(this);
        rel_account_details = findViewById(R.id.rel_account_details);
        rel_account_details.setOnClickListener(this);
        rel_platform_rewards = findViewById(R.id.rel_platform_rewards);
        rel_platform_rewards.setOnClickListener(this);
        rel_work_statistics = findViewById(R.id.rel_work_statistics);
        rel_work_statistics.setOnClickListener(this);
    }

    /**
     * Left empty, because the profile request lives in onResume.
     */
    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getMyinfo answers through a callback with a transport code and the raw body. Only a
        // successful transport followed by a body code of 200 updates the views; any other outcome
        // leaves the previous name and avatar in place.
        NetManager.getInstance().getMyinfo((code, data, msg) -> {
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                // The body is parsed into RiderProfile from its text form, and only username and
                // avatar are used.
                RiderProfile riderProfile = new Gson().fromJson(data.toString(), RiderProfile.class);
                if (riderProfile.getCode() == 200) {
                    tv_name.setText(riderProfile.getData().getUsername());
                    // Glide.with(this) ties the image load to this activity's lifecycle.
                    Glide.with(this).load(riderProfile.getData().getAvatar()).into(head_img);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the four rows starts its own screen.
        switch (v.getId()) {
            case R.id.rel_personal_information:
                startActivity(new Intent(this, QiShouPersonalInformationActivity.class));
                break;
            case R.id.rel_account_details:
                startActivity(new Intent(this, QiShouAccountDetailsActivity.class));
                break;
            case R.id.rel_platform_rewards:
                startActivity(new Intent(this, PlatformRewardsActivity.class));
                break;
            case R.id.rel_work_statistics:
                startActivity(new Intent(this, WorkStatisticsActivity.class));
                break;
        }
    }
}
