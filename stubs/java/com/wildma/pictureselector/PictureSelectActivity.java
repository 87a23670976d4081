// Stand-in for wildma PictureSelector's picking screen: asks the platform's gallery for an image and
// hands the chosen uri back as a PictureBean under "picture_result".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PictureSelectActivity extends Activity {
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes straight to the gallery. The library first offers a choice of camera or album.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT, new PictureBean(data.getData())));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
