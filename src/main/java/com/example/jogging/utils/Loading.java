/*
 * A dialog whose only content is a ProgressBar in the caller's theme; being non-cancellable, back
 * presses and outside taps leave it open, so the caller must dismiss it.
 */
package com.example.jogging.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class Loading extends Dialog {

    public Loading(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
