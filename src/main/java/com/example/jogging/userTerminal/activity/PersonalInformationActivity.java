/*
 * Shows and edits the signed-in user's profile: nickname, id, phone and avatar. initData creates
 * the loading dialog and then calls getData, which fetches the profile through NetManager and
 * fills the views. Picking an avatar goes through a permission request and PictureSelector, and
 * onActivityResult then stores the chosen image in the shared field `file` and compresses it with
 * Luban. The save action posts nickname, phone and the optional `file` with KJHttp and then
 * fetches the profile again. Changing the phone number is done in ModifyPhoneActivity, and a
 * RESULT_OK from it triggers a reload.
 */
package com.example.jogging.userTerminal.activity;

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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.UserMsg;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.Loading;
import com.example.jogging.utils.PicUtils;
import com.google.gson.Gson;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.text.SimpleDateFormat;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.raphets.roundimageview.RoundImageView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Listens for clicks on the save text, the avatar and the phone row itself, and onClick tells them
 * apart by view id.
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_right;
    private RoundImageView head_img;
    private EditText et_nickname;
    private TextView tv_id;
    private TextView tv_phone;
    private ViewGroup layout_phone;
    /**
     * Request code used to start ModifyPhoneActivity; onActivityResult matches it together with
     * RESULT_OK to refresh the displayed profile.
     */
    public final static int REQUEST_MODIFY_PHONE = 10;//修改手机号码
    /**
     * Request code passed to startActivityForResult when the camera intent is launched.
     */
    private int PHOTO_REQUEST_CAREMA = 1;//相机
    private int PHOTO_REQUEST_GALLERY = 2;// 相册
    PopupWindow popupWindow = null;
    /**
     * Set in camera() before the permission request so the granted callback can build the output
     * URI from it.
     */
    private File tempFile;
    /**
     * Either a file: URI or, on API 24 and above, a FileProvider content URI; it is handed to the
     * camera as EXTRA_OUTPUT.
     */
    private Uri imageUri;
    /**
     * Created in initData; getData calls show() on it right away, so it must exist before any
     * fetch.
     */
    private Loading loading;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_information_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人资料");
        tv_right = findViewById(R.id.tv_right);
        // The title bar's right-hand text serves as the save action, and its click builds and
        // posts the update form in onClick.
        tv_right.setOnClickListener(this);
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        head_img = findViewById(R.id.head_img);
        head_img.setOnClickListener(this);
        // Editable nickname field; its current text is sent as the nickname when saving.
        et_nickname = findViewById(R.id.tv_nickname);
        tv_id = findViewById(R.id.tv_id);
        tv_phone = findViewById(R.id.tv_phone);
        layout_phone = findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        // Runs after the dialog is built, because getData shows it as its first step.
        getData();
    }

    /**
     * Shows the loading dialog and requests the profile. The views are filled only when the
     * network call succeeds and the body code is 200; on any other result the views keep their old
     * contents.
     */
    private void getData() {
        loading.show();

        NetManager.getInstance().getMyInfo(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object obj, String... exts) {
                // Dismissed before checking the result so the dialog also closes on network
                // errors.
                loading.dismiss();
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    UserMsg userMsg = new Gson().fromJson(obj.toString(), UserMsg.class);
                    if (userMsg.getCode() == 200) {
                        // Concatenating with "" turns each value into text, including the numeric
                        // id and mobile.
                        et_nickname.setText("" + userMsg.getData().getNickname());
                        tv_id.setText("" + userMsg.getData().getId());
                        tv_phone.setText("" + userMsg.getData().getMobile());
                        // The avatar field is loaded as a URL string by Glide into the round image
                        // view.
                        Glide.with(getContext()).load("" + userMsg.getData().getAvatar()).into(head_img);
                    }
                    Log.e("用户端个人资料=", "" + obj);
                }

            }
        });
    }

    /**
     * 恢复屏幕
     */
    private void setScreenBgLight() {
        // Resets both alpha and dimAmount to full; the popup's dismiss listener calls this, so
        // every way of closing the popup undoes the darkening.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 1.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * 设置背景颜色变暗
     */
    private void setScreenBgDarken() {
        // Halves window alpha and dim so the popup stands out; showPopupwindow calls this before
        // it shows the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    /**
     * Darkens the screen, then shows a full-width bottom sheet with camera, album and cancel
     * choices.
     */
    public void showPopupwindow() {
        setScreenBgDarken();
        View popupwindow_view = View.inflate(this, R.layout.item_img_icon_popupwindow_layout, null);
        popupWindow = new PopupWindow(popupwindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // or the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(popupwindow_view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBgLight();
            }
        });
        // Buttons are wired after the popup exists, because each handler dismisses popupWindow
        // first.
        setOnPopupViewClick(popupwindow_view);
    }


    private void setOnPopupViewClick(View mPopView) {

        TextView text_paizhao = mPopView.findViewById(R.id.text_paizhao);
        TextView text_xiangce = mPopView.findViewById(R.id.text_xiangce);
        TextView text_quxiao = mPopView.findViewById(R.id.text_quxiao);

        //拍照
        text_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing first fires onDismiss, which restores screen brightness before the
                // camera screen opens.
                popupWindow.dismiss();
                camera();
            }
        });
        //相册
        text_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                openPic();
            }
        });
        text_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
    }


    private boolean hasSdcard() {
        // Returns true only when external storage reports MEDIA_MOUNTED; any other state returns
        // false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    // 拍照的方法
    public void camera() {
        // Names the capture file after the current time to the second and places it at the root of
        // external storage.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddhhmmss");
        String time = f.format(new java.util.Date());
        tempFile = new File(Environment.getExternalStorageDirectory(), time + ".jpg");

        // Asks for camera and storage permissions; the camera is launched only from the granted
        // callback, and denied only shows a toast.
        requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        // 判断是否挂载了SD卡
                        if (hasSdcard()) {
                            imageUri = Uri.fromFile(tempFile);
                            // 获取拍照后的原图的出口图片uri
                            if (Build.VERSION.SDK_INT >= 24) {
                                // From API 24 a file: URI cannot be shared with another app, so
                                // the path is wrapped in a content URI through the app's
                                // FileProvider authority.
                                imageUri = FileProvider.getUriForFile(PersonalInformationActivity.this, "com.example.jogging.fileProvider", tempFile);
                            }
                            //创建一个用来拍照的意图
                            Intent intent1 = new Intent();
                            //授予读取URI的权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Grants the camera app read access to the content URI it
                                // receives.
                                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            //设置意图的类型
                            intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            //保存图片
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            //回传一个相片
                            startActivityForResult(intent1, PHOTO_REQUEST_CAREMA);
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
    public void openPic() {

        // The album needs only read access to storage; once granted, PictureSelector opens with
        // request code 21, which onActivityResult matches.
        requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        PictureSelector
                                .create(PersonalInformationActivity.this, 21)
                                .selectPicture(false);
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });

    }

    File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("data", "data======" + data);
        Log.e("TAG", "requestCode:" + requestCode + "-----resultcode:" + resultCode);
        // A cancelled pick returns no intent, so the null check skips the image handling.
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            File cacheDir = getCacheDir();
            // `file` first holds the picked original, so a save at this point uploads the
            // uncompressed image.
            file = UriUtils.uri2File(pictureBean.getUri());


            // Luban runs in the background and writes into the cache dir; images under 200 KB are
            // passed through without compressing.
            Luban.with(this)
                    .ignoreBy(200)
                    .setTargetDir(cacheDir.getPath())
                    .load(file)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file2) {
                            // `file` is swapped for the compressed copy only when one was
                            // produced; on error the original stays in `file`.
                            if (file2 != null && file2.exists()) {
                                file = file2;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.w("Luban压缩", "压缩图片失败", e);
                        }
                    }).launch();

            // The preview loads from the picked URI straight away and does not wait for
            // compression.
            Glide.with(this)
                    .load(pictureBean.getUri())
                    .centerCrop()
                    .into(head_img);

        }

        if (requestCode == REQUEST_MODIFY_PHONE && resultCode == RESULT_OK) {//检测手机号码是否修改
            // Fetches the profile again so the new phone number is shown.
            getData();
        }

    }

    /**
     * 用于获取图片的本地真实路径
     */
    public String getRealFilePath(Uri contentUri) {
        if (null == contentUri) return null;
        String filePath = null;
        String scheme = contentUri.getScheme();
        if (scheme == null) {
            filePath = contentUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = this.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return filePath;
    }

    public void getBitmapFromUri(Uri uri) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_hhmmss");
        String time = f.format(new java.util.Date());
        // If PicUtils.compress reports failure, the method returns and leaves both the avatar and
        // `file` unchanged.
        if (!PicUtils.compress(getRealFilePath(uri), getFilesDir() + "P1_" + time + "_.png")) {
            return;
        }
        // `file` now names the compressed PNG, so a later save uploads it.
        file = new File(getFilesDir() + "P1_" + time + "_.png");
        // 等待压缩后的文件写出
        while (true) {
            if (file.exists()) {
                break;
            }
        }
        Log.e("file========", file.getPath());
        // Decodes the written file and shows it directly as the avatar preview.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        head_img.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:

                // Builds the update form: the stored token, the edited nickname, and the phone
                // text as last loaded or refreshed.
                KJHttp kjh = new KJHttp();
                HttpParams params = new HttpParams();
                params.put("token", ConfigUtils.getUserToken(getApplicationContext()));
                params.put("nickname", et_nickname.getText().toString());
                params.put("mobile", tv_phone.getText().toString());
                // The avatar is attached only after an image has been picked, so a save without
                // one keeps the current avatar off the form.
                if (file != null) {
                    params.put("avatar", file);
                }
                // On code 200 the server message is toasted and the profile is fetched again so
                // the views match what was stored; any other code only toasts the message.
                kjh.post(NetConstants.updateMyInfo,
                        params, new HttpCallBack() {//回调

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                Log.e("用户端编辑个人资料=======", "" + t);
                                UserMsg userMsg = new Gson().fromJson(t, UserMsg.class);
                                if (userMsg.getCode() == 200) {

                                    Toast.makeText(getApplicationContext(), "" + userMsg.getMsg(), Toast.LENGTH_SHORT).show();
                                    loading.show();
                                    // Repeats getData's fetch and view filling inside the success
                                    // callback.
                                    NetManager.getInstance().getMyInfo(new NetManager.RequestCallback() {
                                        @Override
                                        public void onResult(NetConstants.NetErrorCode code, Object obj, String... exts) {
                                            loading.dismiss();
                                            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                                                Log.e("用户端个人资料=", "" + obj);
                                                UserMsg userMsg = new Gson().fromJson(obj.toString(), UserMsg.class);
                                                if (userMsg.getCode() == 200) {
                                                    et_nickname.setText("" + userMsg.getData().getNickname());
                                                    tv_id.setText("" + userMsg.getData().getId());
                                                    tv_phone.setText("" + userMsg.getData().getMobile());
                                                    Glide.with(getContext()).load("" + userMsg.getData().getAvatar()).into(head_img);
                                                }

                                            }

                                        }
                                    });
                                } else {
                                    Toast.makeText(getApplicationContext(), "" + userMsg.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                // A failed request is only logged, with no message to the user.
                                super.onFailure(errorNo, strMsg);
                                Log.e("用户端编辑个人资料=======", "" + strMsg);
                            }
                        });

                break;

            case R.id.head_img:

                // Tapping the avatar opens the album picker directly and skips the popup.
                openPic();

                break;

            case R.id.layout_phone:
                Intent intent = new Intent(this, ModifyPhoneActivity.class);
                // Started for a result so that a changed number comes back through
                // onActivityResult and triggers a reload.
                startActivityForResult(intent, REQUEST_MODIFY_PHONE);
                break;
        }
    }
}
