/*
 * Lets an account pick the courier or the customer role and then routes it to the next screen.
 * initData reads whether the screen was opened from registration or login; anything but
 * FROM_REGISTER takes the login path. onClick then sends each tap on the two role images to a
 * registration call or a login path. Registration calls chooseidentity with "1" for customer or
 * "2" for courier. Login paths read the identity stored through ConfigUtils, and for a stored
 * customer they ask the server again. Each request shows the shared Loading dialog and dismisses
 * it in its callback, and a reply counts as success only when its code is 200.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.WebViewBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.riderEnd.activity.RiderEndHomeActivity;
import com.example.jogging.utils.ConfigUtils;
import com.example.jogging.utils.IdentityUtils;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

public class IdentitySelectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values passed under ARGS_WHERE_FROM; onClick compares only against FROM_REGISTER, so any
     * other value behaves like FROM_LOGIN.
     */
    public static final int FROM_REGISTER = 1;
    public static final int FROM_LOGIN = 2;
    public static final String ARGS_WHERE_FROM = "args_where_from";
    private Context context;
    TextView yes, no;
    WebView web_view;
    TextView textpopup222;
    /**
     * Set once in initData; when the intent has no ARGS_WHERE_FROM extra it becomes FROM_LOGIN.
     */
    private int from;

    private PopupWindow popupWindow;
    private View popupWindowView;
    private ImageView iv_iamcourier, iv_iamuser;
    private RelativeLayout rel_select_shenfen;

    private Loading loading;
    /**
     * Holds agreement HTML once agreeTest succeeds; init2 loads whatever it holds at that moment,
     * so the popup page is empty if init2 runs before the reply arrives.
     */
    private String webViewData = "";

    @Override
    protected int getLayoutId() {
        return R.layout.identity_selection_activity;
    }


    @Override
    protected void initView() {
        iv_iamcourier = findViewById(R.id.iv_iamcourier);
        iv_iamcourier.setOnClickListener(this);

        iv_iamuser = findViewById(R.id.iv_iamuser);
        iv_iamuser.setOnClickListener(this);

        rel_select_shenfen = findViewById(R.id.rel_select_shenfen);
        loading = new Loading(this, R.style.CustomDialog);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        from = intent.getIntExtra(ARGS_WHERE_FROM, FROM_LOGIN);

    }

    /**
     * Requests the agreement text with agree("1") and stores the data field only when both the
     * network call and the response code succeed; on any failure webViewData keeps its previous
     * value.
     */
    private void agreeTest() {
        loading.show();

        NetManager.getInstance().agree("1", new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object obj, String... extra) {
                loading.dismiss();
                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Log.e("协议=",obj+"");

                    WebViewBean bean = new Gson().fromJson(obj.toString(), WebViewBean.class);

                    if (bean.getCode() == 200 ){

                        webViewData = bean.getData();

                    }
                }
            }
        });
    }

    /**
     * Needs init2 to have created popupWindow first. Dims the activity window to 0.6 alpha while
     * the popup is shown and sets it back to 1 when the popup closes.
     */
    public void popupWindowShow2() {

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置透明度为0.6
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        // Background and focus are set before update() so the already built popup picks them up
        // before it is shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Runs on every dismissal, whether through yes, no or the back key, so the dim never stays
        // behind.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams bgAlpha = getWindow().getAttributes();
                bgAlpha.alpha = 1f;
                getWindow().setAttributes(bgAlpha);
            }
        });
        // Anchored at the top of the decor view; the size comes from the MATCH_PARENT values given
        // in init2.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);


    }

    /**
     * Builds the full-screen, focusable agreement popup and wires its two buttons. Both buttons
     * close it and reveal the role panel; only "yes" goes on to register.
     */
    private void init2() {
        //实例化一个PopupWindow,并且在里面填入了要显示的View
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.agree_agreement_activity, null);

        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        yes = popupWindowView.findViewById(R.id.yes);
        web_view = popupWindowView.findViewById(R.id.web_view);

        // A null base URL is used and the HTML is read once here, so later changes to webViewData
        // do not reach this page.
        web_view.loadDataWithBaseURL(null,webViewData,"text/html","utf-8",null);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                rel_select_shenfen.setVisibility(View.VISIBLE);
                // Agreeing registers the customer role straight away rather than waiting for a
                // role tap.
                userFromReg();
            }
        });

        no = popupWindowView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                rel_select_shenfen.setVisibility(View.VISIBLE);
            }
        });


    }


    @Override
    public void onClick(View view) {
        // Example: with from equal to 1, a tap on the courier image runs riderFromReg; with from
        // equal to 2, the same tap runs riderFromLogin.
        switch (view.getId()) {
            case R.id.iv_iamcourier:
                //骑手
                if(from==FROM_REGISTER){
                    //骑手注册
                    riderFromReg();
                }else{
                    //骑手登录
                    riderFromLogin();
                }
                break;
            case R.id.iv_iamuser:
                //用户
                if(from==FROM_REGISTER){
                    //用户注册
                    userFromReg();
                }else{
                    //用户登录
                    userFromLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 骑手从登录跳转
     */
    private void riderFromLogin() {
        // The first switch maps the stored string to an IdentityUtils constant: "0" visitor, "1"
        // customer, "2" courier awaiting review, "3" approved courier. Any other string becomes
        // -1, which the second switch ignores. The string switch needs a non-null value from
        // ConfigUtils.getIdentity.
        int identity;
        //判断区分用户登录，和骑手登录后选择身份跳转
        String identityId = ConfigUtils.getIdentity(this);
        switch (identityId){
            case "0":
                //未申请身份
                identity = IdentityUtils.IDENTITY_VISITOR;
                break;
            case "1":
                //用户身份
                identity = IdentityUtils.IDENTITY_USER;
                break;
            case "2":
                //未通过
                identity = IdentityUtils.IDENTITY_RIDER_VERIFY;
                break;
            case "3":
                //已审核通过
                identity = IdentityUtils.IDENTITY_RIDER;
                break;
            default:
                identity = -1;
                break;
        }
        switch (identity){
            case IdentityUtils.IDENTITY_VISITOR:
                //未申请身份
        riderFromReg();
                break;
            case IdentityUtils.IDENTITY_USER:



                // For a stored customer the local value is not trusted; checkLogin("2") fetches
                // the current identity, and the result is saved before branching so later screens
                // read the fresh value.
                loading.show();
                NetManager.getInstance().checkLogin("2", new NetManager.RequestCallback() {
                    @Override
                    public void onResult(NetConstants.NetErrorCode errorCode, Object obj, String... extra) {
                        loading.dismiss();
                        if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                            Log.e("身份选择用户=", obj + "");

                            IdentifyBean bean = new Gson().fromJson(obj.toString(),IdentifyBean.class);

                            if (bean.getCode() == 200 ){
                                //200,OK

                                int identify = bean.getData().getIdentify();

                                ConfigUtils.setIdentity(getContext(),identify);

                                // Example: a reply with the approved-courier identity opens the
                                // courier home, clears the task and finishes. Visitor or customer
                                // opens IdentityInformationActivity and leaves this screen open,
                                // pending review only shows a toast, and other values do nothing.
                                switch (identify){
                                    case IdentityUtils.IDENTITY_VISITOR:
                                        //未申请身份
                                        Intent intent = new Intent(getApplicationContext(), IdentityInformationActivity.class);
                                        startActivity(intent);

                                        break;
                                    case IdentityUtils.IDENTITY_USER:
                                        //用户身份
                                        Intent intent2 = new Intent(getApplicationContext(), IdentityInformationActivity.class);
                                        startActivity(intent2);

                                        break;
                                    case IdentityUtils.IDENTITY_RIDER_VERIFY:
                                        //未通过
                                        Toast.makeText(getContext(), R.string.rider_info_verify, Toast.LENGTH_SHORT).show();

                                        break;
                                    case IdentityUtils.IDENTITY_RIDER:
                                        //已审核通过
                                        Intent intent3 = new Intent(getApplicationContext(), RiderEndHomeActivity.class);
                                        // Clearing the task means back from the courier home
                                        // cannot return to this screen or the login screens.
                                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent3);
                                        finish();
                                        break;
                                    default:
                                        break;
                                }

                            }else {
                                // A non-200 code shows the server message; a failed network call
                                // only dismisses the loading dialog.
                                Toast.makeText(getContext(), ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });


                break;
            case IdentityUtils.IDENTITY_RIDER_VERIFY:
                //未通过
                    Toast.makeText(getContext(), R.string.rider_info_verify, Toast.LENGTH_SHORT).show();

                break;
            case IdentityUtils.IDENTITY_RIDER:
                //已审核通过
                Intent intent = new Intent(getApplicationContext(), RiderEndHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
                default:
                    break;
        }
    }

    /**
     * 骑手注册
     */
    private void riderFromReg() {
        // On code 200 opens IdentityInformationActivity and finishes; the server message is
        // toasted in both outcomes. Unlike userFromReg, the stored identity is not changed here.
        loading.show();
        NetManager.getInstance().chooseidentity("2", new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object obj, String... extra) {
                loading.dismiss();
                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Log.e("身份选择用户2=",obj+"");

                    JSONObject object = JSON.parseObject(obj.toString());
                    Integer code = object.getInteger("code");
                    String msg = object.getString("msg");

                    // code is an Integer, so comparing with 200 unboxes it and a reply without a
                    // "code" field throws NullPointerException.
                    if(code==200){
                        Intent intent = new Intent(getApplicationContext(), IdentityInformationActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 用户从登录界面进入
     */
    private void userFromLogin() {
        //判断区分用户登录，和骑手登录后选择身份跳转
        String the_identity = ConfigUtils.getIdentity(this);
        // "0".equals handles null, so a missing stored value takes the else branch. Any value
        // other than "0", courier values included, is overwritten with IDENTITY_USER before the
        // customer home opens.
        if("0".equals(the_identity)){
            //未申请身份
            userFromReg();
        }else{
            ConfigUtils.setIdentity(getContext(),IdentityUtils.IDENTITY_USER);

            Intent intent = new Intent(this, ClientHomepageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
    /**
     * 用户注册
     */
    private void userFromReg() {
        // Registers the customer role with chooseidentity("1"). On code 200 it stores
        // IDENTITY_USER, toasts the message, opens the customer home with a cleared task and
        // finishes. Otherwise it only toasts the server message.
        loading.show();
        NetManager.getInstance().chooseidentity("1", new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode errorCode, Object obj, String... extra) {
                loading.dismiss();
                if (errorCode == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Log.e("身份选择用户=",obj+"");

                    JSONObject object = JSON.parseObject(obj.toString());
                    Integer code = object.getInteger("code");
                    String msg = object.getString("msg");

                    if(code==200){

                            ConfigUtils.setIdentity(getContext(),IdentityUtils.IDENTITY_USER);
                            Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(IdentitySelectionActivity.this, ClientHomepageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                    }else {
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
