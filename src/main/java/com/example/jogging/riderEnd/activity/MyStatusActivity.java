/*
 * Displays the time passed in the "remove_time" extra, followed by a fixed suffix, and lets the
 * rider open ContactUsActivity in its rider state from the tv_shensu button.
 */
package com.example.jogging.riderEnd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.userTerminal.activity.ContactUsActivity;

public class MyStatusActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_remove_time;
    private TextView tv_shensu;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的状态");

        tv_shensu = findViewById(R.id.tv_shensu);
        tv_shensu.setOnClickListener(this);
        tv_remove_time = findViewById(R.id.tv_remove_time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_my_status_activity;
    }

    @Override
    public void initData() {
        String remove_time = getIntent().getStringExtra("remove_time");
        // If the extra is missing, getStringExtra returns null and the concatenation shows the
        // literal text "null" before the suffix.
        tv_remove_time.setText(remove_time+"解冻");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shensu:
                Intent intent = new Intent(this, ContactUsActivity.class);
                // ContactUsActivity receives STATE_RIDER under the "args_state" key, the same key
                // and constant it declares.
                intent.putExtra("args_state", ContactUsActivity.STATE_RIDER);
                startActivity(intent);
                break;
        }
    }
}
