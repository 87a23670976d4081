/*
 * Shows the bond a rider has paid, passed in as the args_bond_money extra, and opens
 * RefundActivity for a refund request. A confirmed refund closes this screen and hands RESULT_OK
 * back to the caller.
 */
package com.example.jogging.riderEnd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;

import java.text.DecimalFormat;

/**
 * 骑手已缴纳的保证金，可申请退款
 */
public class QiShouMarginActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_REFUND = 1;

    private TextView tv_title, tv_money, tv_tuikuan;

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_margin_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("保证金");
        tv_money = findViewById(R.id.tv_money);
        tv_tuikuan = findViewById(R.id.tv_tuikuan);
        tv_tuikuan.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // An absent extra reads as 0. The pattern #.## drops trailing zeros and keeps at most two
        // decimals, so 300.0 shows as 300 and 99.5 as 99.5.
        double money = getIntent().getDoubleExtra("args_bond_money", 0);
        tv_money.setText("已缴纳保证金：" + new DecimalFormat("#.##").format(money) + "元");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 退款申请已提交，个人资料需要重新加载
        if (requestCode == REQUEST_REFUND && resultCode == RESULT_OK) {
            // Forwards the result, so the screen that opened this one also sees RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tuikuan) {
            startActivityForResult(new Intent(this, RefundActivity.class), REQUEST_REFUND);
        }
    }
}
