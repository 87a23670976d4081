/*
 * Modal dialog that shows a given text with two buttons. The share image reports to an
 * OnSureListener with confirm set to true, while the submit image only closes the dialog. Touching
 * outside does not cancel it.
 */
package com.example.jogging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.jogging.R;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnSureListener listenerSure;
    private TextView contentTxt;
    private ImageView submitTxt;

    private String content;
    private ImageView iv_share;


    public CommomDialog(FragmentActivity mContext, int themeResId, String content, OnSureListener listenerSure) {
        super(mContext, themeResId);
        this.mContext = mContext;
        this.content = content;
        this.listenerSure = listenerSure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        // initView runs after setContentView, because findViewById only finds views once the
        // layout is set.
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.content);
        submitTxt = findViewById(R.id.submit);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        submitTxt.setOnClickListener(this);

        contentTxt.setText(content);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // The listener is optional. The dialog stays open after it is called, so closing
                // is left to the listener, which gets this dialog as its first argument.
                if(listenerSure!=null){
                    listenerSure.onSureClick(this,true);
                }
                break;
            case R.id.submit:
                this.dismiss();
                break;
        }
    }

    public interface OnSureListener{
        void onSureClick(Dialog dialog, boolean confirm);
    }
}
