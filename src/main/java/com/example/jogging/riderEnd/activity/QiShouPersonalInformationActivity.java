/*
 * Shows the rider's profile and sends edits back to the server. initData calls request(), which
 * loads the profile through NetManager.getMyinfo, parses it with Gson into RiderProfile and fills
 * the text views; it also keeps dataBean and bond_money for later taps. onActivityResult handles
 * the screens this one opens: a picked avatar (request code 21) is previewed with Glide and
 * compressed by Luban into the field file, and a chosen address (request code 1) fills
 * addressBean. Tapping tv_commit posts the token, name, phone, address codes and the avatar file,
 * if there is one, through KJHttp.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.RiderProfile;
import com.example.jogging.bean.UserMsg;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.activity.ModifyPhoneActivity;
import com.example.jogging.userTerminal.activity.SelectAddressActivity;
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
import org.raphets.roundimageview.RoundImageView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 骑手端 骑手 个人资料
 */
public class QiShouPersonalInformationActivity extends BaseActivity implements View.OnClickListener {

    //头像
    private RoundImageView head_img;
    //头像相机请求码
    private int PHOTO_REQUEST_CAREMA = 3;
    //头像相册请求码
    private int PHOTO_REQUEST_GALLERY = 2;
    //头像File
    private File tempFile;
    //拍照获取uri
    private Uri imageUri;
    //选择图片的弹窗
    PopupWindow popupWindow = null;
    /**
     * Avatar to upload on commit, or null if none was picked. It first holds the picked file and
     * is replaced by Luban's compressed copy when that finishes; getBitmapFromUri also writes it.
     */
    File file;
    private RelativeLayout rel_margin, rel_status;
    private TextView tv_title, tv_name, tv_id, tv_phone, tv_bond, tv_status,tv_adress;
    private RelativeLayout rel_area_code;
    private TextView tv_commit;
    /**
     * Stays null until the address picker returns, and commit refuses to post while it is null.
     */
    private AddressBean addressBean;
    private Loading loading;
    RiderProfile riderProfile;
    /**
     * Copied from the loaded profile and passed to the margin screen as "args_bond_money".
     */
    private double bond_money;
    /**
     * A RESULT_OK from the phone screen or the margin screen makes onActivityResult call request()
     * again.
     */
    public static final int REQUEST_MODIFY_PHONE = 10;
    public static final int REQUEST_MARGIN = 20;
    /**
     * Null until a load returns code 200, so click handlers that read it check for null first.
     */
    private RiderProfile.DataBean dataBean;
    private ViewGroup layout_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.qishou_personal_information_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人资料");
        head_img = findViewById(R.id.head_img);
        head_img.setOnClickListener(this);
        rel_margin = findViewById(R.id.rel_margin);
        rel_margin.setOnClickListener(this);
        rel_status = findViewById(R.id.rel_status);
        rel_status.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        tv_phone = findViewById(R.id.tv_phone);
        tv_bond = findViewById(R.id.tv_bond);
        tv_status = findViewById(R.id.tv_status);
        rel_area_code = findViewById(R.id.rel_area_code);
        rel_area_code.setOnClickListener(this);
        tv_adress = findViewById(R.id.tv_adress);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        layout_phone = findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Dialog shown while the profile loads; request() shows it and its callback dismisses it.
        loading = new Loading(this, R.style.CustomDialog);
        request();
    }

    /**
     * Reloads the profile and overwrites every field it fills, so it is safe to call again after
     * returning from another screen. The callback dismisses the dialog before checking anything,
     * so the dialog never stays up after a failure.
     */
    private void request() {
        loading.show();
        NetManager.getInstance().getMyinfo((code, t, e) -> {
            loading.dismiss();
            // There are two checks: the network result code, then the code 200 inside the parsed
            // body.
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                Gson gson = new Gson();
                riderProfile = gson.fromJson(t.toString(), RiderProfile.class);
                if (riderProfile.getCode() == 200) {
                    dataBean = riderProfile.getData();
                    bond_money = dataBean.getBond_money();
                    // Prefixing with "" turns numbers into text and shows a null value as the word
                    // "null".
                    tv_name.setText("" + dataBean.getUsername());
                    tv_id.setText("" + dataBean.getId());
                    tv_adress.setText(dataBean.getLogin_address());
                    Glide.with(getContext()).load("" + dataBean.getAvatar()).into(head_img);
                    tv_phone.setText("" + dataBean.getMobile());
                    // Each bond status 1, 2 or 3 sets its own label; any other value leaves the
                    // label as it was.
                    if (dataBean.getBond_status() == 1) {
                        tv_bond.setText("已缴纳");
                    }
                    if (dataBean.getBond_status() == 2) {
                        tv_bond.setText("未缴纳");
                    }
                    if (dataBean.getBond_status() == 3) {
                        tv_bond.setText("审核中");
                    }
                    // Account status is mapped the same way, with 1, 0 and 2 each setting a label
                    // and other values leaving it unchanged.
                    if (dataBean.getStatus() == 1) {
                        tv_status.setText("正常");
                    }
                    if (dataBean.getStatus() == 0) {
                        tv_status.setText("封禁");
                    }
                    if (dataBean.getStatus() == 2) {
                        tv_status.setText("冻结");
                    }
                } else {
                    Toast.makeText(getContext(), riderProfile.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the request itself fails; the toast shows the numeric network code.
                Toast.makeText(getContext(), "网络访问失败，错误码:" + String.valueOf(code), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Puts the window back to full opacity. It runs from the popup's dismiss listener, so the
     * screen recovers however the popup closes.
     */
    private void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 1.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Halves the window's alpha while the picture popup is open.
     */
    private void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    // 上拉底部弹起窗口
    public void showPopupwindow() {
        //弹窗颜色变暗
        setScreenBgDarken();
        View view = View.inflate(this, R.layout.item_img_icon_popupwindow_layout, null);
        // The popup spans the screen width and is as tall as its content.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with outside-touchable, so a tap outside the popup
        // closes it.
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
        // The buttons are wired after popupWindow is assigned, because their handlers dismiss it
        // through that field.
        setOnPopupViewClick(view);

    }

    /**
     * Every button dismisses the popup first, which also restores brightness through the dismiss
     * listener.
     */
    private void setOnPopupViewClick(View view) {
        TextView btn_camera = view.findViewById(R.id.text_paizhao);
        TextView btn_photo = view.findViewById(R.id.text_xiangce);
        TextView btn_cancel = view.findViewById(R.id.text_quxiao);

        //拍照
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                camera();
            }
        });

        //相册
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openPic();
            }
        });
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    private boolean hasSdcard() {
        // Returns true only for the MEDIA_MOUNTED state, so storage mounted read-only counts as
        // absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    //启动相机
    public void camera() {
        // Names the photo after the current time to the second and places it at the root of
        // external storage.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
        String filename = sdf.format(new Date());
        tempFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");

        // The capture intent is built only inside granted(), after camera and storage permissions
        // are given.
        requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                if (hasSdcard()) {
                    imageUri = Uri.fromFile(tempFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                        imageUri = FileProvider.getUriForFile(QiShouPersonalInformationActivity.this, "com.example.jogging.fileProvider", tempFile);
                    }
                    Intent intent = new Intent();
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); //照相
                    // The camera app writes the full-size image to tempFile through this URI.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); //指定图片输出地址
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA); //启动照相
                } else {
                    Toast.makeText(getApplicationContext(), "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                    Log.e("asd", "设备没有SD卡");
                }
            }

            @Override
            public void denied() {
                //请求权限失败
                Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();

            }

        });
    }

    //启动相册
    public void openPic() {
        // Only read access is requested, because the gallery picker reads existing images.
        requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                // Request code 21 is the one onActivityResult matches to read the "picture_result"
                // extra.
                PictureSelector.create(QiShouPersonalInformationActivity.this, 21)
                        //是否裁剪(默认打开)
                        .selectPicture(false);
            }

            @Override
            public void denied() {
                //请求权限失败
                Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("data", "data======" + data);
        Log.e("TAG", "requestCode:" + requestCode + "-----resultcode:" + resultCode);

        // This branch checks only for a non-null intent, not the result code.
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            File cacheDir = getCacheDir();
            //直接 Uri 转换 file
            file = UriUtils.uri2File(pictureBean.getUri());
            //压缩图片
            Luban.with(this)
                    //需要忽略的图片大小
                    .ignoreBy(200)
                    //重新放置输出路径
                    .setTargetDir(cacheDir.getPath())
                    //要压缩的文件(jpg、jpeg、png、gif)
                    .load(file)
                    //异步压缩启动监听器
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            //压缩成功后调用，返回压缩后的图片文件
                            if (file != null && file.exists()) {
                                // Compression is asynchronous; when it succeeds, the compressed
                                // copy in the cache dir replaces the original in the field.
                                QiShouPersonalInformationActivity.this.file = file;
                            }
                        }

                        // On error the field keeps the uncompressed original.
                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();    //启动压缩

            // The preview loads the picked URI, not the compressed file.
            Glide.with(this)
                    .load(pictureBean.getUri())
                    .centerCrop()
                    .into(head_img);
        }

        //选择地址
        if (requestCode == 1) {
            // The picker may return RESULT_OK or its own RESULT_COMMON_ADDRESS; both carry an
            // AddressBean under "extra_select_address".
            if ((resultCode == RESULT_OK || resultCode == SelectAddressActivity.RESULT_COMMON_ADDRESS) && data != null) {
                addressBean = data.getParcelableExtra("extra_select_address");
                tv_adress.setText(addressBean.getAdName());
            }
        }
        //个人信息变更成功
        if (requestCode == REQUEST_MODIFY_PHONE && resultCode == RESULT_OK) {
            // After the phone change, reloading shows the new number.
            request();
        }
        if (requestCode == REQUEST_MARGIN && resultCode == RESULT_OK) {
            request();
        }

    }

    /**
     * 根据Uri获得文件实体路径
     */
    public String getRealFilePath(final Uri uri) {
        // Scheme-less and file URIs give their path directly. Content URIs are looked up in the
        // DATA column, and any other scheme returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider lacks the DATA column, and then
                    // the result stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 压缩大小和质量
     */
    public void getBitmapFromUri(final Uri imageUri) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
        String time = sdf.format(new Date());
        // Resolves the URI to a filesystem path and compresses it with PicUtils into a timestamped
        // PNG under the files dir.
        String filePath = getRealFilePath(imageUri);
        String outImagepath = getFilesDir() + "P1_" + time + "_.png";
        // If compression reports failure, the field file and the avatar view are left unchanged.
        if (!PicUtils.compress(filePath, outImagepath)) {
            return;
        }
        file = new File(getFilesDir() + "P1_" + time + "_.png");
        // This loop spins on the calling thread until the output file shows up.
        while (!file.exists()) {
        }//确保文件已经存在，再继续下面的步骤
        Log.e("file========", file.getPath());
        // Decodes the compressed file at full size and shows it in the avatar view.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        head_img.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.head_img:
                // Tapping the avatar opens the gallery picker directly, not the camera/gallery
                // popup.
                openPic();
                break;
            case R.id.rel_area_code:
                intent = new Intent(this, SelectAddressActivity.class);
                // Request code 1 is the one onActivityResult treats as an address result.
                startActivityForResult(intent, 1);
                break;
            case R.id.rel_margin:
                // dataBean is set only after a successful profile load, so tapping before that or
                // after a failed load does nothing. With bond status 2 this does nothing either.
                if (dataBean == null) {
                    break;
                }
                // Bond status 1 opens the margin screen for a result, so returning with RESULT_OK
                // reloads the profile.
                if (dataBean.getBond_status() == 1) {
                    intent = new Intent(this, QiShouMarginActivity.class);
                    intent.putExtra("args_bond_money", bond_money);
                    startActivityForResult(intent, REQUEST_MARGIN);
                } else if (dataBean.getBond_status() == 3) {
                    Toast.makeText(this, "您已申请，请等待审核", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rel_status:
                // Only a frozen rider (status 2) opens the status screen, once the profile has
                // loaded; the removal time is passed as a string.
                if (dataBean != null && dataBean.getStatus() == 2) {
                    intent = new Intent(this, MyStatusActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("remove_time", "" + dataBean.getRemove_time());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_phone:
                // Opened for a result so that a changed number triggers a reload.
                intent = new Intent(this, ModifyPhoneActivity.class);
                startActivityForResult(intent, REQUEST_MODIFY_PHONE);
                break;
            case R.id.tv_commit:
                // The address is required because the area and town codes come only from
                // addressBean.
                if (addressBean == null) {
                    Toast.makeText(this, "请先选择地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("topu===", "" + file);
                //上传个人资料
                HttpParams params = new HttpParams();
                KJHttp http = new KJHttp();
                // Name and phone are read from the views, so they carry the values from the last
                // profile load.
                params.put("token", ConfigUtils.getUserToken(getApplicationContext()));
                params.put("nickname", tv_name.getText().toString());
                params.put("mobile", tv_phone.getText().toString());
                params.put("area_code", addressBean.getAreaCode());
                params.put("town_code", addressBean.getTownCode());
                params.put("town_name", addressBean.getTownName());
                // The avatar part is added only when a picture was picked, so without one the
                // server gets the text fields alone.
                if (file != null) {
                    params.put("avatar", file);
                }

                http.post(NetConstants.qishouUpdateMyInfo, params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.e("骑手端编辑个人资料=======", "" + t);
                        Gson gson = new Gson();
                        // The reply is parsed as UserMsg, and code 200 means the update was
                        // accepted.
                        UserMsg userMsg = gson.fromJson(t, UserMsg.class);
                        if (userMsg.getCode() == 200) {
                            Toast.makeText(getApplicationContext(), "" + userMsg.getMsg(), Toast.LENGTH_SHORT).show();
                            // On success, the server's message is shown, the profile reload is
                            // started and the screen is closed.
                            request();
                            finish();
                        } else {
                            // A rejected update shows the server's message and keeps the screen
                            // open for another try.
                            Toast.makeText(getApplicationContext(), "" + userMsg.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        Log.e("用户端编辑个人资料=======", "" + strMsg);
                        // A transport failure shows the error number from KJHttp.
                        Toast.makeText(getApplicationContext(), "网络访问失败，错误码:" + errorNo, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
