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
        // Reuses the completed-order layout with the content text set to "未评价" and the commit
        // button made visible.
        return R.layout.completed_activity;
    }

    @Override
    protected void initView() {

        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("已完成");

        tv_content=findViewById(R.id.tv_content);
        tv_content.setText("未评价");

        tv_commit=findViewById(R.id.tv_commit);
        tv_commit.setVisibility(View.VISIBLE);
        tv_commit.setOnClickListener(this);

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
                // Opens the evaluation screen without passing any order data.
                Intent intent = new Intent(this, EvaluationActivity.class);
                startActivity(intent);
                break;
        }
    }
}
