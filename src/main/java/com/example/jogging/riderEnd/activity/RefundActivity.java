/*
 * Lets a rider send a refund request with an image of their payment code. Tapping iv_shou_code
 * opens the gallery picker. onActivityResult shows the chosen picture and compresses it with
 * Luban, and tapping tv_tuikuan posts it with the user token to the refund endpoint. The field
 * file is the shared state: it starts as the picked file, is replaced by the compressed copy when
 * compression succeeds, and must be non-null before a submit is sent. A camera/gallery popup and
 * helpers that turn a Uri into a path or a compressed bitmap also write to file or the image view.
 */
package com.example.jogging.riderEnd.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.net.NetConstants;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.Loading;
import com.example.jogging.utils.PicUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

public class RefundActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private ImageView iv_shou_code;
    private TextView tv_tuikuan;
    /**
     * Created in initData rather than initView; request shows it and both HTTP callbacks dismiss
     * it.
     */
    private Loading loading;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("退费");
        iv_shou_code = findViewById(R.id.iv_shou_code);
        // The payment-code image view is also the button that starts picking a picture.
        iv_shou_code.setOnClickListener(this);
        tv_tuikuan = findViewById(R.id.tv_tuikuan);
        tv_tuikuan.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // request relies on this dialog existing before the submit button can be tapped.
        loading = new Loading(this, R.style.CustomDialog);
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void setScreenBgLight() {
        // Restores full window opacity after the popup closes; setScreenBgDarken undoes the same
        // attributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1.0f;
        getWindow().setAttributes(lp);
    }

    private void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Makes the window half transparent while the popup is open; the popup's dismiss listener
        // calls setScreenBgLight to undo it.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    /**
     * Request code sent with the camera intent; the gallery picker uses its own code 21, not these
     * fields.
     */
    private int PHOTO_REQUEST_CAREMA = 3;// 拍照
    private int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    /**
     * Set by camera and given to the camera app as the output location for the photo.
     */
    private File tempFile;//用来保存拍摄照片的文件
    /**
     * Kept as a field so the option listeners can dismiss it; each call to showPopupwindow
     * replaces it.
     */
    PopupWindow popupWindow = null;

    public void showPopupwindow() {
        // Darkens the window before showing the popup; every way the popup closes, including the
        // option buttons, goes through dismiss and so through the listener that restores it.
        setScreenBgDarken();
        View view = View.inflate(this, R.layout.item_img_icon_popupwindow_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置点击屏幕其它地方使其消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBgLight();
            }
        });

        //弹出PopupWindow界面设置点击事件
        setOnPopupViewClick(view);
    }

    /**
     * Each option dismisses the popup before acting, so the window is already restored when the
     * camera or picker opens; cancel only dismisses.
     */
    private void setOnPopupViewClick(View view) {
        TextView view_paizhao = view.findViewById(R.id.text_paizhao);
        TextView view_xiangce = view.findViewById(R.id.text_xiangce);
        TextView view_quxiao = view.findViewById(R.id.text_quxiao);
        view_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                camera();
            }
        });
        view_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openPic();
            }
        });
        view_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // Only the fully mounted state counts; any other storage state, including read-only,
        // returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private Uri imageUri;

    /**
     * 启动相机拍照
     */
    public void camera() {
        // Names the output after the current time to the second, in the external storage root; the
        // File is only a path until the camera writes to it.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String filename = timeStampFormat.format(new Date());
        tempFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
        // All three permissions must be granted; on denial only a long toast is shown and no
        // camera starts.
        requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                //判断是否有SD卡
                if (hasSdcard()) {
                    imageUri = Uri.fromFile(tempFile);
                    //通过FileProvider创建一个content类型的Uri
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageUri = FileProvider.getUriForFile(RefundActivity.this, "com.example.jogging.fileProvider", tempFile);
                    }
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= 24) {
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定照片保存路径（SD卡）
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // The result comes back to onActivityResult under request code 3.
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                } else {
                    Toast.makeText(getApplicationContext(), "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                    Log.e("asd", "设备没有SD卡");
                }
            }

            @Override
            public void denied() {
                Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * openPic  打开相册
     */
    public void openPic() {
        // Needs only read storage; the picker starts with request code 21, the one
        // onActivityResult matches.
        requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                PictureSelector.create(RefundActivity.this, 21)
                        .selectPicture(false);
            }

            @Override
            public void denied() {
                Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("data", "data======" + data);
        Log.e("TAG", "requestCode:" + requestCode + "-----resultcode:" + resultCode);
        // Only the gallery picker's code is handled, and a null data leaves file and the preview
        // as they were.
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                // 设置压缩后文件存储位置
                File targetDirFile = getCacheDir();
                // file first holds the original picked file, so a submit before compression
                // finishes, or after it fails, sends the original.
                file = UriUtils.uri2File(pictureBean.getUri());
                // ignoreBy(200) leaves images under 200 KB as they are, and output goes to the
                // app's cache directory; launch compresses asynchronously and only onSuccess
                // changes file.
                Luban.with(this)
                        .ignoreBy(200)
                        .setTargetDir(targetDirFile.getPath())
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File fileSuc) {
                                // The compressed copy replaces the original only if it actually
                                // exists on disk.
                                if (fileSuc != null && fileSuc.exists()) {
                                    RefundActivity.this.file = fileSuc;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();


                // The preview is loaded from the original Uri, not from the compressed file, and
                // center-cropped into the tap target.
                Glide.with(this)
                        .load(pictureBean.getUri())
                        .centerCrop()
                        .into(iv_shou_code);
            }
        }


    }


    /**
     * Read by onClick to gate the submit and by request as the uploaded image; written by
     * onActivityResult, the compression callback and getBitmapFromUri.
     */
    File file;

    /**
     * 根据Uri获取文件绝对路径
     *
     * @param uri
     */
    public String getRealFilePath(final Uri uri) {
        // A null Uri gives null; a Uri with no scheme or a file scheme returns its path; a content
        // Uri is looked up through the media DATA column and gives null when the cursor is null,
        // empty or lacks that column; any other scheme gives null.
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

    /**
     * 根据Uri 压缩图片，并将压缩后的图片转换成bitmap
     *
     * @param imageUri
     */
    public void getBitmapFromUri(Uri imageUri) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");      //设置时间格式
        String fileName = sdf.format(new Date());                                   //获取当前时间
        String fileTrue = getRealFilePath(imageUri);                               //通过Uri获取文件绝对路径
        // If PicUtils.compress reports failure, nothing changes and the method returns; otherwise
        // the same path string is rebuilt below to open the written file.
        if (!PicUtils.compress(fileTrue, getFilesDir() + "P1_" + fileName + "_" + ".png")) {    //压缩图片保存到指定路径
            return;
        }
        file = new File(getFilesDir() + "P1_" + fileName + "_" + ".png");         //将保存的图片转换为文件
        // This busy-waits on the calling thread until the compressed file exists; a compression
        // that wrote nothing has returned above.
        while (true) {                                                              //判断文件是否生成
            if (file.exists()) {
                break;
            }
        }
        Log.e("file========", file.getPath());
        // Decodes the whole compressed file and sets it on the image view, replacing any Glide
        // preview.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        iv_shou_code.setImageBitmap(bitmap);

    }

    /**
     * 退费申请
     */
    private void request() {
        loading.show();
        KJHttp kjh = new KJHttp();
        HttpParams params = new HttpParams();
        params.put("token", ConfigUtils.getUserToken(getApplicationContext()));
        // Sends whatever file holds at this moment, either the compressed copy or the original.
        params.put("img", file);

        kjh.post(NetConstants.refund, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                loading.dismiss();
                Log.e("我要退款=骑手端=======", t + "");
                // The body must be a JSON object with an int code and a string msg; code 200 means
                // the request was accepted.
                JsonObject object = JsonParser.parseString(t).getAsJsonObject();
                int code = object.get("code").getAsInt();
                String msg = object.get("msg").getAsString();
                if (code == 200) {
                    Toast.makeText(RefundActivity.this, "申请退费成功，请等待审核", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells a caller that opened this page for a result that the refund
                    // request went through.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(RefundActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the dialog is dismissed and the error logged; no toast is shown and
                // the page stays open.
                super.onFailure(errorNo, strMsg);
                loading.dismiss();
                Log.e("失败=======", errorNo + strMsg + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The image tap always opens the gallery picker directly, not the camera/gallery
            // popup.
            case R.id.iv_shou_code:
                openPic();
                break;
            case R.id.tv_tuikuan:
                // Blocks the submit until a picture has been chosen and file is set.
                if (file == null) {
                    Toast.makeText(this, "请上传收款码", Toast.LENGTH_SHORT).show();
                    return;
                }
                request();
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refund_activity;
    }
}
