// Stand-in for wildma PictureSelector, which no registry here serves: opens PictureSelectActivity for
// the caller's request code; the result carries a PictureBean under "picture_result".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    public static final String PICTURE_RESULT = "picture_result";

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean cropEnabled) {
        // cropEnabled is ignored here. The library crops when it is true.
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class), requestCode);
    }
}
