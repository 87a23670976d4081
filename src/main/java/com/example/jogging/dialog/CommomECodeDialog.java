/*
 * Dialog that fetches and shows the pick-up number and image for one order, using the content
 * string as the order ID. initView starts the request during onCreate, and a Loading dialog shows
 * until the callback returns. A successful response is parsed with Gson into PickupCode, and its
 * data fills the number text and the image view; other outcomes show a toast. The submit image
 * only notifies OnCloseListener and leaves closing to it.
 */
package com.example.jogging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.bean.PickupCode;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

public class CommomECodeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener listener;
    private ImageView submitTxt;
    private ImageView iv_er_code;
    private TextView tv_pick_number;
    private Loading loading;

    private String content;


    /**
     * The activity is stored as mContext and later cast back to FragmentActivity to check
     * isDestroyed; this parameter type is what makes that cast hold.
     */
    public CommomECodeDialog(FragmentActivity mContext, int themeResId, String content, OnCloseListener listener) {
        super(mContext, themeResId);
        this.mContext = mContext;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_er_code_commom);
        setCanceledOnTouchOutside(false);
        initView();
        Log.e("content====",""+content);
    }

    private void initView() {
        loading = new Loading(getContext(),R.style.CustomDialog);
        submitTxt = findViewById(R.id.submit);
        iv_er_code = findViewById(R.id.iv_er_code);
        tv_pick_number = findViewById(R.id.tv_pick_number);
        submitTxt.setOnClickListener(this);
        requestCode(content+"");

    }

    private void requestCode(String orderID){
        loading.show();
        // The callback updates the views, which assumes it runs on the main thread. It may arrive
        // after the dialog has been dismissed, or after its activity is gone, when it stops here.
        NetManager.getInstance().pickcode(orderID, (errorCode, body, s) -> {
            loading.dismiss();
            // Loading is dismissed before this check, so it does not stay on screen when the
            // callback bails out.
            if (((FragmentActivity) mContext).isDestroyed()) {
                return;
            }
            if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS){
                Gson gson = new Gson();
                PickupCode pickupCode = gson.fromJson(body.toString(),PickupCode.class);
                // A transport success can still carry an application error. Only code 200 fills
                // the views; any other code shows the server's msg.
                if (pickupCode.getCode() == 200){
                    PickupCode.DataBean dataBean = pickupCode.getData();
                    tv_pick_number.setText(dataBean.getPick_number());
                    Glide.with(getContext()).load(dataBean.getPick_img()).into(iv_er_code);
                }else {
                    Toast.makeText(getContext(),pickupCode.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }else {
                // The message reports a network failure followed by the numeric errorCode.
                Toast.makeText(getContext(),"网络访问失败，错误码:"+errorCode,Toast.LENGTH_SHORT).show();
            }
        });
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (listener != null){
                    listener.onClick(this, true);
                }
                break;
        }
    }

    public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
    }
}
