/*
 * Lets the user enter a withdrawal amount, attach a payment-code picture and post both to the
 * withdrawal endpoint, handing the amount back to the calling screen on success. Tapping the image
 * asks for storage read permission and opens the picture selector with request code 21.
 * onActivityResult stores the picked file in the shared `file` field, starts a Luban compression
 * that swaps in the smaller copy when it succeeds, and previews the picture with Glide. commit()
 * then checks the amount and `file` and sends token, money and the image as one POST.
 */
package com.example.jogging.userTerminal.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.SuccessBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.Loading;
import com.example.jogging.utils.PicUtils;
import com.google.gson.Gson;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the result extra that carries the submitted amount, parsed to a double.
     */
    public static final String EXTRA_MONEY = "extra_money";
    private TextView tv_title;
    private TextView tv_right;
    private Loading loading;
    /**
     * Picture to upload: null until a picture is chosen, set to the picked original first and then
     * possibly replaced by the compressed copy; commit() refuses to send while it is null.
     */
    File file;
    private ImageView iv_collection_code;
    private EditText et_money;
    private TextView tv_commit;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("提现");

        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        //上传个收款码
        iv_collection_code = findViewById(R.id.iv_collection_code);
        iv_collection_code.setOnClickListener(this);

        et_money = findViewById(R.id.et_money);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
    }

    public void openPic() {
        // The picker only opens after permission is granted; a denial shows a long toast and
        // leaves `file` untouched.
        requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        // Request code 21 must match the check in onActivityResult, or the picked
                        // picture is ignored.
                        PictureSelector.create(WithdrawActivity.this, 21)
                                .selectPicture(false);
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });
    }
    private int PHOTO_REQUEST_GALLERY = 2;

    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves a Uri to a filesystem path: null for a null Uri, the Uri path when there is no
     * scheme or a file scheme, and the DATA column of the first row for a content Uri; any other
     * scheme, an empty cursor or a missing column gives null.
     */
    public String getRealFilePath(Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

    public void getBitmapFromUri(Uri uri) {
        SimpleDateFormat formatterDateTime = new SimpleDateFormat("yyyyMMdd_hhmmss");
        String time = formatterDateTime.format(new Date());
        // The target name is built from a 12-hour timestamp; if PicUtils.compress reports failure
        // the method returns before touching `file` or the image view.
        if (!PicUtils.compress(getRealFilePath(uri), getFilesDir() + "P1_" + time + "_.png")) {
            return;
        }
        file = new File(getFilesDir() + "P1_" + time + "_.png");
        // wait until the compressed file has been written
        while (!file.exists()) ;
        Log.e("file========", file.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        iv_collection_code.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("data", "data======" + data);
        Log.e("TAG", "requestCode:" + requestCode + "-----resultcode:" + resultCode);
        // Only the selector's code 21 is handled, and a null Intent (nothing picked) changes
        // nothing.
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                final File cacheDir = getCacheDir();
                // `file` is set to the original straight away, so a commit made before compression
                // finishes sends the uncompressed picture.
                file = UriUtils.uri2File(pictureBean.getUri());
                Luban.with(this)
                        .ignoreBy(200)
                        .setTargetDir(cacheDir.getPath())
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file1) {
                                if (file1 != null && file1.exists()) {

                                    // Replacing `file` here means later commits upload the
                                    // compressed copy; on error the original stays in `file`.
                                    file = file1;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.w("Luban压缩", "压缩图片失败", e);
                            }
                        }).launch();
                // The preview is loaded from the picked Uri, not from whichever file will be
                // uploaded.
                Glide.with(this).load(pictureBean.getUri())
                        .centerCrop()  //指定图片缩放类,比如CenterCrop中心裁剪
                        .into(iv_collection_code);//设置图片资源
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right: {
                startActivity(new Intent(this, WithdrawalsRecordActivity.class));
            }
            break;
            case R.id.iv_collection_code: {
                //上传个收款码
                openPic();

            }
            break;
            case R.id.tv_commit: {
                //提交
                commit();

            }
            break;
        }
    }

    private void commit() {
        //提交按钮
        final String money = et_money.getText().toString().trim();
        // The amount is checked before the picture, so with both missing only the amount message
        // appears.
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "请填写寄件金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (file == null) {
            Toast.makeText(this, "请上传收款码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is dismissed in both callbacks, so it never stays up after the
        // request ends.
        loading.show();

        KJHttp http = new KJHttp();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", ConfigUtils.getUserToken(getApplicationContext()));
        httpParams.put("money", money);
        httpParams.put("img", file);
        http.post(NetConstants.outMoney, httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);
                loading.dismiss();
                Log.e("用户=上传收款码=======", "" + t);
                Gson gson = new Gson();
                SuccessBean successBean = gson.fromJson(t, SuccessBean.class);
                // Only code 200 closes the screen with RESULT_OK and the amount; any other code
                // shows the server message and keeps the form for another try.
                if (successBean.getCode() == 200) {
                    Toast.makeText(getApplicationContext(), "" + successBean.getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_MONEY, Double.parseDouble(money));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "" + successBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loading.dismiss();
                // A transport failure is only logged, so the user sees the dialog close with no
                // message.
                Log.e("失败=======", "" + errorNo + strMsg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.withdraw_activity;
    }
}
