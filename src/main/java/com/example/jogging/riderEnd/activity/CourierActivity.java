/*
 * Lets a rider enter the shipping amount for an order and attach a photo of the courier slip, then
 * posts both to the express-bill endpoint. initData reads the order id from the launching intent.
 * Tapping the image asks for storage permission and opens the picture selector with request code
 * 21. onActivityResult previews the chosen picture and keeps its file in the shared field file,
 * which a Luban callback may later swap for a compressed copy. commit checks the amount and that
 * file, uploads them with the user token, and on a 200 reply returns RESULT_OK to the caller and
 * closes.
 */
package com.example.jogging.riderEnd.activity;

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
import com.example.jogging.userTerminal.activity.WithdrawalsRecordActivity;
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

public class CourierActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_commit, tv_jijian_money, tv_kuaididan;
    private ImageView iv_collection_code;
    private EditText et_money;

    //加载动画
    private Loading loading;
    /**
     * Filled from the ARGS_ORDER_ID extra in initData and sent as order_id in commit; if the extra
     * is absent, getStringExtra returns null and that null replaces the empty default.
     */
    String order_id = "";
    /**
     * Extra key under which the launching screen must put the order id.
     */
    public static final String ARGS_ORDER_ID = "args_order_id";


    private int PHOTO_REQUEST_GALLERY = 2;// 图库

    /**
     * Image sent as imgs in commit; null until a picture is picked, which commit rejects. It is
     * first set to the picked file and may then be replaced by Luban's compressed copy, so
     * whichever is current when commit is tapped gets uploaded.
     */
    File file;                                //File对象
    private String imgFile = "";


    @Override
    protected int getLayoutId() {
        // initView overwrites the title, labels, hint and button text of this layout for the
        // courier-slip use.
        return R.layout.withdraw_activity;
    }

    @Override
    protected void initView() {

        // The image view opens the picker and the commit button submits; both route through
        // onClick.
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("快递单");

        iv_collection_code = findViewById(R.id.iv_collection_code);
        iv_collection_code.setOnClickListener(this);
        et_money = findViewById(R.id.et_money);

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        tv_jijian_money = findViewById(R.id.tv_jijian_money);
        tv_jijian_money.setText("寄件金额");

        et_money.setHint("请输入寄件金额");

        tv_kuaididan = findViewById(R.id.tv_kuaididan);
        tv_kuaididan.setText("上传快递单");

        tv_commit.setText("完成");
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        order_id = getIntent().getStringExtra(ARGS_ORDER_ID);
    }


    /**
     * 打开相册
     */
    public void openPic() {
        //选择图片库
        requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                // The code 21 passed here must equal the case in onActivityResult, or the picked
                // picture is never handled.
                PictureSelector.create(CourierActivity.this, 21)   // 选择 requestCode
                        .selectPicture(false);
            }

            @Override
            public void denied() {
                Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
            }
        });
    }

    // 判断sdcard是否挂载
    private boolean hasSdcard() {
        // True only when the state string is exactly MEDIA_MOUNTED; a read-only mount or missing
        // storage yields false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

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
     * Resolves the Uri to a path and compresses it with PicUtils into a timestamped PNG name
     * appended to the files directory. It then waits for that file, decodes it, shows it in the
     * image view and leaves it in file. If compress returns false, nothing changes.
     */
    public void getBitmapFromUri(Uri uri) {

        // hh is the 12-hour field, so 14:05:09 formats the time part as 020509.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
        String timeStamp = sdf.format(new Date());


        String filePath = getRealFilePath(uri);

        if (!PicUtils.compress(filePath, getFilesDir() + "P1_" + timeStamp + "_.png")) {
            return;
        }


        // 等待压缩后的文件生成
        file = new File(getFilesDir() + "P1_" + timeStamp + "_.png");
        // Spins on the calling thread until the compressed file appears; a compression that wrote
        // nothing has returned above.
        while (true) {
            if (file.exists()) {
                break;
            }
        }

        Log.e("file========", file.getPath());

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // 展示图片
        imgFile = String.valueOf(bitmap);
        iv_collection_code.setImageBitmap(bitmap);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("data", "data======" + data);
        Log.e("TAG", "requestCode:" + requestCode + "-----resultcode:" + resultCode);
        switch (requestCode) {
            case 21://打开相册
                // A null intent leaves both the preview and file as they were.
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");
                    File extFilesDir = getCacheDir();
                    // Set at once to the original picked file, so a commit made before compression
                    // ends uploads the original.
                    file = UriUtils.uri2File(pictureBean.getUri());
                    // Compression runs asynchronously into the cache directory. onSuccess replaces
                    // file only when the result exists; onError keeps the original.
                    Luban.with(this)
                            .ignoreBy(200)//图片小于某一大小



                            .setTargetDir(extFilesDir.getPath())//设置压缩图片的路径，否则选择不到该图片
                            .load(file)//待压缩的图片路径
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File fileZhengmian) {

                                    if (fileZhengmian != null && fileZhengmian.exists()) {
                                        file = fileZhengmian;
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.w("Luban压缩", "压缩图片失败", e);
                                }
                            }).launch();

                    // The preview loads from the picked Uri, not the compressed file, so it
                    // appears whatever the compression outcome.
                    Glide.with(this)

                            .load(pictureBean.getUri())
                            .centerCrop()
                            .into(iv_collection_code);


                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collection_code:
                openPic();
                break;
            case R.id.tv_commit:
                commit();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, WithdrawalsRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提交快递单
     */
    private void commit() {
        //获取用户输入的金额
        String money = et_money.getText().toString().trim();

        //判断用户是否输入了金额
        if (TextUtils.isEmpty(money)) {
            //提示用户输入金额
            Toast.makeText(this, "请填写寄件金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked after the amount, so an empty amount is reported first.
        if (file == null) {
            Toast.makeText(this, "请上传快递单", Toast.LENGTH_SHORT).show();
            return;
        }

        loading.show();

        //创建KjHttp对象
        KJHttp http = new KJHttp();
        HttpParams params = new HttpParams();
        // Multipart fields: the stored user token, the order id, the trimmed amount text
        // unchanged, and the image file under imgs.
        params.put("token", ConfigUtils.getUserToken(getApplicationContext()));
        params.put("order_id", order_id);
        params.put("mailmoney", money);
        params.put("imgs", file);

        //发送请求
        http.post(NetConstants.expressbill, params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The loading dialog is closed first on both success and failure.
                loading.dismiss();
                Log.e("骑手-上传快递单=======", t + "");
                SuccessBean bean = new Gson().fromJson(t, SuccessBean.class);
                // Only code 200 ends the screen with RESULT_OK. Any other code shows the server
                // message and leaves the form open for another try.
                if (bean.getCode() == 200) {

                    Toast.makeText(getApplicationContext(), bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

                // Failure only logs the code and message; beyond the dialog closing, the user gets
                // no notice.
                super.onFailure(errorNo, strMsg);
                loading.dismiss();

                Log.e("失败=======", errorNo + strMsg);

            }
        });
    }
}
