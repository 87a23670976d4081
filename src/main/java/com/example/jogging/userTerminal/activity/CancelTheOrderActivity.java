/*
 * Shows the details of a cancelled order. initData reads the "id" extra, and fetchOrderCancelData
 * requests cancelDetail for it while a loading dialog is shown. On a 200 response each field is
 * written into its label, with amounts run through one shared DecimalFormat. Any other code shows
 * the server message in a toast, and a network failure shows the error code.
 */
package com.example.jogging.userTerminal.activity;

import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.OrderCancelBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;

public class CancelTheOrderActivity extends BaseActivity {

    private TextView tv_title;
    /**
     * Prints up to five fraction digits without trailing zeros, so 12.50 becomes "12.5" and 6.0
     * becomes "6".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#####");

    private TextView tv_order_no;
    private TextView tv_add_time;
    private TextView tv_send_address;
    private TextView tv_send_mobile;
    private TextView tv_good_kg;
    private TextView tv_remarks;
    private TextView tv_voucher_money;
    private TextView tv_money;
    private TextView tv_thank_money;
    private TextView tv_order_money;
    private TextView tv_get_address;
    private TextView tv_get_mobile;
    private TextView tv_default_money;

    private Loading loading;

    @Override
    protected int getLayoutId() {
        return R.layout.cancel_the_order_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("订单取消");

        tv_order_no = findViewById(R.id.tv_order_no);
        tv_add_time = findViewById(R.id.tv_add_time);
        tv_send_address = findViewById(R.id.tv_send_address);
        tv_send_mobile = findViewById(R.id.tv_send_mobile);
        tv_good_kg = findViewById(R.id.tv_good_kg);
        tv_remarks = findViewById(R.id.tv_remarks);
        tv_voucher_money = findViewById(R.id.tv_voucher_money);
        tv_money = findViewById(R.id.tv_money);
        tv_thank_money = findViewById(R.id.tv_thank_money);
        tv_order_money = findViewById(R.id.tv_order_money);
        tv_get_address = findViewById(R.id.tv_get_address);
        tv_get_mobile = findViewById(R.id.tv_get_mobile);
        tv_default_money = findViewById(R.id.tv_default_money);
    }

    @Override
    public void initData() {
        loading = new Loading(this, R.style.CustomDialog);

        // The id is kept local because this screen needs it only for the one detail request.
        String orderId = getIntent().getStringExtra("id");
        fetchOrderCancelData(orderId);
    }

    private void fetchOrderCancelData(String orderId) {
        loading.show();

        NetManager.getInstance().cancelDetail(orderId, (code, result, extras) -> {
            // Closes the dialog before checking the result, so it never stays up after a failure.
            loading.dismiss();

            if(code == NetConstants.NetErrorCode.ERROR_SUCCESS){
                String str = result.toString();
                Gson gson = new Gson();
                OrderCancelBean bean = gson.fromJson(str, OrderCancelBean.class);
                if(bean.getCode() == 200){
                    OrderCancelBean.DataBean data = bean.getData();
                    tv_order_no.setText(data.getOrder_no());
                    tv_add_time.setText(data.getAdd_time());
                    tv_send_address.setText(data.getAddress());
                    tv_send_mobile.setText(data.getMobile());
                    // A weight of 2.5 shows as "2.5kg".
                    tv_good_kg.setText(String.format("%skg", decimalFormat.format(data.getGood_kg())));
                    tv_remarks.setText(data.getRemarks());

                    // Voucher money arrives as text, so "5.50" yields "5.5元折扣券". A value of 0, a
                    // negative value, text that does not parse or a missing value all fall back to
                    // the plain "0".
                    double voucherMoney = 0;
                    try{
                        voucherMoney = Double.parseDouble(data.getVoucher_money());
                    }catch (Exception e){
                        voucherMoney = 0;
                    }
                    if(voucherMoney > 0){
                        tv_voucher_money.setText(String.format("%s元折扣券", decimalFormat.format(voucherMoney)));
                    }else{
                        tv_voucher_money.setText("0");
                    }

                    // tv_money and tv_order_money both show the same money field, so 23.8 appears
                    // as "¥23.8" in each.
                    tv_money.setText(String.format("¥%s", decimalFormat.format(data.getMoney())));
                    tv_thank_money.setText(String.format("¥%s", decimalFormat.format(data.getThank_money())));
                    tv_order_money.setText(String.format("¥%s", decimalFormat.format(data.getMoney())));
                    tv_get_address.setText(data.getGet_address());
                    tv_get_mobile.setText(data.getGet_mobile());
                    // The penalty is shown as a deduction, so 2 becomes "扣除2元违约金".
                    tv_default_money.setText(String.format("扣除%s元违约金", decimalFormat.format(data.getDefault_money())));
                }else{
                    // Inside the lambda, this refers to the enclosing activity, so it serves as
                    // the toast's context.
                    Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "网络访问失败，错误码:" + String.valueOf(code), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
