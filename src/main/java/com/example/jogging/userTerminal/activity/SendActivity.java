/*
 * Builds one courier send order on a single screen and hands it to payment. On start it fetches
 * the user's default sender address and pricing. Each row then fills a part of the shared
 * orderInfo: sender and receiver are picked in JiJianActivity, the coupon in CouponActivity, and
 * the courier company from a server list shown in a picker popup. Goods size and weight come from
 * a popup whose values the server checks, and a thank-you fee comes from a second popup. Every
 * change is followed by updateUI, which redraws the screen from orderInfo alone. checkForm must
 * pass before orderInfo goes to PaymentActivity.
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

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.example.jogging.R;
import com.example.jogging.activity.BaseActivity;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.OrderCouponInfo;
import com.example.jogging.bean.OrderExpressInfo;
import com.example.jogging.bean.OrderInfo;
import com.example.jogging.bean.WuPinMsg;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.userTerminal.bean.CourierList;
import com.example.jogging.userTerminal.bean.ShippingHome;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 快递寄件页面
 *
 */
public class SendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key, read as a double in initData, that caps the kilogram stepper in the goods
	 * popup.
	 */
	public static final String ARGS_GOODS_WEIGHT_LIMIT = "args_goods_weight_limit";

	/**
	 * The one order under construction. Every selection writes into it, updateUI reads only from
	 * it, and the whole object is sent to PaymentActivity.
	 */
	private OrderInfo orderInfo = new OrderInfo();

	/**
	 * Upper bound for the weight stepper. It is Double.MAX_VALUE when the extra is absent, so the
	 * plus button is never blocked.
	 */
	private double goodsWeightLimit;

	/**
	 * 标题
	 */
	private TextView tv_title;
	/**
	 * 寄件人
	 */
	private RelativeLayout rel_sender;
	/**
	 * 发件人姓名，电话
	 */
	private TextView tv_name_phone;
	/**
	 * 地址
	 */
	private TextView tv_adress;
	/**
	 * 收件人
	 */
	private RelativeLayout rel_jijian;
	/**
	 * 收件人姓名电话
	 */
	private TextView tv_name_phone2;
	/**
	 * 收件人地址
	 */
	private TextView tv_adress2;
	/**
	 * Placeholder shown by updateUI while no sender address is set.
	 */
	private TextView tv_fa_empty;
	/**
	 * Placeholder shown by updateUI while no receiver address is set.
	 */
	private TextView tv_ji_empty;
	/**
	 * 选择快递公司
	 */
	private RelativeLayout rel_select_kuaidi_gongsi;
	/**
	 * 快递公司名称
	 */
	private TextView tv_company;
	/**
	 * 加急图片
	 */
	private ImageView iv_select_img;
	/**
	 * 物品信息
	 */
	private RelativeLayout rel_item_information;
	/**
	 * 物品信息名称显示
	 */
	private TextView tv_shop_select;
	/**
	 * 备注
	 */
	private EditText et_beizhu;
	/**
	 * 优惠券
	 */
	private RelativeLayout rel_coupon;
	/**
	 * 优惠券信息
	 */
	private TextView tv_youhuijuan;
	/**
	 * 加感谢费
	 */
	private RelativeLayout rel_add_fee;
	/**
	 * Shows the thank-you fee, or nothing when the fee is not above zero.
	 */
	private TextView tv_ganxiefei;
	/**
	 * 付款按钮
	 */
	private TextView tv_to_pay;
	/**
	 * Shows the freight from orderInfo.calculatSendMoney(), recomputed on every updateUI.
	 */
	private TextView tv_picre;
	/**
	 * Label of the urgent switch. It includes the sender's fast money when a sender is set.
	 */
	private TextView tv_jiaji;

	@Override
	protected int getLayoutId() {
		return R.layout.send_activity;
	}
	/**
	 * Courier companies from the latest express response. The confirm handler of the picker
	 * searches it by name.
	 */
	private List<OrderExpressInfo> listCourier = null;
	/**
	 * Binds the views and registers this activity as the click listener of each tappable row.
	 * onClick then dispatches by view id.
	 */
	@Override
	protected void initView() {
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("寄件订单");

		rel_sender = findViewById(R.id.rel_sender);
		rel_sender.setOnClickListener(this);

		rel_jijian = findViewById(R.id.rel_jijian);
		rel_jijian.setOnClickListener(this);

		rel_select_kuaidi_gongsi = findViewById(R.id.rel_select_kuaidi_gongsi);
		rel_select_kuaidi_gongsi.setOnClickListener(this);

		rel_item_information = findViewById(R.id.rel_item_information);
		rel_item_information.setOnClickListener(this);
		tv_company = findViewById(R.id.tv_company);

		iv_select_img = findViewById(R.id.iv_select_img);
		iv_select_img.setOnClickListener(this);

		rel_coupon = findViewById(R.id.rel_coupon);
		rel_coupon.setOnClickListener(this);

		rel_add_fee = findViewById(R.id.rel_add_fee);
		rel_add_fee.setOnClickListener(this);

		tv_to_pay = findViewById(R.id.tv_to_pay);
		tv_to_pay.setOnClickListener(this);

		tv_jiaji = findViewById(R.id.tv_jiaji);
		tv_shop_select = findViewById(R.id.tv_shop_select);
		et_beizhu = findViewById(R.id.et_beizhu);
		tv_name_phone = findViewById(R.id.tv_name_phone);
		tv_adress = findViewById(R.id.tv_adress);
		tv_name_phone2 = findViewById(R.id.tv_name_phone2);
		tv_adress2 = findViewById(R.id.tv_adress2);
		tv_youhuijuan = findViewById(R.id.tv_youhuijuan);
		tv_ganxiefei = findViewById(R.id.tv_ganxiefei);
		tv_picre = findViewById(R.id.tv_picre);
		tv_ji_empty = findViewById(R.id.tv_ji_empty);
		tv_fa_empty = findViewById(R.id.tv_fa_empty);
	}

	/**
	 * Progress dialog created in initData. The later requests call show on it, so they rely on
	 * initData having run first.
	 */
	private Loading loading;
	/**
	 * Holds whichever of the goods or fee popup was opened last, and both popups dismiss through
	 * it. Opening one therefore replaces the reference to the other. The courier picker uses a
	 * local popup instead.
	 */
	PopupWindow popupWindow;
	/**
	 * popuWindow布局
	 */
	private View popupWindowView;
	/**
	 * Reads the weight limit, then requests the sender defaults. A response with code 200 becomes
	 * the sender AddressBean: the sender id is parsed as an int, and the fast and running money as
	 * doubles. updateUI runs in every outcome, so the placeholders appear even when the request
	 * fails.
	 */
	@Override
	public void initData() {
		// 物品重量上限，未传入时不限制
		goodsWeightLimit = getIntent().getDoubleExtra(ARGS_GOODS_WEIGHT_LIMIT, Double.MAX_VALUE);

		loading = new Loading(SendActivity.this,R.style.CustomDialog);
		loading.show();
		NetManager.getInstance().mailindex(new NetManager.RequestCallback() {
			@Override
			public void onResult(NetConstants.NetErrorCode code, Object result, String... errMsg) {
				loading.dismiss();
				if(code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
					Log.e("寄件页面返回信息=", "" + result.toString());
					Gson gson = new Gson();
					ShippingHome shippingHome = gson.fromJson(result.toString(), ShippingHome.class);
					if(shippingHome.getCode() == 200) {
						AddressBean addressBean = new AddressBean();
						// The bean is attached before it is filled. The setters below act on the
						// same object, so orderInfo sees the values.
						orderInfo.setSendAddressInfo(addressBean);

						ShippingHome.DataBean userInfo = shippingHome.getData();
						addressBean.setName(userInfo.getName());
						addressBean.setAddress(userInfo.getAddress());
						addressBean.setAreaCode(userInfo.getArea_code());
						addressBean.setTownCode(userInfo.getTown_code());
						addressBean.setTownName(userInfo.getTown_name());
						addressBean.setCountryName(userInfo.getCountry_name());
						addressBean.setId(Integer.parseInt(userInfo.getSender_id()));
						addressBean.setFastMoney(Double.parseDouble(userInfo.getFast_money()));
						addressBean.setRunningMoney(Double.parseDouble(userInfo.getRunning_money()));
					}
				}
				// Sits outside both success checks so the screen is drawn whatever the response.
				updateUI();
			}
		});
	}

	/**
	 * 选择快递公司
	 */
	private void selectCourierCompany() {
		// Fetches the companies that serve the sender's area and town codes and shows their names
		// in a picker. Confirming stores the matching company in orderInfo. The list is reset on
		// each call so results from earlier lookups do not pile up.
		listCourier = new ArrayList<>();
		AddressBean addressBean = orderInfo.getSendAddressInfo();
		if (addressBean == null) {
			// 必须选择了发件人地址，才能选择快递公司
			Toast.makeText(this, "请先选择地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// The codes come from the sender address. For this reason onActivityResult clears the
		// chosen company whenever the sender changes.
		String countyId = addressBean.getAreaCode();
		String townCode = addressBean.getTownCode();
		loading.show();
		NetManager.getInstance().express(countyId,townCode,new NetManager.RequestCallback() {
			@Override
			public void onResult(NetConstants.NetErrorCode code, Object result, String... errMsg) {
				loading.dismiss();
				if(code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
					Log.e("快递列表信息=", "" + result.toString());
					Gson gson = new Gson();
					CourierList courierList = gson.fromJson(result.toString(), CourierList.class);
					if(courierList.getCode() == 200) {
						// An empty list shows a toast and no picker, and any earlier company
						// choice is kept.
						if(courierList.getData().size() < 1) {
							Toast.makeText(getContext(), "该区域没有快递信息", Toast.LENGTH_SHORT).show();
							return;
						}
						for (int i = 0; i <courierList.getData().size() ; i++) {
							listCourier.add(courierList.getData().get(i));
						}
						Log.e("arr=========", "" + String.valueOf(listCourier));
						int size = listCourier.size();
						// Names are copied in list order, so arr[i] is the name of
						// listCourier.get(i).
						String[] arr = new String[size];
						for (int i = 0; i < size; i++) {
							arr[i] = listCourier.get(i).getName();
						}
						View view = View.inflate(getContext(), R.layout.include_traffic_jam_type_popup, null);
						// Full-screen local popup. It shadows the popupWindow field, so the goods
						// and fee popups are left untouched.
						PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						NumberPickerView npvType = view.findViewById(R.id.type_select_view);
						npvType.setDisplayedValues(arr, true);
						view.findViewById(R.id.select_jam_type_cancel).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});
						view.findViewById(R.id.select_jam_type_over).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Matching is by displayed name. With duplicate names the first
								// one in the list wins. If nothing matches, the stored company is
								// left as it was.
								String typeStr = npvType.getContentByCurrValue();
								for (int i = 0; i < listCourier.size(); i++) {
									OrderExpressInfo courierCompany = listCourier.get(i);
									if (typeStr.equals(courierCompany.getName())) {
										orderInfo.setExpressInfo(courierCompany);
										break;
									}
								}
								updateUI();
								popupWindow.dismiss();
							}
						});
						// With MATCH_PARENT size at offset 0,0 on the decor view, the picker
						// covers the whole window.
						popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
					}
				}
			}
		});
	}

	/**
	 * 物品信息popuWindow展示
	 */
	public void showPopupwindow() {
		// 加载popupWindow的布局文件
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_window_receive_article_layout, null);
		// The last argument makes the popup focusable, so its EditTexts can take keyboard input.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 60% while the popup is open. The dismiss listener below restores
		// full opacity on every way of closing.
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
		popupWindow.update();
		// 当popupWindow消失时，恢复其透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// A background is set together with outside-touchable, so a tap outside closes the popup
		// and triggers the opacity restore.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// 给popupWindow里面的布局控件设置点击事件
		setOnPopupViewClick(popupWindowView);
	}

	/**
	 * 物品信息设置监听事件
	 */

	private void setOnPopupViewClick(View view) {
		/**
		 * 布局中依赖的控件
		 */
		final TextView tv_kg = view.findViewById(R.id.tv_kg);
		// Wires the weight stepper, the close button and the commit button. Commit sends the three
		// dimension strings to mailgoods and builds the goods info only if the server accepts
		// them.
		ImageView ivJian = view.findViewById(R.id.iv_jian);
		ImageView ivJia = view.findViewById(R.id.iv_jia);
		TextView tvCommit = view.findViewById(R.id.tv_commit);
		final EditText et_long = view.findViewById(R.id.et_long);
		final EditText et_whith = view.findViewById(R.id.et_whith);
		final EditText et_high = view.findViewById(R.id.et_high);
		tvCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String length = et_long.getText().toString();
				String width = et_whith.getText().toString();
				String height = et_high.getText().toString();
				loading.show();
				NetManager.getInstance().mailgoods(length, width, height,new NetManager.RequestCallback() {
					@Override
					public void onResult(NetConstants.NetErrorCode code, Object result, String... errMsg) {
						loading.dismiss();
						if(code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
							Log.e("物品信息=", "" + result.toString());
							Gson gson = new Gson();
							WuPinMsg mWupinMsg = gson.fromJson(result.toString(), WuPinMsg.class);
							if(mWupinMsg.getCode() == 200) {
								// On code 200 the goods info is replaced. Dimensions are parsed
								// from the same strings that were sent, weight from the stepper
								// text, and volume from the response. Otherwise the server message
								// is toasted and the popup stays open.
								popupWindow.dismiss();
								OrderInfo.GoodsInfo goodsInfo = new OrderInfo.GoodsInfo();
								orderInfo.setGoodsInfo(goodsInfo);
								goodsInfo.setLength(Double.parseDouble(length));
								goodsInfo.setWidth(Double.parseDouble(width));
								goodsInfo.setHeight(Double.parseDouble(height));
								goodsInfo.setWeight(Double.parseDouble(tv_kg.getText().toString()));
								goodsInfo.setVolume(Double.parseDouble(mWupinMsg.getData().getVolume()));
							}else{
								Toast.makeText(getApplicationContext(), "" + mWupinMsg.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
						// Runs in every outcome, so a rejected commit still redraws the current
						// order.
						updateUI();
					}
				});
			}
		});
		ivJia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int parseInt = Integer.parseInt(tv_kg.getText().toString());
				// With a limit of 5 and 5 shown, 6 > 5 returns and nothing changes. With no limit
				// passed, the check never triggers.
				if ((parseInt + 1 ) > goodsWeightLimit) {
					return;
				}
				parseInt += 1;
				Log.e("===========", "" + parseInt);
				tv_kg.setText(""+parseInt);
			}
		});
		ivJian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int parseInt = Integer.parseInt(tv_kg.getText().toString());
				// Keeps the weight at 1 kg or more. At 1, 0 < 1 returns.
				if((parseInt - 1) < 1) {
					return;
				}
				parseInt -= 1;
				Log.e("===========", "" + parseInt);
				tv_kg.setText(""+parseInt);
			}
		});
		/**
		 * 关闭popupWindow的控件
		 */
		ImageView ivClose = view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 加感谢费popuWindow展示
	 */
	public void showPopupwindowAddFee() {
		// 加载popupWindow的布局文件
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_window_add_fee_layout, null);

		// Same dimming and dismiss setup as the goods popup. It also reassigns the shared
		// popupWindow field.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
		popupWindow.update();
		// 当popupWindow消失时，恢复其透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// 给popupWindow里面的布局控件设置点击事件
		setOnPopupViewAddFeeClick(popupWindowView);
	}

	/**
	 * Commit rejects empty or non-numeric input with a toast and keeps the popup open. Otherwise
	 * it stores the parsed fee, redraws and closes. Zero or negative values are stored, but
	 * updateUI then shows an empty fee.
	 */
	private void setOnPopupViewAddFeeClick(View view) {
		ImageView ivClose = view.findViewById(R.id.iv_close);
		final EditText et_thanks_fee = view.findViewById(R.id.et_thanks_fee);
		TextView tv_commit = view.findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String input = et_thanks_fee.getText().toString();
				if (TextUtils.isEmpty(input)) {
					Toast.makeText(SendActivity.this, "请输入感谢费", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					orderInfo.setThankMoney(Double.parseDouble(input));
				} catch (NumberFormatException e) {
					Toast.makeText(SendActivity.this, "请输入感谢费", Toast.LENGTH_SHORT).show();
					return;
				}
				updateUI();
				popupWindow.dismiss();
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Request codes 1 (coupon), 2 (sender) and 3 (receiver) match those started in onClick. A
	 * cancelled result or missing data leaves orderInfo unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:  // 选择优惠券，返回
				if (resultCode == RESULT_OK && data != null) {
					OrderCouponInfo couponInfo = data.getParcelableExtra("extra_coupon_info");
					orderInfo.setCouponInfo(couponInfo);
					updateUI();
				}
				break;
			case 2: // 选择寄件人返回
				if (resultCode == RESULT_OK && data != null) {
					AddressBean addressBean = data.getParcelableExtra("extra_address_info");
					orderInfo.setSendAddressInfo(addressBean);
					orderInfo.setExpressInfo(null); // 选择寄件人后，快递公司重置
					updateUI();
				}
				break;
			case 3: // 选择收件人返回
				if (resultCode == RESULT_OK && data != null) {
					AddressBean addressBean = data.getParcelableExtra("extra_address_info");
					orderInfo.setToAddressInfo(addressBean);
					updateUI();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each row either opens a picker activity or popup, or changes orderInfo and redraws at once.
	 * Payment is gated by checkForm.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rel_sender: // 选择寄件人
				Intent senderIntent = new Intent(this, JiJianActivity.class);
				startActivityForResult(senderIntent, 2);
				break;
			case R.id.rel_jijian: // 选择收货人
				Intent intent = new Intent(this, JiJianActivity.class);
				// This extra is the only difference between the receiver request and the sender
				// request to JiJianActivity.
				intent.putExtra("args_from", "SendActivity");
				startActivityForResult(intent, 3);
				break;
			case R.id.rel_select_kuaidi_gongsi: // 选择快递公司
				selectCourierCompany();
				break;
			case R.id.rel_item_information: // 设置物品信息
				showPopupwindow();
				break;
			case R.id.iv_select_img: // 设置加急
				// Flips the urgent flag. updateUI then swaps the switch image and recomputes the
				// freight.
				orderInfo.setFast(!orderInfo.isFast());
				updateUI();
				break;
			case R.id.rel_coupon: // 使用优惠券
				Intent couponIntent = new Intent(this, CouponActivity.class);
				startActivityForResult(couponIntent, 1);
				break;
			case R.id.rel_add_fee: // 加感谢费
				showPopupwindowAddFee();
				break;
			case R.id.tv_to_pay: // 付款
				if (!checkForm()) {
					return;
				}
				// Remarks are read from the text box only at payment time, not on each edit.
				orderInfo.setRemarks(et_beizhu.getText().toString());
				Intent orderIntent = new Intent(this, PaymentActivity.class);
				orderIntent.putExtra("args_order_info", orderInfo);
				startActivity(orderIntent);
				break;
			default:
				break;
		}
	}

	/**
	 * Redraws every row from orderInfo alone, so any change to the order only needs to be followed
	 * by this call.
	 */
	private void updateUI() {
		// Up to five decimals with trailing zeros dropped: 12.5 gives "12.5" and 3.0 gives "3".
		DecimalFormat df = new DecimalFormat("#.#####");
		// 寄件人
		if (orderInfo.getSendAddressInfo() != null) {
			AddressBean senderInfo = orderInfo.getSendAddressInfo();
			tv_name_phone.setText(senderInfo.getName());
			tv_adress.setText(senderInfo.getFormatAddress());
			tv_fa_empty.setVisibility(View.GONE);
			tv_jiaji.setText(String.format("加急(%s元)", df.format(senderInfo.getFastMoney())));
		} else {
			tv_name_phone.setText("");
			tv_adress.setText("");
			tv_fa_empty.setVisibility(View.VISIBLE);
			tv_jiaji.setText("加急");
		}
		// 收件人
		if (orderInfo.getToAddressInfo() != null) {
			AddressBean senderInfo = orderInfo.getToAddressInfo();
			tv_name_phone2.setText(senderInfo.getName());
			tv_adress2.setText(senderInfo.getFormatAddress());
			tv_ji_empty.setVisibility(View.GONE);
		} else {
			tv_name_phone2.setText("");
			tv_adress2.setText("");
			tv_ji_empty.setVisibility(View.VISIBLE);
		}
		if (orderInfo.getExpressInfo() != null) {
			OrderExpressInfo expressInfo = orderInfo.getExpressInfo();
			tv_company.setText(expressInfo.getName());
		} else {
			tv_company.setText("请选择");
		}
		if (orderInfo.getGoodsInfo() != null) {
			OrderInfo.GoodsInfo goodsInfo = orderInfo.getGoodsInfo();
			// For example, weight 2 and volume 0.006 give "2kg/0.006cm³".
			tv_shop_select.setText(String.format("%skg/%scm³", df.format(goodsInfo.getWeight()), df.format(goodsInfo.getVolume())));
		} else {
			tv_shop_select.setText("请选择");
		}
		//加急按钮
		if (orderInfo.isFast()) {
			iv_select_img.setBackgroundResource(R.mipmap.send_switch_open);
		} else {
			iv_select_img.setBackgroundResource(R.mipmap.send_switch_close);
		}
		// 优惠券
		if (orderInfo.getCouponInfo() != null) {
			OrderCouponInfo couponInfo = orderInfo.getCouponInfo();
			tv_youhuijuan.setText(String.format("%s(%s元)", couponInfo.getV_title(), df.format(couponInfo.getV_money()))); // 优惠券名称和优惠金额
		} else {
			tv_youhuijuan.setText("");
		}
		// 感谢费
		if (orderInfo.getThankMoney() > 0) {
			tv_ganxiefei.setText(df.format(orderInfo.getThankMoney()) + "元");
		} else {
			tv_ganxiefei.setText("");
		}
		// 所需运费
		tv_picre.setText(df.format(orderInfo.calculatSendMoney()));
	}

	/**
	 * Checks sender, receiver, courier and goods in that order. The first one missing is toasted
	 * and stops payment. Coupon, thank-you fee, urgent and remarks are optional.
	 */
	private boolean checkForm() {
		if (orderInfo.getSendAddressInfo() == null) {
			showToast("请选择寄件人地址");
			return false;
		}
		if (orderInfo.getToAddressInfo() == null) {
			showToast("请选择收件人地址");
			return false;
		}
		if (orderInfo.getExpressInfo() == null) {
			showToast("请选择快递公司");
			return false;
		}
		if (orderInfo.getGoodsInfo() == null) {
			showToast("请填写物品信息");
			return false;
		}
		return true;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
