/*
 * Shows an agreement page in a WebView. initData reads the "type" intent extra, titles the screen
 * for values "2" and "3", then asks the server for that document through agree. When the response
 * parses with code 200, its data string is rendered as HTML. A loading dialog covers the request
 * and is closed on every callback result.
 */
package com.example.jogging.userTerminal.activity;

import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.WebViewBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

public class ProtocolActivity extends BaseActivity {

    private WebView web_view;
    /**
     * Holds the intent extra. The equals calls below dereference it, so the extra must be present
     * when the activity starts.
     */
    String type="";
    private TextView tv_title;
    String webViewData = "";
    private Loading loading;
    @Override
    protected void initView() {
        loading = new Loading(this, R.style.CustomDialog);
        tv_title = findViewById(R.id.tv_title);
        web_view = findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        // Any value other than "2" or "3" leaves the layout's default title but still sends the
        // request.
        if (type.equals("2")) {
            tv_title.setText("服务协议");
        }
        if (type.equals("3")) {
            tv_title.setText("隐私政策");
        }

        agreeTest(type);

    }
    private void agreeTest(String type1) {
        loading.show();
        // The type is sent as a string, so "2" here asks the server for the document titled 服务协议
        // above.
        NetManager.getInstance().agree(""+type1, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... messages) {
                loading.dismiss();
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Log.e("协议=",""+result);
                    Gson gson = new Gson();
                    WebViewBean webViewBean = gson.fromJson(result.toString(), WebViewBean.class);
                    if (webViewBean.getCode() == 200) {
                        webViewData = webViewBean.getData();
                        // Loads the server text as an HTML string with no base URL. Relative links
                        // inside it therefore have nothing to resolve against.
                        web_view.loadDataWithBaseURL(null, webViewData, "text/html", "utf-8", null);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.protocol_activity;
    }
}
