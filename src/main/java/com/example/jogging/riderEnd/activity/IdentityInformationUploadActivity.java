/*
 * Collects three identity-card photos from a rider (front, back and one held in hand), requires
 * the agreement checkbox, and posts them to the agent-application endpoint. Each image view opens
 * the picture selector with its own request code. onActivityResult stores the picked file in the
 * matching field and previews it, then getBitmapFromUri compresses it with Luban and swaps that
 * field for the compressed copy when ready. On a 200 reply it opens MarginActivity with the
 * returned amount and the forwarded address. When that screen returns RESULT_EXITE_ACTIVITY, this
 * one finishes with the same code. A bottom popup offering camera or album dims the window while
 * shown.
 */
package com.example.jogging.riderEnd.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.ApplyAgentBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.userTerminal.activity.ProtocolActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.Loading;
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

public class IdentityInformationUploadActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_commit;
    private ImageView sfz_positive, sfz_back, sfz_sc;

    /**
     * Request code for the system camera intent; onActivityResult has no case for it, so camera
     * results go to the base class.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 图库

    //选择身份证照片的请求码
    public static final int REQUEST_IMAGE_FRONT = 11;
    /**
     * With 11 for the front, these codes tie each pick to one of the three photo fields;
     * onActivityResult and the Luban callback both switch on them to choose which field to set.
     */
    public static final int REQUEST_IMAGE_BACK = 12;
    public static final int REQUEST_IMAGE_HEAD = 13;


    //跳转保证金界面请求码
    public static final int REQUEST_MARGIN_ACTIVITY = 10;

    //从缴纳保证金返回的结果码
    public static final int RESULT_EXITE_ACTIVITY = 99;

    //是否同意平台协议文本
    private TextView tv_select_arrge, tv_select_arrge_content;


    //popupWindows
    PopupWindow popupWindow = null;


    /**
     * Output target for the camera: a file Uri, or a FileProvider content Uri on API 24 and up,
     * pointing at tempFile.
     */
    private Uri imageUri;
    private File tempFile;

    /**
     * Current upload files for the front, back and handheld photos. Each starts null and is set to
     * the picked file, then may be swapped for Luban's compressed copy; commit refuses while any
     * is null.
     */
    File fileZhengmian;                //File对象
    File fileFanmian;                //File对象
    File fileShouchi;                //File对象

    /**
     * Agreement state: "1" means unchecked and blocks commit, "2" means checked; tv_select_arrge
     * toggles it.
     */
    String arrgeTxt = "1";

    //加载动画
    private Loading loading;

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("身份信息");

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        sfz_positive = findViewById(R.id.sfz_positive);
        sfz_positive.setOnClickListener(this);

        sfz_back = findViewById(R.id.sfz_back);
        sfz_back.setOnClickListener(this);

        sfz_sc = findViewById(R.id.sfz_sc);
        sfz_sc.setOnClickListener(this);

        tv_select_arrge = findViewById(R.id.tv_select_arrge);
        tv_select_arrge.setOnClickListener(this);

        tv_select_arrge_content = findViewById(R.id.tv_select_arrge_content);
        tv_select_arrge_content.setOnClickListener(this);

        String content = "我同意平台相关协议等文件";

        // Span 3 to 9 colours characters 3 through 8, the six characters 平台相关协议; the rest keep the
        // default colour.
        SpannableString s = new SpannableString(content);

        //颜色的截取
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#B80000")), 3, 9, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        tv_select_arrge_content.setText(s);

    }

    @Override
    public void initData() {
        //获取动画实例
        loading = new Loading(this, R.style.CustomDialog);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.identity_information_upload_activity;
    }

    /**
     * 恢复屏幕背景亮度
     */
    private void setScreenBgLight() {
        // Restores full window opacity, undoing setScreenBgDarken; called from the popup's dismiss
        // listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 设置屏幕背景变暗的效果
     */
    private void setScreenBgDarken() {
        // Halves the window's alpha and dim amount so the screen behind the popup looks darkened.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }


    /**
     * popupwindow显示的ui
     */
    public void showPopupwindow() {


        //设置屏幕背景效果
        setScreenBgDarken();

        // The popup fills the width, wraps its height and is shown at the bottom with no offset.
        View view = View.inflate(this, R.layout.item_img_icon_popupwindow_layout, null);

        popupWindow = new PopupWindow(view,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popuowindow是否可以获取焦点
        // 设置popupwindow是否可以点击外部消失
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside dismiss the popup, which fires the
        // dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        // 显示popupwindow,弹出窗体的位置
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);


        // Each dismissal, including those from the three buttons, runs this listener, so the
        // darkening is undone however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //设置屏幕背景效果,变回原来
                setScreenBgLight();
            }

        });

        //给popupView里面的控件赋值，点击事件
        setOnPopupViewClick(view);
    }

    /**
     * 给popupView里面的控件设置点击事件
     *
     * @param view 此view为popupView
     */
    private void setOnPopupViewClick(View view) {

        TextView paizhaoText = view.findViewById(R.id.text_paizhao);
        TextView xiangceText = view.findViewById(R.id.text_xiangce);
        TextView quxiaoText = view.findViewById(R.id.text_quxiao);

        // Each button dismisses the popup first, so brightness is restored before the camera or
        // picker opens.
        paizhaoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //点击拍照
                camera();

            }
        });
        // The album option uses REQUEST_IMAGE_HEAD, so a picture chosen here fills the handheld
        // photo.
        xiangceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //点击相册
                openPic(REQUEST_IMAGE_HEAD);
            }
        });
        quxiaoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //判断sdcard是否挂载
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 拍照
     */
    public void camera() {
        // Names the capture file by the current time with the 12-hour hh field, e.g. 14:05:09 ends
        // the name in 020509.jpg, placed in the external storage root.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String name = dateFormat.format(new Date());
        tempFile = new File(Environment.getExternalStorageDirectory(), name + ".jpg");

        // Camera and both storage permissions must all be granted before capture starts; otherwise
        // a toast is shown.
        requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {

                // Without mounted external storage, capture is skipped with a toast and a log
                // line.
                if (hasSdcard()) {
                    imageUri = Uri.fromFile(tempFile);
                    // From API 24 a file Uri cannot be handed to another app, so a FileProvider
                    // Uri is used; its authority string must match a FileProvider declared for
                    // this app.
                    if (Build.VERSION.SDK_INT >= 24) { // 适配安卓7.0
                        imageUri = FileProvider.getUriForFile(IdentityInformationUploadActivity.this, "com.example.jogging.fileProvider", tempFile);
                    }
                    //通过隐式意图调用系统相机
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= 24) {             //如果在Android7.0以上,使用FileProvider获取Uri
                        // Lets the camera app access the content Uri it is given.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    //通过系统拍照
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
     * 打开相册
     */
    public void openPic(int requestCode) {
        //选择图片库
        requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                // As called here, requestCode is 11, 12 or 13, and it comes back unchanged to
                // onActivityResult to pick the target field.
                PictureSelector.create(IdentityInformationUploadActivity.this, requestCode)   // 选择 requestCode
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
        Log.e("data", "data======" + data);
        Log.e("TAG", "requestCode:" + requestCode + "-----resultcode:" + resultCode);
        // Codes 10 to 13 are handled here; any other, such as the camera's 1, goes to the base
        // class.
        switch (requestCode) {
            //跳转到保证金界面的请求码
            case REQUEST_MARGIN_ACTIVITY:
                //判断结果码resultCode是否为99  成功
                if (resultCode == RESULT_EXITE_ACTIVITY) {
                    //关闭该界面并返回结果码
                    setResult(RESULT_EXITE_ACTIVITY);
                    // Passes the margin screen's exit code upward so this screen's own caller also
                    // receives 99.
                    finish();
                }
                break;
            case REQUEST_IMAGE_FRONT://打开相册  正面
                // A null intent leaves the previous photo and preview in place; the same holds for
                // the back and handheld cases.
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");

                    File file1 = UriUtils.uri2File(pictureBean.getUri());

                    // Stored before compression, so a commit made right away uploads the original
                    // picked file.
                    fileZhengmian = file1;

                    // Compression finishes later and, keyed by the request code, replaces
                    // fileZhengmian with the smaller copy.
                    getBitmapFromUri(file1,requestCode);

                    Glide.with(this)
                            .load(pictureBean.getUri())
                            .centerCrop()
                            .into(sfz_positive);

                }
                break;
            case REQUEST_IMAGE_BACK://打开相册  反面
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");


                    File file2 = UriUtils.uri2File(pictureBean.getUri());
                    fileFanmian = file2;
                    getBitmapFromUri(file2,requestCode);

                    Glide.with(this)
                            .load(pictureBean.getUri())
                            .centerCrop()
                            .into(sfz_back);

                }
                break;
            case REQUEST_IMAGE_HEAD://打开相册  手持
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");
                    File file3 = UriUtils.uri2File(pictureBean.getUri());
                    fileShouchi = file3;
                    getBitmapFromUri(file3,requestCode);

                    Glide.with(this)
                            .load(pictureBean.getUri())
                            .centerCrop()
                            .into(sfz_sc);

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Same path lookup as in the courier screen: the Uri path for no or file scheme, the first
     * row's DATA column for content, otherwise null; the cursor is closed after reading.
     */
    public String getRealFilePath(final Uri uri) {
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
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns nothing and starts an asynchronous Luban compression into the cache directory;
     * images under 200 KB are not compressed. On success, the request code decides which of the
     * three fields receives the result. A null or missing result, or an error, leaves the original
     * file in the field.
     */
    public void getBitmapFromUri(File file,int request) {

        //压缩图片，完成后替换对应的文件
        File extFilesDir = getCacheDir();
        Luban.with(this)
                .ignoreBy(200)//图片小于某一大小
                .setTargetDir(extFilesDir.getPath())
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onSuccess(File file) {
                        switch (request){
                            case REQUEST_IMAGE_FRONT:
                                if (file != null && file.exists()) {
                                    fileZhengmian = file;
                                }
                                break;
                            case REQUEST_IMAGE_BACK:
                                if (file != null && file.exists()) {
                                    fileFanmian = file;
                                }
                                break;
                            case REQUEST_IMAGE_HEAD:
                                if (file != null && file.exists()) {
                                    fileShouchi = file;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("Luban图片压缩", "图片压缩失败", e);
                    }
                }).launch();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sfz_positive://上传身份证正面
                openPic(REQUEST_IMAGE_FRONT);
                break;
            case R.id.sfz_back://上传身份证反面
                openPic(REQUEST_IMAGE_BACK);
                break;
            case R.id.sfz_sc://上传手持身份证
                openPic(REQUEST_IMAGE_HEAD);
                break;
            case R.id.tv_commit:
                //判断是否同意平台协议
                if (arrgeTxt.equals("1")) {
                    Toast.makeText(getApplicationContext(), "请先同意协议!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (fileZhengmian == null) {
                    Toast.makeText(getApplicationContext(), "上传身份证正面!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fileFanmian == null) {
                    Toast.makeText(getApplicationContext(), "上传身份证反面!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fileShouchi == null) {
                    Toast.makeText(getApplicationContext(), "上传手持身份证!", Toast.LENGTH_SHORT).show();
                    return;
                }

                loading.show();
                //创建KjHttp对象
                KJHttp http = new KJHttp();
                // Multipart fields: the user token plus the three files under sfz_positive,
                // sfz_back and sfz_sc.
                HttpParams params = new HttpParams();
                params.put("token", ConfigUtils.getUserToken(getApplicationContext()));
                params.put("sfz_positive", fileZhengmian);
                params.put("sfz_back", fileFanmian);
                params.put("sfz_sc", fileShouchi);

                //发送请求
                http.post(NetConstants.qSapplyAgent, params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        loading.dismiss();
                        Log.e("骑手上传身份证=======", t + "");

                        ApplyAgentBean applyAgentBean = new Gson().fromJson(t.toString(), ApplyAgentBean.class);
                        // On code 200 the reply's money value and the args_address extra this
                        // screen was started with go to MarginActivity; a missing address extra
                        // forwards null.
                        if (applyAgentBean.getCode() == 200) {

                            Toast.makeText(getApplicationContext(), applyAgentBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                            //跳转到保证金界面
                            Intent intent = new Intent(getApplicationContext(), MarginActivity.class);
                            intent.putExtra("args_money", applyAgentBean.getData().getMoney());
                            //地址名称传递
                            AddressBean addressBean = getIntent().getParcelableExtra("args_address");
                            intent.putExtra("args_address", addressBean);
                            // Started for result so that the 99 exit code comes back through
                            // onActivityResult.
                            startActivityForResult(intent, REQUEST_MARGIN_ACTIVITY);
                        } else {
                            // Non-200 codes only show the server message; the picked files stay so
                            // the rider can retry.
                            Toast.makeText(getApplicationContext(), applyAgentBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        // Failure closes the dialog and logs the message only.
                        loading.dismiss();
                        Log.e("身份证上传失败=======", strMsg + "");
                    }
                });


                break;
            case R.id.tv_select_arrge:
                //勾选平台协议
                if (arrgeTxt.equals("1")) {
                    arrgeTxt = "2";
                    tv_select_arrge.setBackgroundResource(R.mipmap.paperreaded);
                } else {
                    arrgeTxt = "1";
                    tv_select_arrge.setBackgroundResource(R.mipmap.paperunread);
                }
                break;
            case R.id.tv_select_arrge_content:
                //跳转到平台协议界面
                Intent intent = new Intent(IdentityInformationUploadActivity.this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                // ProtocolActivity receives type "2" as a Serializable String inside a Bundle.
                bundle.putSerializable("type", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
