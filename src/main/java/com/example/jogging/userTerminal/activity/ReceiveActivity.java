/*
 * Builds a pickup order from one ReceiveOrderInfo held in orderInfo. initData reads the weight
 * limit, draws the empty form, then fetches default pickup data and fills in the address. Every
 * later input changes orderInfo and then calls updateUI, which redraws the whole form from it: the
 * two bottom popups for goods and thank-you fee, the toggles, and the pages opened for result with
 * request codes 1 to 3. Steps must follow an order: an address is needed before pickup info can be
 * chosen, and a new address clears that pickup info. The pay button runs checkForm, then hands
 * orderInfo to PickupPaymentActivity.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.OrderCouponInfo;
import com.example.jogging.bean.PickupItemInformation;
import com.example.jogging.bean.ReceiveOrderInfo;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.bean.ShippingHome;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;

/*
    取件
 */
public class ReceiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by both popups. It holds whichever one was shown last, and each close button
     * dismisses that one.
     */
    PopupWindow popupWindow;
    private View popupWindowView;
    private TextView tv_title;
    RelativeLayout rel_sender;
    RelativeLayout rel_jijian;
    RelativeLayout rel_item_information;
    RelativeLayout rel_coupon;
    RelativeLayout rel_add_fee;
    private ImageView iv_select_img;
    private ImageView iv_daofu;
    private TextView tv_send_address_empty;  //发件地址为空
    private TextView tv_name_phone;
    private TextView tv_adress;
    private TextView tv_good_kg;
    private TextView tv_jiaji;
    private TextView tv_picre;
    private EditText et_beizhu;
    private TextView tv_kuaidi_name;
    private TextView tv_kuaidi;
    private TextView tv_youhuijuan;
    private TextView tv_ganxiefei;
    private TextView tv_to_pay;
    private TextView tv_number;
    /**
     * The single state of the order form. updateUI reads only this object, so any change to it
     * must be followed by updateUI to appear on screen.
     */
    private ReceiveOrderInfo orderInfo = new ReceiveOrderInfo();
    private ViewGroup lin_shoujian;
    /**
     * Goods size picked in the item popup: "1" for the small button, "2" for the big one. It stays
     * "" until a button is tapped or a stored choice restores it, and it carries over when the
     * popup is reopened.
     */
    String type="";
    /**
     * Assigned only when the item popup is built in setOnPopupViewClick. The item-information
     * callback writes to these two views, so it relies on showPopupwindow having run first.
     */
    TextView tv_xiaojian;
    TextView tv_dajian;
    private Loading loading;


    /**
     * Intent key for the highest weight in kg that the plus button allows.
     */
    public static final String ARGS_GOODS_WEIGHT_LIMIT = "args_goods_weight_limit";
    /**
     * Defaults to Double.MAX_VALUE when the extra is missing, so the plus button then has no upper
     * limit.
     */
    private double goodsWeightLimit;

    /**
     * The loading dialog is not created here but in initData. Click handlers that show it depend
     * on initData having run.
     */
    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("取件订单");
        rel_sender=findViewById(R.id.rel_sender);
        rel_sender.setOnClickListener(this);
        rel_jijian=findViewById(R.id.rel_jijian);
        rel_jijian.setOnClickListener(this);
        rel_item_information=findViewById(R.id.rel_item_information);
        rel_item_information.setOnClickListener(this);
        iv_select_img = findViewById(R.id.iv_select_img);
        iv_select_img.setOnClickListener(this);
        iv_daofu = findViewById(R.id.iv_daofu);
        iv_daofu.setOnClickListener(this);
        rel_coupon = findViewById(R.id.rel_coupon);
        rel_coupon.setOnClickListener(this);
        rel_add_fee = findViewById(R.id.rel_add_fee);
        rel_add_fee.setOnClickListener(this);
        tv_to_pay = findViewById(R.id.tv_to_pay);
        tv_to_pay.setOnClickListener(this);
        tv_jiaji = findViewById(R.id.tv_jiaji);
        tv_name_phone = findViewById(R.id.tv_name_phone);
        tv_adress = findViewById(R.id.tv_adress);
        et_beizhu = findViewById(R.id.et_beizhu);
        tv_kuaidi_name = findViewById(R.id.tv_kuaidi_name);
        tv_youhuijuan = findViewById(R.id.tv_youhuijuan);
        tv_good_kg = findViewById(R.id.tv_good_kg);
        tv_ganxiefei = findViewById(R.id.tv_ganxiefei);
        tv_send_address_empty = findViewById(R.id.send_address_empty_tv);
        tv_picre = findViewById(R.id.tv_picre);
        lin_shoujian = findViewById(R.id.lin_shoujian);
        tv_kuaidi = findViewById(R.id.tv_kuaidi);
        tv_number = findViewById(R.id.tv_number);

    }

    @Override
    public void initData() {
        // Read before the first updateUI. The popup listeners compare against this value later.
        goodsWeightLimit = getIntent().getDoubleExtra(ARGS_GOODS_WEIGHT_LIMIT, Double.MAX_VALUE);

        // Draws the empty form at once: placeholders, closed toggles and "请选择", so the screen is
        // complete before the network reply arrives.
        updateUI();

        // Created here rather than in initView. This dialog is shared by every request on this
        // screen.
        loading = new Loading(this, R.style.CustomDialog);
        loading.show();
        NetManager.getInstance().pickindex(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... messages) {
                loading.dismiss();
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Log.e("取件首页信息=",""+result.toString());
                    Gson gson = new Gson();
                    // The default address data arrives from pickindex with numeric fields as
                    // strings.
                    ShippingHome userArticalBean = gson.fromJson(result.toString(), ShippingHome.class);
                    if (userArticalBean.getCode() == 200) {

                        // Filled fully before being attached, so updateUI never sees a half-built
                        // address.
                        AddressBean addressInfo = new AddressBean();

                        ShippingHome.DataBean shipping = userArticalBean.getData();
                        addressInfo.setName(shipping.getName());
                        addressInfo.setAddress(shipping.getAddress());
                        addressInfo.setAreaCode(shipping.getArea_code());
                        addressInfo.setTownName(shipping.getTown_name());
                        addressInfo.setTownCode(shipping.getTown_code());
                        addressInfo.setCountryName(shipping.getCountry_name());
                        // parseInt and parseDouble throw on a null or non-numeric server value,
                        // which would leave the loading dialog already dismissed but the form
                        // without an address; so the address is attached only once filled.
                        addressInfo.setId(Integer.parseInt(shipping.getAddressee_id()));
                        addressInfo.setFastMoney(Double.parseDouble(shipping.getFast_money()));
                        addressInfo.setRunningMoney(Double.parseDouble(shipping.getRunning_money()));
                        orderInfo.setSendAddressInfo(addressInfo);

                        // Redraws so the fetched address and its fast fee replace the
                        // empty-address placeholder.
                        updateUI();


                    }
                }
            }
        });
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        // Formats every amount with at most two decimals and no trailing zeros. For example, 12.5
        // shows as "12.5", 8.0 as "8", and 1.256 as "1.26".
        DecimalFormat df = new DecimalFormat("#.##");

        // 取件信息
        ReceiveOrderInfo.PickInfo pickInfo = orderInfo.getPickInfo();
        // Pickup info present swaps the placeholder label for the courier name and pickup number
        // block. Without it, the placeholder returns.
        if (pickInfo != null) {
            tv_kuaidi_name.setVisibility(View.GONE);
            lin_shoujian.setVisibility(View.VISIBLE);
            tv_kuaidi.setText(pickInfo.getExpressInfo().getName());
            tv_number.setText(pickInfo.getPickNumber());
        } else {
            tv_kuaidi_name.setVisibility(View.VISIBLE);
            lin_shoujian.setVisibility(View.GONE);

        }
        // 收件地址
        if (orderInfo.getSendAddressInfo() != null) {
            AddressBean addressInfo = orderInfo.getSendAddressInfo();
            tv_name_phone.setText(addressInfo.getName());
            tv_adress.setText(addressInfo.getFormatAddress());
            tv_send_address_empty.setVisibility(View.GONE);
            tv_name_phone.setVisibility(View.VISIBLE);
            tv_adress.setVisibility(View.VISIBLE);
            // The fast-delivery price comes from the chosen address. With no address the label
            // shows only "加急".
            tv_jiaji.setText(String.format("加急(%s元)", df.format(addressInfo.getFastMoney())));
        } else {
            tv_name_phone.setText("");
            tv_adress.setText("");
            tv_send_address_empty.setVisibility(View.VISIBLE);
            tv_name_phone.setVisibility(View.GONE);
            tv_adress.setVisibility(View.GONE);
            tv_jiaji.setText("加急");
        }

        // 大件/小件和价格
        if (orderInfo.getGoodsInfo() != null) {
            ReceiveOrderInfo.GoodsInfo goodsInfo = orderInfo.getGoodsInfo();
            // Shows the size and price, for example a TYPE_BIG item costing 15.0 shows as
            // "大件(15元)". Any other type is labelled small.
            tv_good_kg.setText(String.format("%s(%s元)", goodsInfo.getType() == ReceiveOrderInfo.GoodsInfo.TYPE_BIG ? "大件" : "小件", df.format(goodsInfo.getMoney())));
        } else {
            tv_good_kg.setText("请选择");
        }


        // Both switches use the same open and close images and mirror booleans that onClick flips.
        if (orderInfo.isDeliveryStatus()) {
            iv_daofu.setBackgroundResource(R.mipmap.send_switch_open);
        } else {
            iv_daofu.setBackgroundResource(R.mipmap.send_switch_close);
        }

        if (orderInfo.isFast()) {
            iv_select_img.setBackgroundResource(R.mipmap.send_switch_open);
        } else {
            iv_select_img.setBackgroundResource(R.mipmap.send_switch_close);
        }

        // 优惠券
        if (orderInfo.getCouponInfo() != null) {
            OrderCouponInfo couponInfo = orderInfo.getCouponInfo();
            tv_youhuijuan.setText(String.format("%s(%s元)", couponInfo.getV_title(), df.format(couponInfo.getV_money())));
        } else {
            tv_youhuijuan.setText("");
        }

        // 感谢费
        if (orderInfo.getThankMoney() > 0) {
            tv_ganxiefei.setText(df.format(orderInfo.getThankMoney()) + "元");
        } else {
            tv_ganxiefei.setText("");
        }

        // 配送费
        tv_picre.setText(df.format(orderInfo.calculatPickMoney()));
    }

    //弹出窗口
    public void   showPopupwindow( ){
        // A fresh popup view is inflated each time. Its listeners and the size fields are
        // therefore rebound on every opening.
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_window_article_layout, null);
        popupWindow=new PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // Dims the activity to 0.6 alpha while the popup is open. The dismiss listener below
        // restores 1.0 however the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // With a background set and outside touches enabled, tapping outside closes the popup,
        // which also runs the dismiss listener that undims the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        // Listeners are wired after the popup is shown. The size views they assign are then read
        // by the item-information network callback.
        setOnPopupViewClick(popupWindowView);
    }

    private void setOnPopupViewClick(View popupWindowView) {

        final TextView tv_kg=popupWindowView.findViewById(R.id.tv_kg);
        ImageView iv_jian = popupWindowView.findViewById(R.id.iv_jian);
        ImageView iv_jia =popupWindowView.findViewById(R.id.iv_jia);
        final TextView tv_commit = popupWindowView.findViewById(R.id.tv_commit);

        //加
        iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the current count from the label, so the label text is the only weight
                // state until commit.
                int kg=Integer.parseInt(tv_kg.getText().toString())+1;

               // For example, with a limit of 5 and the label showing 5, the next value 6 exceeds
               // the limit and the tap is ignored.
               if (kg > goodsWeightLimit) {  //! 不能超过公斤限制
                   return;
               }
               Log.e("===========",""+kg);
                tv_kg.setText(kg+"");
            }
        });

        //减
        iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int kg=Integer.parseInt(tv_kg.getText().toString());
                // Keeps the weight at 1 or above: with the label at 1, the next value 0 is below
                // 1, so the tap is ignored.
                if (kg-1<1){
                    return;
                }
                kg=kg-1;

                Log.e("===========",""+kg);

                tv_kg.setText(kg+"");
            }
        });

        //关闭
        ImageView iv_close=popupWindowView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               popupWindow.dismiss(); //关闭
            }
        });

        //小件
         tv_xiaojian = popupWindowView.findViewById(R.id.tv_xiaojian);
        //大件
         tv_dajian=popupWindowView.findViewById(R.id.tv_dajian);
        // Highlights the small button, greys the big one, and records "1" for the next commit.
        tv_xiaojian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_xiaojian.setBackgroundResource(R.drawable.btn_red_shape_selector);
                tv_xiaojian.setTextColor(getResources().getColor(R.color.white));
                tv_dajian.setBackgroundResource(R.drawable.btn_gray_white_shape_selector);
                tv_dajian.setTextColor(getResources().getColor(R.color.gray_3));
                type="1";
            }
        });
        // Mirror of the small button: highlights big, greys small, and records "2".
        tv_dajian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_dajian.setBackgroundResource(R.drawable.btn_red_shape_selector);
                tv_dajian.setTextColor(getResources().getColor(R.color.white));
                tv_xiaojian.setBackgroundResource(R.drawable.btn_gray_white_shape_selector);
                tv_xiaojian.setTextColor(getResources().getColor(R.color.gray_3));
                type="2";
            }
        });

        //确定
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.show();
                // Sends the shown weight and the chosen size. The server reply, not the button
                // state, decides what goes into the order.
                NetManager.getInstance().pickgoods(tv_kg.getText().toString(), type, (code, result, messages) -> {
                    loading.dismiss();
                    if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        Gson gson = new Gson();
                        PickupItemInformation pickupItemInformation = gson.fromJson(result.toString(), PickupItemInformation.class);
                        if (pickupItemInformation.getCode() == 200) {
                            PickupItemInformation.DataBean pickupSolidInfor = pickupItemInformation.getData();
                            ReceiveOrderInfo.GoodsInfo info = new ReceiveOrderInfo.GoodsInfo();
                            // Attached before its fields are set. It is the same object, so the
                            // values set below are what updateUI reads.
                            orderInfo.setGoodsInfo(info);
                            // The weight is taken from the label again, so it matches what was
                            // sent in this request.
                            info.setWeight(Double.parseDouble(tv_kg.getText().toString()));
                            // The server's pick_volume decides big or small. Any text other than
                            // "大件" becomes TYPE_SMALL.
                            if ("大件".equals(pickupSolidInfor.getPick_volume())) {
                                info.setType(ReceiveOrderInfo.GoodsInfo.TYPE_BIG);
                            } else {
                                info.setType(ReceiveOrderInfo.GoodsInfo.TYPE_SMALL);
                            }

                            // The price comes from the server's xjmoney string and is parsed as a
                            // double.
                            info.setMoney(Double.parseDouble(pickupSolidInfor.getXjmoney()));
                            // On success the popup closes, and the form redraws with the new size
                            // and price. On a server or network error it stays open and shows a
                            // toast.
                            popupWindow.dismiss();
                            updateUI();
                        } else {
                            Toast.makeText(getContext(), pickupItemInformation.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "网络访问失败，错误码:" + code, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    //弹出感谢费
    public void   showPopupwindowAddFee( ){
        // Same dim-and-restore popup pattern as showPopupwindow, using the fee layout.
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_window_add_fee_layout, null);
        popupWindow=new PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        setOnPopupViewAddFeeClick(popupWindowView);
    }
    private void setOnPopupViewAddFeeClick(View  popupWindowView) {
        //关闭
        ImageView iv_close=popupWindowView.findViewById(R.id.iv_close);
        final EditText et_thanks_fee=popupWindowView.findViewById(R.id.et_thanks_fee);
        final TextView tv_commit=popupWindowView.findViewById(R.id.tv_commit);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss(); //关闭
            }
        });
        // Validates the typed fee, stores it, redraws, and closes the popup. On invalid input the
        // popup stays open.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = et_thanks_fee.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(ReceiveActivity.this, "请输入感谢费", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty entry is rejected above, and non-numeric text such as "." below. A
                // value of 0 or less is stored yet displayed as blank by updateUI.
                try {
                    orderInfo.setThankMoney(Double.parseDouble(input));
                } catch (NumberFormatException e) {
                    Toast.makeText(ReceiveActivity.this, "请输入感谢费", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Redraws before dismissing so the fee label and delivery total are updated when
                // the window undims.
                updateUI();
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("requestCode===",""+requestCode);
        // Request codes match the startActivityForResult calls in onClick: 1 is the coupon, 2 is
        // the pickup info, 3 is the address. A cancelled result or missing data leaves the order
        // unchanged.
        switch (requestCode) {
            // A coupon returned under "extra_coupon_info" replaces any earlier one, and the total
            // is recalculated by updateUI.
            case 1: {
                if (resultCode == RESULT_OK && data != null) {
                    OrderCouponInfo couponInfo = data.getParcelableExtra("extra_coupon_info");
                    orderInfo.setCouponInfo(couponInfo);
                    updateUI();
                }
            }
            break;

            case 2: {
                if (resultCode == RESULT_OK && data != null) {
                    // The pickup info was chosen with the current address's area and town codes.
                    // Those codes are passed in the rel_sender case.
                    ReceiveOrderInfo.PickInfo pickInfo = data.getParcelableExtra("extra_pickup_info");
                    orderInfo.setPickInfo(pickInfo);
                    updateUI();
                }
            }
            break;

            case 3: {
                if (resultCode == RESULT_OK && data != null) {
                    AddressBean addressInfo = data.getParcelableExtra("extra_address_info");
                    orderInfo.setSendAddressInfo(addressInfo);
                    // A new address drops the pickup info, because that info was picked for the
                    // previous address's area and town.
                    orderInfo.setPickInfo(null);
                    updateUI();
                }
            }
            break;
        }

    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    //检查表单数据
    private boolean checkForm() {
        // 判断是否添加取件信息
        if (orderInfo.getPickInfo() == null) {
            showToast("请添加取件信息");
            return false;
        }

        // 判断是否添加收件人信息
        if (orderInfo.getSendAddressInfo() == null) {
            showToast("请添加收件人信息");
            return false;
        }

        // 判断是否添加物品信息
        if (orderInfo.getGoodsInfo() == null) {
            showToast("请添加物品信息");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case either flips a flag and redraws, opens a popup, or starts another screen.
        // Screens started for result report back through onActivityResult.
        switch (v.getId()) {
            case R.id.tv_to_pay: {
                // 支付

                if (!checkForm()) return;

                // 拼装字段
                orderInfo.setRemarks(et_beizhu.getText().toString());

                Intent intent = new Intent(ReceiveActivity.this, PickupPaymentActivity.class);
                // The whole order, with its remarks, goes to the payment screen under
                // "args_order_info".
                intent.putExtra("args_order_info", orderInfo);
                startActivity(intent);
            }
            break;

            case R.id.rel_coupon: {
                // 优惠券
                Intent intent = new Intent(ReceiveActivity.this, CouponActivity.class);
                startActivityForResult(intent, 1);
            }
            break;

            case R.id.iv_select_img: {
                // 是否加急
                orderInfo.setFast(!orderInfo.isFast());
                updateUI();
            }
            break;

            case R.id.iv_daofu: {
                // 是否到付
                orderInfo.setDeliveryStatus(!orderInfo.isDeliveryStatus());
                updateUI();
            }
            break;

            case R.id.rel_sender: {
                // 选择取件信息
                if (orderInfo.getSendAddressInfo() == null) {
                    showToast("请先选择送货地址");
                    return;
                }

                Intent intent = new Intent(ReceiveActivity.this, PickupInformationActivity.class);
                intent.putExtra("args_area_code", orderInfo.getSendAddressInfo().getAreaCode());
                intent.putExtra("args_town_code", orderInfo.getSendAddressInfo().getTownCode());
                startActivityForResult(intent, 2);
            }
            break;

            case R.id.rel_jijian: {
                // 选择地址
                // 进入揽件地址
                Intent intent = new Intent(ReceiveActivity.this, JiJianActivity.class);
                // Asks the address page to apply its range check. Its result returns under request
                // code 3.
                intent.putExtra("option_verify_range", true);
                startActivityForResult(intent, 3);
            }
            break;

            case R.id.rel_item_information:
                //选择物品信息
                showPopupwindow();  //弹开底部框
                loading.show();
                // Empty weight and type fetch only the current prices. The reply labels the two
                // size buttons with the small and big prices.
                NetManager.getInstance().pickgoods("", "", (code, result, messages) -> {
                    loading.dismiss();
                    if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                        Gson gson = new Gson();
                        PickupItemInformation pickupItemInformation = gson.fromJson(result.toString(), PickupItemInformation.class);
                        if (pickupItemInformation.getCode() == 200) {
                            PickupItemInformation.DataBean pickupSolidInfor = pickupItemInformation.getData();
                            tv_xiaojian.setText("小件(" + pickupSolidInfor.getXj() + "元)");
                            tv_dajian.setText("大件(" + pickupSolidInfor.getDj() + "元)");

                            ReceiveOrderInfo.GoodsInfo info = orderInfo.getGoodsInfo();
                            if (info != null) {
                                // Restores the previously stored size, so the highlighted button
                                // and the type field match it when the popup is reopened. Codes 1
                                // and 2 map to the same "1" and "2" strings the buttons set.
                                switch (info.getType()) {
                                    case 1:
                                        tv_xiaojian.setBackgroundResource(R.drawable.btn_red_shape_selector);
                                        tv_xiaojian.setTextColor(getResources().getColor(R.color.white));
                                        tv_dajian.setBackgroundResource(R.drawable.btn_gray_white_shape_selector);
                                        tv_dajian.setTextColor(getResources().getColor(R.color.gray_3));
                                        type = "1";
                                        break;

                                    case 2:
                                        tv_dajian.setBackgroundResource(R.drawable.btn_red_shape_selector);
                                        tv_dajian.setTextColor(getResources().getColor(R.color.white));
                                        tv_xiaojian.setBackgroundResource(R.drawable.btn_gray_white_shape_selector);
                                        tv_xiaojian.setTextColor(getResources().getColor(R.color.gray_3));
                                        type = "2";
                                        break;
                                }
                            }

                        } else {
                            Toast.makeText(getContext(), pickupItemInformation.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "网络访问失败，错误码:" + code, Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.rel_add_fee:
                //添加感谢费
                showPopupwindowAddFee(); //弹开底部框
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.receive_activity;
    }
}
