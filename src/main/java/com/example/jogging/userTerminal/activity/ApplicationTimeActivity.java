/*
 * Agent application fee payment built on PaymentActivity. agentIndex supplies the application id
 * and the amount, requestPay sends them to agentPay with the chosen pay type, and onPaid finishes
 * with RESULT_EXITE_ACTIVITY for the caller.
 */
package com.example.jogging.userTerminal.activity;

import android.widget.Toast;

import com.example.jogging.bean.AddressBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 代理申请费：agentIndex 取得申请编号与费用，再用微信或支付宝支付(agentPay)
 */
public class ApplicationTimeActivity extends PaymentActivity {

    /**
     * Stays zero until agentIndex answers, so getMoney reports 0 before then.
     */
    private double money;

    @Override
    public void initData() {
        super.initData();
        tv_title.setText("代理申请费");
        loading.show();
        NetManager.getInstance().agentIndex((code, data, msg) -> {
            loading.dismiss();
            // A transport failure only dismisses the loading dialog and shows no message.
            if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                JsonObject jsonObject = JsonParser.parseString(data.toString()).getAsJsonObject();
                if (jsonObject.get("code").getAsInt() == 200) {
                    JsonObject agent = jsonObject.get("data").getAsJsonObject();
                    // The application id doubles as the orderId that agentPay receives.
                    orderId = agent.get("id").getAsString();
                    money = agent.get("money").getAsDouble();
                    showMoney();
                } else {
                    Toast.makeText(getContext(), jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected double getMoney() {
        return money;
    }

    @Override
    protected void requestPay(int payType, NetManager.RequestCallback callback) {
        // Requires the caller to have put an AddressBean under args_address, whose area and town
        // codes go with the payment. payType is sent as text, so 1 becomes "1".
        AddressBean address = getIntent().getParcelableExtra("args_address");
        NetManager.getInstance().agentPay(orderId, money, Integer.toString(payType),
                address.getAreaCode(), address.getTownCode(), callback);
    }

    @Override
    protected void onPaid() {
        Toast.makeText(this, "支付成功，请等待审核", Toast.LENGTH_SHORT).show();
        setResult(UserApplyForAnAgentActivity.RESULT_EXITE_ACTIVITY);
        finish();
    }
}
