/*
 * Shows a wallet balance that the caller passes as the string extra "money", with links to account
 * details, coupons and withdrawal. The balance is kept in the money field and shown through one
 * DecimalFormat. A successful withdrawal, returned through onActivityResult, subtracts the
 * withdrawn amount from that local value instead of loading the balance again.
 */
package com.example.jogging.userTerminal.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;

import java.text.DecimalFormat;

/**
 * 我的钱包
 */
public class MyPurseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to tell a withdrawal result apart from others.
     */
    private static final int REQUEST_WITHDRAW = 1;

    private TextView tv_title, tv_money, tv_withdraw;
    private RelativeLayout rel_account_details,rel_coupon;
    /**
     * Shows up to five decimal places and drops trailing zeros: 12.50 shows "12.5", 3.0 shows "3",
     * and 0.123456 rounds to "0.12346".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#####");
    private double money;

    @Override
    protected int getLayoutId() {
        return R.layout.my_purse_activity;
    }

    @Override
    protected void initView() {
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("我的钱包");

        rel_account_details=findViewById(R.id.rel_account_details);
        rel_account_details.setOnClickListener(this);

        rel_coupon=findViewById(R.id.rel_coupon);
        rel_coupon.setOnClickListener(this);

        tv_withdraw=findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);

        tv_money = findViewById(R.id.tv_money);
    }

    @Override
    public void initData() {
        String balance = getIntent().getStringExtra("money");
        try {
            // A missing extra makes parseDouble throw on null, and text that is not a number
            // throws NumberFormatException. Both are caught and the balance falls back to 0.
            money = Double.parseDouble(balance);
        } catch(Exception ignored){
            money = 0.0d;
        }
        tv_money.setText(decimalFormat.format(money));
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            //账户明细
            case R.id.rel_account_details:
                startActivity(new Intent(this,AccountDetailsActivity.class));
                break;
                //优惠卷
            case R.id.rel_coupon:
                Intent intent = new Intent(this, CouponActivity.class);
                intent.putExtra("args_click_item",false);
                startActivity(intent);
                break;
                //提现
            case R.id.tv_withdraw:
                Intent intent1 = new Intent(this, WithdrawActivity.class);
                // Started for a result so the withdrawn amount can update the balance shown here.
                startActivityForResult(intent1, REQUEST_WITHDRAW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case REQUEST_WITHDRAW:
                // 提现成功
                if(resultCode == Activity.RESULT_OK && null != data){
                    // With no "extra_money" extra the amount defaults to 0, so the balance stays
                    // the same.
                    double amount = data.getDoubleExtra("extra_money", 0.0d);
                    money -= amount;
                    // Clamps at zero: a balance of 10 after a withdrawal of 15 becomes -5, which
                    // is shown as 0.
                    money = Math.max(money, 0.0d);
                    tv_money.setText(decimalFormat.format(money));
                }
                break;
            default:
                // Other request codes are passed to the superclass unchanged.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
