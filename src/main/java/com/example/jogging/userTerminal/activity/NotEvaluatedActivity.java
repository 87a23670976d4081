/*
 * Shows a completed order's evaluation state from the "args_evaluation_state" extra. For an order
 * not yet evaluated it shows a button that opens EvaluationActivity with the order id. The rating
 * bar always starts at 0.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;

/**
 *  未评价
 */
public class NotEvaluatedActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title,tv_content,tv_commit;
    private RatingBar my_rat;

    @Override
    protected int getLayoutId() {
        return R.layout.completed_activity;
    }

    @Override
    protected void initView() {

        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("已完成");

        tv_content=findViewById(R.id.tv_content);
        tv_commit=findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        // 已评价的订单不能再评价
        if (getIntent().getIntExtra("args_evaluation_state", 0) == 1) {
            tv_content.setText("已评价");
            tv_commit.setVisibility(View.GONE);
        } else {
            // Reached for 0, for a missing extra and for any value other than 1.
            tv_content.setText("未评价");
            tv_commit.setVisibility(View.VISIBLE);
        }

        my_rat=findViewById(R.id.my_rat);
        //设置分数
        my_rat.setRating(0);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_commit:
                Intent intent = new Intent(this, EvaluationActivity.class);
                // Forwards the "args_order_id" extra from this screen's own Intent, which is null
                // if the caller didn't set it.
                intent.putExtra(EvaluationActivity.ARGS_ORDER_ID, getIntent().getStringExtra("args_order_id"));
                startActivity(intent);
                break;
        }
    }
}
