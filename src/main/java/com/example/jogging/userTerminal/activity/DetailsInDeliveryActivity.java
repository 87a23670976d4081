/*
 * Shows an order in delivery: the get_ name, phone and address, the rider's avatar, name and order
 * count, the package weight and volume, a marker at the order's get_ coordinates, and the device's
 * own position. onCreate binds the views, sets the map up with this activity as its
 * LocationSource, and requests the order using the intent's "id" extra. When the map calls
 * activate, an AMapLocationClient starts in high-accuracy mode and feeds onLocationChanged, which
 * moves the own-position marker and recentres the camera. deactivate stops and destroys that
 * client. The MapView lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.example.jogging.userTerminal.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.example.jogging.R;
import com.example.jogging.bean.OrderPlaced;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.raphets.roundimageview.RoundImageView;

public class DetailsInDeliveryActivity extends AppCompatActivity implements View.OnClickListener , LocationSource, AMapLocationListener {


    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_right;
    private ImageView call_phone;
    private ImageView call_get_phone;
    private RoundImageView head_img;
    private TextView tv_order_num;
    private TextView tv_name_phone;
    private TextView tv_adress;
    private TextView tv_good_kg;
    private TextView tv_pick_volume;
    private TextView tv_rider_name;
    /**
     * Filled from the delivery response; supplies the map marker, the labels and both numbers the
     * call buttons dial.
     */
    private OrderPlaced.DataBean orderInfo;

    // 地图相关变量
    AMap aMap;
    /**
     * Marker for the order's get_ location; showMapMark destroys it before adding a new one.
     */
    private Marker marker;
    /**
     * Marker for the device's position; it is created on the first fix and then only moved.
     */
    private Marker meMarker;

    // 定位相关变量
    LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and set back to null in deactivate, so each activation after a
     * deactivate builds a fresh client.
     */
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;

    MapView mMapView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_activity);
        // The dialog must exist before request runs at the end of onCreate, because request shows
        // it at once.
        loading = new Loading(this, R.style.CustomDialog);


        rel_bg = findViewById(R.id.rel_bg);
        rel_bg.setBackgroundResource(R.color.white);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("配送中");

        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        iv_right.setBackgroundResource(R.mipmap.icon_more);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_name_phone = findViewById(R.id.tv_name_phone);
        tv_adress = findViewById(R.id.tv_adress);
        tv_good_kg = findViewById(R.id.tv_good_kg);
        tv_pick_volume = findViewById(R.id.tv_pick_volume);
        head_img = findViewById(R.id.head_img);
        tv_rider_name = findViewById(R.id.tv_rider_name);
        tv_order_num = findViewById(R.id.tv_order_num);
        call_phone = findViewById(R.id.call_phone);
        call_phone.setOnClickListener(this);

        call_get_phone = findViewById(R.id.call_get_phone);
        call_get_phone.setOnClickListener(this);

        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // getMap is read only on first creation; the field is null at this point on a fresh
        // instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        // 缩放比例，数字越小缩放越大
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        // Registering this activity as the LocationSource makes the map call activate and
        // deactivate, which start and stop the location client.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
        //自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        //定位间隔时间
        myLocationStyle.interval(2000);
        //设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);

        //启动定位
        aMap.setMyLocationEnabled(true);
        myLocationStyle.myLocationType(4);
        myLocationStyle.showMyLocation(true);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
            }
        });

        // The "id" extra is passed to delivery as the order id.
        request(getIntent().getStringExtra("id"));


    }

    private void request(String orderId) {
        loading.show();
        NetManager.getInstance().delivery(orderId, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode code, Object result, String... object) {
                loading.dismiss();
                if (code == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    Gson gson = new Gson();
                    OrderPlaced orderPlaced = gson.fromJson(result.toString(), OrderPlaced.class);
                    if (orderPlaced.getCode() == 200) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.#####");
                        // orderInfo is assigned before any view is filled, so the call buttons
                        // work even if a later line in this block throws.
                        orderInfo = orderPlaced.getData();
                        // The marker title is set only when get_name is non-empty (see
                        // showMapMark).
                        showMapMark(orderInfo.getGet_latitude(), orderInfo.getGet_longitude(), orderInfo.getGet_name());
                        Glide.with(DetailsInDeliveryActivity.this).load(orderInfo.getAvatar()).into(head_img);
                        tv_rider_name.setText(orderInfo.getUsername());
                        // %d needs an integral type from getOrder_num; any other type would make
                        // String.format throw IllegalFormatConversionException.
                        tv_order_num.setText(String.format("已完成%d单", orderInfo.getOrder_num()));

                        tv_name_phone.setText(orderInfo.getGet_name() + "  " + orderInfo.getGet_mobile());
                        tv_adress.setText(orderInfo.getGet_address());

                        // "#.#####" keeps at most five decimals and drops trailing zeros; for
                        // example, 2.50 is shown as 2.5. A weight that does not parse is shown raw.
                        try {
                            tv_good_kg.setText(String.format("包裹重量:%s公斤", decimalFormat.format(Double.parseDouble(orderInfo.getGood_kg()))));
                        } catch (Exception e) {
                            tv_good_kg.setText(String.format("包裹重量:%s", orderInfo.getGood_kg()));
                        }
                        try {
                            // The stored volume is divided by 1000 before formatting; for example,
                            // "2500" is shown as 2.5 m³. A value that does not parse is shown raw,
                            // without the unit.
                            tv_pick_volume.setText(String.format("包裹体积:%sm³", decimalFormat.format((Double.parseDouble(orderInfo.getPick_volume())) / 1000.00)));
                        } catch (Exception e) {
                            tv_pick_volume.setText(String.format("包裹体积:%s", orderInfo.getPick_volume()));
                        }
                    } else {
                        Toast.makeText(DetailsInDeliveryActivity.this, orderPlaced.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String msg = "网络访问失败，错误码:" + String.valueOf(code);
                    Toast.makeText(DetailsInDeliveryActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private Loading loading;
    private RelativeLayout rel_bg;
    MyLocationStyle myLocationStyle;

    /**
     * 标记我的位置
     *
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void showMeMark(double latitude, double longitude) {
        // The first call adds the marker and later calls move it, so there is never more than one
        // own-position marker.
        LatLng latLng = new LatLng(latitude, longitude);
        if (meMarker == null) {
            MarkerOptions meMarkerOption = new MarkerOptions()
                    .position(latLng);
            meMarker = aMap.addMarker(meMarkerOption);
            meMarker.showInfoWindow();
        } else {
            meMarker.setPosition(latLng);
        }
    }

    /**
     * 标记地图
     *
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void showMapMark(double latitude, double longitude, String title) {
        // 首先清除原有的marker
        removeMapMark();

        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng);
        // TextUtils.isEmpty treats both null and "" as empty, so the marker gets no title in
        // either case.
        if(!TextUtils.isEmpty(title)){
            markerOptions.title(title);
        }
        marker = aMap.addMarker(markerOptions);
    }

    /**
     * 移除地图标记
     */
    private void removeMapMark() {
        if (marker != null) {
            marker.destroy();
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView must be told about each lifecycle step so it can release or resume its
        // rendering resources; these forwards keep it in step with the activity.
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
    public void callPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call, so no CALL_PHONE permission is needed.
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.iv_back:
                finish();
                break;

            case R.id.call_phone:
                // orderInfo is null until the request succeeds, so a tap before that dials nothing.
                if(orderInfo != null && !TextUtils.isEmpty(orderInfo.getMobile())){
                    // getMobile is the number dialed from call_phone, while call_get_phone uses
                    // get_mobile.
                    callPhone(orderInfo.getMobile());
                }
                break;

            case R.id.call_get_phone:
                if(orderInfo != null && !TextUtils.isEmpty(orderInfo.getGet_mobile())){
                    callPhone(orderInfo.getGet_mobile());
                }
                break;


        }
    }

    /**
     * Closes the screen, with the same effect as the iv_back branch of onClick.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are acted on only while the map has an active listener, that is, between activate
        // and deactivate.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // An error code of 0 means a valid fix; any other code is logged with its info
                // text and nothing on the map changes.
                showMeMark(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.getCameraPosition();
                // The new camera copies the current position and replaces only its target, so the
                // user's zoom, tilt and bearing are kept while the view follows each fix.
                CameraPosition position = CameraPosition.builder(aMap.getCameraPosition()).target(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude())).build();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("定位AmapErr",errText);
                //定位失败;
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the client is built and started only while
        // mlocationClient is null, so a repeated activate does not start a second client.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
        // The client is stopped before it is destroyed; setting it to null afterwards lets the
        // next activate create a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
