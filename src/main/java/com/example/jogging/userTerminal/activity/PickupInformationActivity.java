/*
 * Collects pickup details for a parcel: the courier company, the pickup code and a screenshot of
 * that code. The company list is fetched for the area and town codes passed in by the caller and
 * offered in a dialog. The screenshot is chosen through PictureSelector once storage permission is
 * granted, and it is kept as a File. commit validates all three, posts them with the user token,
 * and on body code 200 returns a ReceiveOrderInfo.PickInfo under extra_pickup_info with RESULT_OK.
 */
package com.example.jogging.userTerminal.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.OrderExpressInfo;
import com.example.jogging.bean.PickupCode;
import com.example.jogging.bean.ReceiveOrderInfo;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.bean.CourierList;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.File;
import java.util.List;

/**
 * 取件信息：快递公司、取件码与取件码截图(pickinformation)，返回 extra_pickup_info
 */
public class PickupInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code handed to PictureSelector, so onActivityResult can recognise the picked image.
     */
    private static final int REQUEST_PICTURE = 21;

    private TextView tv_title, tv_company, tv_commit;
    private RelativeLayout rel_select_kuaidi_gongsi;
    private EditText et_pick_number;
    private ImageView iv_pick_img;
    private Loading loading;

    /**
     * Area and town codes from the caller's extras; they are used both to fetch the company list
     * and in the upload.
     */
    private String areaCode, townCode;
    /**
     * Selected company; it stays null until a dialog item is tapped, and commit refuses to send
     * without it.
     */
    private OrderExpressInfo expressInfo;
    /**
     * Screenshot file; it stays null until a picture comes back, and commit refuses to send
     * without it.
     */
    private File file;

    @Override
    protected int getLayoutId() {
        return R.layout.pickup_information_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("取件信息");
        rel_select_kuaidi_gongsi = findViewById(R.id.rel_select_kuaidi_gongsi);
        rel_select_kuaidi_gongsi.setOnClickListener(this);
        tv_company = findViewById(R.id.tv_company);
        et_pick_number = findViewById(R.id.et_pick_number);
        iv_pick_img = findViewById(R.id.iv_pick_img);
        iv_pick_img.setOnClickListener(this);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);
        areaCode = getIntent().getStringExtra("args_area_code");
        townCode = getIntent().getStringExtra("args_town_code");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, only that data is present; the same Uri is turned into a
        // File for the upload and loaded into the preview.
        if (requestCode == REQUEST_PICTURE && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            file = UriUtils.uri2File(pictureBean.getUri());
            Glide.with(this).load(pictureBean.getUri()).into(iv_pick_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_select_kuaidi_gongsi:
                selectCourierCompany();
                break;
            case R.id.iv_pick_img:
                // The selector opens only after read-storage permission is granted; a denial just
                // shows a long toast.
                requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        PictureSelector.create(PickupInformationActivity.this, REQUEST_PICTURE).selectPicture(false);
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(getApplicationContext(), "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    private void selectCourierCompany() {
        loading.show();
        NetManager.getInstance().express(areaCode, townCode, (code, data, msg) -> {
            loading.dismiss();
            if (code != NetConstants.NetErrorCode.ERROR_SUCCESS) {
                Toast.makeText(getContext(), "网络错误，代码：" + code, Toast.LENGTH_SHORT).show();
                return;
            }
            // The body is parsed as CourierList; an empty or missing list stops here with a toast
            // rather than opening an empty dialog.
            List<OrderExpressInfo> list = new Gson().fromJson(data.toString(), CourierList.class).getData();
            if (list == null || list.isEmpty()) {
                Toast.makeText(getContext(), "该地区暂无快递公司", Toast.LENGTH_SHORT).show();
                return;
            }
            // The names array keeps the list's order, so the dialog's which index points to the
            // matching company: tapping the third name picks list.get(2).
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = list.get(i).getName();
            }
            new AlertDialog.Builder(this).setTitle("选择快递公司").setItems(names, (dialog, which) -> {
                expressInfo = list.get(which);
                tv_company.setText(expressInfo.getName());
            }).show();
        });
    }

    private void commit() {
        String pickNumber = et_pick_number.getText().toString().trim();
        // Checks run in this order and stop at the first failure: company, then code, then
        // screenshot.
        if (expressInfo == null) {
            Toast.makeText(this, "请选择快递公司", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pickNumber)) {
            Toast.makeText(this, "请输入取件码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (file == null) {
            Toast.makeText(this, "请上传取件码截图", Toast.LENGTH_SHORT).show();
            return;
        }
        loading.show();
        HttpParams params = new HttpParams();
        // The token is read from stored config when sending, and the company's integer id is sent
        // as a string under fmail_id.
        params.put("token", ConfigUtils.getUserToken(getApplicationContext()));
        params.put("pick_number", pickNumber);
        params.put("fmail_id", Integer.toString(expressInfo.getId()));
        params.put("area_code", areaCode);
        params.put("town_code", townCode);
        // The screenshot file goes in the same params as the text fields.
        params.put("imgs", file);
        new KJHttp().post(NetConstants.pickinformation, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                loading.dismiss();
                PickupCode pickupCode = new Gson().fromJson(t, PickupCode.class);
                // A successful HTTP call can still carry a business error; only code 200 builds a
                // result, and otherwise the body's msg is shown.
                if (pickupCode.getCode() == 200) {
                    ReceiveOrderInfo.PickInfo pickInfo = new ReceiveOrderInfo.PickInfo();
                    pickInfo.setExpressInfo(expressInfo);
                    // The pick number and image are taken from the response, not from the typed
                    // text, so the caller gets the values the server returned.
                    pickInfo.setPickNumber(pickupCode.getData().getPick_number());
                    pickInfo.setPickImage(pickupCode.getData().getPick_img());
                    // The caller receives the result only through this extra; any other exit
                    // leaves it with no RESULT_OK.
                    setResult(RESULT_OK, new Intent().putExtra("extra_pickup_info", pickInfo));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), pickupCode.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failed request dismisses the dialog and shows the error number, and the form
                // stays filled for a retry.
                super.onFailure(errorNo, strMsg);
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "网络错误，代码：" + errorNo, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
