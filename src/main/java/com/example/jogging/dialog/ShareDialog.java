/*
 * Builds and shows a bottom sheet with two share buttons and reports the choice through
 * OnItemClickListener. createDialog creates the one Dialog that show later reopens, so
 * createDialog must run first.
 */
package com.example.jogging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.jogging.R;

public class ShareDialog {

    private Dialog mDialog;
    private Context mContext;

    public ShareDialog(Context mContext) {
        this.mContext = mContext;
    }

    public Dialog createDialog(final OnItemClickListener listener) {
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Converts 130 dp to pixels for the current screen density; for example, density 3.0 gives
        // 390 px.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, mContext.getResources().getDisplayMetrics());
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_view, null);
        // Tapping the sheet's background closes it without calling the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //分享到朋友圈
        view.findViewById(R.id.share_sina_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button closes the sheet first and then calls its listener method;
                // with a null listener it only closes.
                mDialog.dismiss();
                if (listener != null) {
                    listener.WeiChatPengyouQuan();
                }
            }
        });
        //微信好友
        view.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.WeiChat();
                }
            }
        });
        mDialog.setContentView(view);
        mDialog.show();
        return mDialog;
    }


    /**
     * Reuses mDialog from createDialog; mDialog is null until that call.
     */
    public Dialog show() {
        mDialog.show();
        return mDialog;
    }

    public interface OnItemClickListener {
        void WeiChatPengyouQuan();

        void WeiChat();


    }


}
