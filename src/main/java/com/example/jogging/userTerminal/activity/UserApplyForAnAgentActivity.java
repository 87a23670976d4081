/*
 * Collects three ID-card photos (front, back, and one held in the hand) and an agreement tick,
 * then uploads them with the user token and, on a 200 reply, moves on to ApplicationTimeActivity.
 * Tapping a photo slot asks for storage permission and opens PictureSelector with that slot's
 * request code. onActivityResult maps the code back to the slot, shows the image with Glide and
 * stores the file in fileZhengmian, fileFanmian or fileShouchi. getBitmapFromUri then compresses
 * the picked file with Luban and later replaces that same field with the compressed copy. The
 * commit handler reads those three fields and arrgeTxt, so all must be set before submission.
 */
package com.example.jogging.userTerminal.activity;

import android.Manifest;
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
import android.view.ViewGroup;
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
import com.example.jogging.bean.SuccessBean;
import com.example.jogging.net.NetConstants;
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

/**
 * Returns RESULT_EXITE_ACTIVITY to its own caller when ApplicationTimeActivity returns that same
 * code, so both screens close together.
 */
public class UserApplyForAnAgentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 身份信息上传
     */
    private TextView tv_title;
    private TextView tv_commit;
    private ImageView sfz_positive;
    private ImageView sfz_back;
    private ImageView sfz_sc;
    private TextView tv_select_arrge;
    private TextView tv_select_arrge_content;
    /**
     * Set in camera(): tempFile is the capture target on external storage and imageUri is the Uri
     * handed to the camera app for it.
     */
    private File tempFile;
    private Uri imageUri;
    private Loading loading;

    /**
     * 拍照的请求标志
     */
    private int PHOTO_REQUEST_CAREMA = 1;
    /**
     * 从相册中选择
     */
    private int PHOTO_REQUEST_GALLERY = 2;
    public static final int REQUEST_IMAGE_FRONT = 11; //身份证正面
    public static final int REQUEST_IMAGE_BACK = 12; //身份证反面
    public static final int REQUEST_IMAGE_HEAD = 13; //手持身份证
    /**
     * Request code for ApplicationTimeActivity; 0x32 is 50, distinct from the image codes 11 to
     * 13, so onActivityResult can tell the cases apart.
     */
    public static final int REQUEST_APPLICATION_TIME_ACTIVITY = 0x32;
    /**
     * Result code checked on ApplicationTimeActivity's reply and passed on unchanged to this
     * activity's caller.
     */
    public static final int RESULT_EXITE_ACTIVITY = 0x33;

    /**
     * Recreated on every showPopupwindow call; the popup's click handlers dismiss whichever
     * instance this field last held.
     */
    PopupWindow popupWindow = null;

    /**
     * Records the tapped slot as "1" front, "2" back or "3" handheld.
     */
    String typeID = "";
    /**
     * Agreement state: "1" means not agreed, which is the default and blocks submission; "2" means
     * agreed. tv_select_arrge toggles it.
     */
    String arrgeTxt = "1";
    /**
     * Hold the picked originals until Luban's callback swaps in the compressed copies; null means
     * that photo is still missing and commit is refused.
     */
    File fileZhengmian, fileFanmian, fileShouchi;


    /**
     * 初始化布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.identity_information_upload_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("身份信息");
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        // Each tappable view routes to onClick below, which switches on the view id.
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

        SpannableString spannableString = new SpannableString("我同意平台相关协议等文件");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#B80000"));
        // The span runs from index 3 up to but not including 9, so of 我同意平台相关协议等文件 only 平台相关协议
        // turns dark red; changing the text means recounting these offsets.
        spannableString.setSpan(foregroundColorSpan, 3, 9, spannableString.SPAN_INCLUSIVE_INCLUSIVE);
        tv_select_arrge_content.setText(spannableString);

    }

    @Override
    public void initData() {

        // The commit handler calls loading.show() and dismiss(), so this must exist before
        // tv_commit is tapped.
        loading = new Loading(UserApplyForAnAgentActivity.this,R.style.CustomDialog);

    }

    /**
     * Restores full window opacity; it is the popup's dismiss listener, so every way of closing
     * the popup undoes setScreenBgDarken.
     */
    private void setScreenBgLight() {
        WindowManager.LayoutParams lp = UserApplyForAnAgentActivity.this.getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        UserApplyForAnAgentActivity.this.getWindow().setAttributes(lp);
    }

    /**
     * Halves the activity window's alpha so the content behind the popup looks dimmed.
     */
    private void setScreenBgDarken() {
        WindowManager.LayoutParams lp = UserApplyForAnAgentActivity.this.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        UserApplyForAnAgentActivity.this.getWindow().setAttributes(lp);
    }

    //popupwindow
    public void showPopupwindow() {
        setScreenBgDarken();
        View popupView = View.inflate(this, R.layout.item_img_icon_popupwindow_layout, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored to the bottom of the window with no offset and stretched to full width.
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBgLight();
            }
        });
        setOnPopupViewClick(popupView);
    }

    /**
     * Wires the popup's three choices; each dismisses the popup first, which also runs
     * setScreenBgLight through the dismiss listener.
     */
    private void setOnPopupViewClick(View popupView) {
        TextView text_paizhao = popupView.findViewById(R.id.text_paizhao);
        TextView text_xiangce = popupView.findViewById(R.id.text_xiangce);
        TextView text_quxiao = popupView.findViewById(R.id.text_quxiao);

        //拍照
        text_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                camera();
            }
        });

        //相册
        text_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The gallery choice passes REQUEST_IMAGE_FRONT to openPic, so the picked image
                // lands in the front slot.
                openPic(REQUEST_IMAGE_FRONT);
            }
        });

        //取消
        text_quxiao.setOnClickListener(new View.OnClickListener() {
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
        // True only for MEDIA_MOUNTED; a read-only mount or absent external storage returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a timestamped target file and asks for camera and storage permissions; only after
     * they are granted does it launch the capture intent with PHOTO_REQUEST_CAREMA as the request
     * code.
     */
    public void camera() {
        //获取系统时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
        // The pattern yields 14 digits, and hh is the hour on the 12-hour clock.
        String data = sdf.format(new Date());

        // Placed at the root of external storage, which is why WRITE_EXTERNAL_STORAGE is among the
        // permissions requested below.
        tempFile = new File(Environment.getExternalStorageDirectory(), data + ".jpg");


        requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {

                    @Override
                    public void granted() {
                        //判断sdcard是否被挂载
                        if (hasSdcard()) {
                            imageUri = Uri.fromFile(tempFile);
                            if (Build.VERSION.SDK_INT >= 24) {
                                imageUri = FileProvider.getUriForFile(UserApplyForAnAgentActivity.this, "com.example.jogging.fileProvider", tempFile);
                            }
                            Intent intent = new Intent();
                            if (Build.VERSION.SDK_INT >= 24) {
                                // Grants the receiving camera app read access to the content Uri.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            //将拍照结果保存至photo_file的Uri中，不保留在相册中
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                        } else

                        {
                            Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                            Log.e("asd", "设备没有SD卡");
                        }
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                }

        );
    }

    /**
     * requestMode is passed through as the request code, so the pick returns to onActivityResult
     * under REQUEST_IMAGE_FRONT, BACK or HEAD, and that code decides which slot is filled.
     */
    public void openPic(int requestMode) {
        requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        PictureSelector.create(UserApplyForAnAgentActivity.this, requestMode).selectPicture(false);
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("data", "data======" + data);
        Log.e("TAG", "requestCode:" + requestCode + "-----resultcode:" + resultCode);
        // Image branches check only that data is non-null and ignore resultCode.
        switch (requestCode) {
            case REQUEST_IMAGE_FRONT:
                if (data != null) {
                    // PictureSelector returns its PictureBean under the "picture_result" key;
                    // uri2File turns its Uri into a File for Luban and for the upload.
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");
                    File file = UriUtils.uri2File(pictureBean.getUri());
                    // Compression runs asynchronously, so the next line stores the original file
                    // first, and the compressed copy replaces it once onSuccess runs.
                    getBitmapFromUri(file, REQUEST_IMAGE_FRONT);

                    fileZhengmian = file;
                    // Glide loads from the picked Uri, not the compressed file, center-cropped
                    // into the slot's ImageView.
                    Glide.with(this).load(pictureBean.getUri()).centerCrop().into(sfz_positive);

                }
                break;
            case REQUEST_IMAGE_BACK:
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");

                    File file = UriUtils.uri2File(pictureBean.getUri());
                    getBitmapFromUri(file, REQUEST_IMAGE_BACK);

                    fileFanmian = file;
                    Glide.with(this).load(pictureBean.getUri()).centerCrop().into(sfz_back);
                }
                break;

            case REQUEST_IMAGE_HEAD:
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");

                    File file = UriUtils.uri2File(pictureBean.getUri());
                    getBitmapFromUri(file, REQUEST_IMAGE_HEAD);

                    fileShouchi = file;

                    Glide.with(this).load(pictureBean.getUri()).centerCrop().into(sfz_sc);
                }
                break;

            case REQUEST_APPLICATION_TIME_ACTIVITY:
                // Passes the exit request upward and closes this screen; any other result from
                // ApplicationTimeActivity leaves the user on this form.
                if (resultCode == RESULT_EXITE_ACTIVITY) {
                    setResult(RESULT_EXITE_ACTIVITY);
                    UserApplyForAnAgentActivity.this.finish();
                }
                break;

            default:
                // Any other request code goes to BaseActivity's handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }


    /**
     * Maps a Uri to a filesystem path: a null or file scheme gives getPath(), a content scheme
     * reads the MediaStore DATA column from the first row, and any other scheme or an empty cursor
     * gives null.
     */
    public String getRealFilePath(Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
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
                // Closed whenever query returned a cursor, whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }


    /**
     * Returns nothing and builds no Bitmap: it compresses the given file with Luban into the cache
     * directory and, on success, stores the result in the field chosen by requestCode.
     */
    public void getBitmapFromUri(File file, final int requestCode) {
        File mFile = getCacheDir();
        // ignoreBy(200) is Luban's size threshold in KB, below which the source is not
        // recompressed.
        Luban.with(UserApplyForAnAgentActivity.this)
                .ignoreBy(200)
                .setTargetDir(mFile.getPath())
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File fileZhengmian) {
                        // The parameter shadows the field of the same name, hence the explicit
                        // UserApplyForAnAgentActivity.this qualifiers; a null or missing output
                        // leaves the field holding the original file.
                        switch (requestCode) {
                            case REQUEST_IMAGE_FRONT:
                                if (fileZhengmian != null && fileZhengmian.exists()) {
                                    UserApplyForAnAgentActivity.this.fileZhengmian = fileZhengmian;
                                }
                                break;
                            case REQUEST_IMAGE_BACK:
                                if (fileZhengmian != null && fileZhengmian.exists()) {
                                    UserApplyForAnAgentActivity.this.fileFanmian = fileZhengmian;
                                }
                                break;
                            case REQUEST_IMAGE_HEAD:
                                if (fileZhengmian != null && fileZhengmian.exists()) {
                                    UserApplyForAnAgentActivity.this.fileShouchi = fileZhengmian;
                                }
                                break;
                            default:
                                break;

                        }
                    }

                    // Errors are swallowed, so the uncompressed original stored in
                    // onActivityResult is what gets uploaded.
                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_select_arrge_content:
                // ProtocolActivity receives "type" = "2" as a Serializable String in the extras
                // bundle.
                Intent intent = new Intent(this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_select_arrge:
                // Flips between "1" and "2" and swaps the tick background to match.
                if (arrgeTxt.equals("1")) {
                    arrgeTxt = "2";
                    tv_select_arrge.setBackgroundResource(R.mipmap.paperreaded);
                } else {
                    arrgeTxt = "1";
                    tv_select_arrge.setBackgroundResource(R.mipmap.paperunread);
                }
                break;
            // Each photo slot sets typeID and opens the gallery with its own request code.
            case R.id.sfz_sc:
                typeID = "3";
                openPic(REQUEST_IMAGE_HEAD);
                break;
            case R.id.sfz_back:
                typeID = "2";
                openPic(REQUEST_IMAGE_BACK);
                break;
            case R.id.sfz_positive:
                typeID = "1";
                openPic(REQUEST_IMAGE_FRONT);
                break;

            case R.id.tv_commit: /**提交按钮*/

                // Checks run in a fixed order (agreement, front, back, handheld), and the first
                // failure shows its toast and stops.
                if (arrgeTxt.equals("1")) {
                    Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "请先同意协议!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fileZhengmian == null) {
                    Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "上传身份证正面!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fileFanmian == null) {
                    Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "上传身份证反面!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fileShouchi == null) {
                    Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "上传手持身份证!", Toast.LENGTH_SHORT).show();
                    return;
                }

                loading.show();
                final KJHttp kjHttp = new KJHttp();
                final HttpParams params = new HttpParams();

                // Multipart fields are the stored token plus the three files, under keys equal to
                // the slot view ids.
                params.put("token", ConfigUtils.getUserToken(UserApplyForAnAgentActivity.this.getApplicationContext()));
                params.put("sfz_positive", fileZhengmian);
                params.put("sfz_back", fileFanmian);
                params.put("sfz_sc", fileShouchi);
                // Loading is dismissed in both callbacks once the request completes.
                kjHttp.post(NetConstants.cardId, params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        loading.dismiss();

                        Log.e("身份证上传=======", "" + t);
                        // The reply is parsed as SuccessBean; only code 200 advances, and any
                        // other code just shows the server message.
                        SuccessBean successBean = new Gson().fromJson(t.toString(), SuccessBean.class);
                        if (successBean.getCode() == 200) {
                            Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "" + successBean.getMsg(), Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent(getApplicationContext(), ApplicationTimeActivity.class);
                            // Forwards the "args_address" AddressBean this activity was started
                            // with; the cast selects the Parcelable overload of putExtra.
                            intent1.putExtra("args_address", (AddressBean) getIntent().getParcelableExtra("args_address"));
                            // Started for a result, so a RESULT_EXITE_ACTIVITY reply can close
                            // this screen too.
                            startActivityForResult(intent1, REQUEST_APPLICATION_TIME_ACTIVITY);
                        } else {
                            Toast.makeText(UserApplyForAnAgentActivity.this.getApplicationContext(), "" + successBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        loading.dismiss();
                        // Failure only logs; no toast is shown and the user stays on the form.
                        Log.e("身份证上传失败=======", "" + strMsg);
                    }
                });


                break;
        }
    }

}
