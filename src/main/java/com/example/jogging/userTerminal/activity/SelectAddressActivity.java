/*
 * Lets the user search for a place and returns it to the calling screen as an AddressBean. Typed
 * text is debounced and turned into input tips for the dropdown, and a submitted keyword runs a
 * POI search that fills the result list. Tapping a result saves it in poiItem and starts a reverse
 * geocode. onRegeocodeSearched then builds the address from both replies and either finishes at
 * once or first asks the server whether the address is accepted. A second path forwards an address
 * picked in CommonAddressActivity under the same extra key.
 */
package com.example.jogging.userTerminal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jogging.R;
import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.SuccessBean;
import com.example.jogging.net.NetConstants;
import com.example.jogging.net.NetManager;
import com.example.jogging.utils.Loading;
import com.google.gson.Gson;
import com.jakewharton.rxbinding4.widget.RxTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for clicks, location fixes, POI searches and geocoding, so
 * every async reply comes back through the callbacks below on this instance.
 */
public class SelectAddressActivity extends AppCompatActivity
        implements View.OnClickListener,
        AMapLocationListener, PoiSearch.OnPoiSearchListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private static final String TAG = "SelectAddressActivity";

    /**
     * 是否验证送达范围
     */
    public static final String OPTION_VERIFY_RANGE = "option_verify_range";
    /**
     * 是否隐藏常用地址
     */
    public static final String OPTION_HIDE_COMMON_ADDRESS = "option_hide_common_address";

    /**
     * Both ways of finishing put the chosen AddressBean under this key, so callers read it the
     * same way whichever path produced it.
     */
    public static final String EXTRA_SELECT_ADDRESS = "extra_select_address";

    /**
     * Request code for the common-address screen; onActivityResult matches on it to tell that
     * reply apart from others.
     */
    private static final int REQUEST_COMMON_ADDRESS = 100;

    /**
     * Result code used when the address comes from the common-address list. Callers can compare it
     * with RESULT_OK, which the search path sets, to learn the source.
     */
    public static final int RESULT_COMMON_ADDRESS = 100;

    /**
     * Read once in onCreate and defaulting to false, so the server range check runs only when the
     * caller asks for it.
     */
    private boolean isVerifyRange;
    /**
     * Holds the tip subscription so onDestroy can dispose it and no debounced query reaches a
     * destroyed activity.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private TextView titleTv, rightTv;
    private ImageView backIv;
    private AutoCompleteTextView searchEt;
    private TextView searchTv;
    private RecyclerView resultListRc;
    private AMapLocationClient locationClient;

    private AMapLocation myLocation;
    /**
     * The last result the user tapped; onRegeocodeSearched reads it to pair a reverse-geocode
     * reply with the place it was asked for.
     */
    private PoiItem poiItem;
    private SearchResultAdapter searchResultAdapter;

    private ArrayAdapter<String> searchTipsAdapter;

    private Loading loading;

    private TextView noProxyContentView;/**< 弹出窗口提示文字*/
    private PopupWindow noProxyWindow;/**< 弹出窗口*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_select_address);

        isVerifyRange = getIntent().getBooleanExtra(OPTION_VERIFY_RANGE, false);

        initView();
        // The client has to exist before onDestroy runs, since onDestroy calls it without a null
        // check.
        initLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops pending debounce timers and tip requests from calling into the
        // adapter after the activity is gone.
        compositeDisposable.clear();

        locationClient.stopLocation();
        locationClient.onDestroy();
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks the client to deliver the latest fix for a single request.
        option.setOnceLocationLatest(true);
        locationClient.setLocationOption(option);
    }

    private void initView(){
        loading = new Loading(this,R.style.CustomDialog);
        titleTv = findViewById(R.id.tv_title);
        titleTv.setText("地址选择");
        rightTv = findViewById(R.id.tv_right);
        rightTv.setText("常用地址");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
        backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(this);

        searchEt = findViewById(R.id.search_et);
        searchTv = findViewById(R.id.search_tv);
        resultListRc = findViewById(R.id.result_list_rc);

        Intent intent = getIntent();
        if(intent != null){
            // The default here is true, so the common-address entry stays hidden unless the caller
            // passes false explicitly.
            if(intent.getBooleanExtra(OPTION_HIDE_COMMON_ADDRESS, true)){
                rightTv.setVisibility(View.GONE);
            }
        }

        searchTv.setOnClickListener(this);

        initSearchEt();
        initResultListRc();
        initNoProxyWindow();
    }

    private void initSearchEt(){
        searchTipsAdapter = new ArrayAdapter<>(
                getApplicationContext(),
                R.layout.route_inputs);
        searchEt.setAdapter(searchTipsAdapter);
        // Blank or whitespace-only text is filtered out before the debounce, so clearing the field
        // sends no request and leaves the old tips in place. Typing "abc" quickly sends one query,
        // 500 ms after the last key.
        Disposable disposable = RxTextView.textChanges(searchEt)
                .filter(text -> !TextUtils.isEmpty(text.toString().trim()))
                .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(text -> {
                    String keyword = text.toString().trim();
                    InputtipsQuery inputtipsQuery = new InputtipsQuery(keyword, "");
                    inputtipsQuery.setCityLimit(true);
                    Inputtips inputtips = new Inputtips(SelectAddressActivity.this, inputtipsQuery);
                    return inputtips.requestInputtips();
                })
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tips -> {
                    searchTipsAdapter.clear();
                    for(Tip tip : tips){
                        searchTipsAdapter.add(tip.getName());
                    }
                    searchTipsAdapter.notifyDataSetChanged();
                });
        compositeDisposable.add(disposable);

        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // IME_NULL is accepted as well as the search action, so the Enter key on a hardware
            // keyboard also starts a search. Both cases count as handled even when the text is
            // empty.
            if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){
                String text = v.getText().toString().trim();
                if(!TextUtils.isEmpty(text)){
                    search(text);
                }
                handled = true;
            }
            return handled;
        });

        // Picking a tip runs a full POI search with the tip's name as the keyword; it does not
        // jump straight to a location.
        searchEt.setOnItemClickListener((parent, view, position, id) -> {
            String name = searchTipsAdapter.getItem(position);
            search(name);
        });
    }

    /**
     * Codes and township come from the reverse-geocode reply, while the display address, postcode,
     * names and coordinates come from the tapped POI. Both must describe the same place, which
     * onRegeocodeSearched checks before calling this.
     */
    private static AddressBean putInAddressBean(RegeocodeAddress item,PoiItem poiItem) {
        AddressBean addressBean = new AddressBean();
        addressBean.setAddress(formatAddress(poiItem));
        addressBean.setAreaCode(item.getAdCode());
        addressBean.setPostCode(poiItem.getPostcode());
        addressBean.setCityCode(item.getCityCode());  //市编码
        addressBean.setTownCode(item.getTowncode());  //镇编号
        addressBean.setTownName(item.getTownship());  //乡镇名字
        addressBean.setCountryName(poiItem.getTitle());  //国家名字也就是详细地址
        addressBean.setAdName(poiItem.getAdName()); //地区名字
        addressBean.setCityName(poiItem.getCityName()); //市名字
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        addressBean.setLatitude(latLonPoint.getLatitude());
        addressBean.setLongitude(latLonPoint.getLongitude());
        return addressBean;
    }

    private void search(String keyword){
        hideSoftKey();
        // Empty type and city strings leave the search without a category or city limit. One page
        // of up to 20 results is requested, and the "all" extension asks for the extended POI
        // fields.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        query.setExtensions("all");
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private void hideSoftKey() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEt, InputMethodManager.SHOW_FORCED);
        // 隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }

    private void initResultListRc(){
        // The adapter is assigned to the field in the same expression, so onPoiSearched can
        // replace its data later.
        resultListRc.setAdapter(searchResultAdapter = new SearchResultAdapter());
        searchResultAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Stored in the field before either request starts, so the geocode reply can be
            // checked against it.
            poiItem = (PoiItem) adapter.getItem(position);
            // A by-id lookup needs no keyword query, so null is passed. Its reply reaches
            // onPoiItemSearched, which only logs the postcode.
            PoiSearch poiSearch = new PoiSearch(this, null);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIIdAsyn(poiItem.getPoiId());

            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            // Reverse-geocodes the POI's own coordinates within a 200 m radius; the reply goes to
            // onRegeocodeSearched, which finishes the selection.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200f, "autonavi");
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes go to the superclass. A cancelled or empty common-address reply does
        // nothing, so the user stays on this screen.
        if (requestCode != REQUEST_COMMON_ADDRESS) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            AddressBean addressBean = data.getParcelableExtra("extra_common_address");
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECT_ADDRESS, addressBean);
            setResult(RESULT_COMMON_ADDRESS, intent);
            finish();
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivityForResult(new Intent(this, CommonAddressActivity.class), REQUEST_COMMON_ADDRESS);
                break;
            case R.id.search_tv:
                String keyword = searchEt.getText().toString().trim();
                if(!TextUtils.isEmpty(keyword)){
                    search(keyword);
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only error code 0 updates myLocation; a failed fix is logged and the previous value is
        // kept.
        if(location == null) return;
        if (location.getErrorCode() == 0) {
            Log.d(TAG, "定位成功, 城市:" + location.getCity());
            myLocation = location;
        } else {
            Log.w(TAG, "定位失败, ErrCode:" + location.getErrorCode() + ", errInfo:" +location.getErrorInfo());
        }
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // A non-success code changes nothing: the previous list stays and no message is shown.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                ArrayList<PoiItem> pois = poiResult.getPois();
                ArrayList<PoiItem> filterPOIS = new ArrayList<>();
                // POIs without an id or coordinates are dropped, because a tap needs the id for
                // the detail lookup and the point for the reverse geocode.
                for(PoiItem poiItem : pois){
                    if(!TextUtils.isEmpty(poiItem.getPoiId())
                            && poiItem.getLatLonPoint() != null){
                        filterPOIS.add(poiItem);
                    }
                }
                // The list is replaced even when the filter leaves nothing, so results from an
                // earlier search do not remain beside the toast.
                searchResultAdapter.setNewData(filterPOIS);
                if(filterPOIS.size() < 1){
                    Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
                }
            } else {// 如果没有搜索到poi信息
                searchResultAdapter.setNewData(new ArrayList<>());
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
        // 查询失败时结果为空
        if (poiItem != null) {
            Log.d("PoiItem", String.valueOf(poiItem.getPostcode()));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        if(resultCode == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null){
            // poiItem is the field set by the last tap in the result list. A reply to an earlier
            // tap is dropped, so one address never mixes two places.
            if (!poiItem.getLatLonPoint().equals(regeocodeResult.getRegeocodeQuery().getPoint())) {
                return;
            }
            RegeocodeAddress item = regeocodeResult.getRegeocodeAddress();//带镇编号
            AddressBean addressBean = putInAddressBean(item,poiItem);
            // With range checking on, the address is sent to the server and the screen waits
            // behind the loading dialog until the callback runs.
            if(isVerifyRange) {
                loading.show();

                // The server reply is parsed into SuccessBean. Code 200 returns the address, 201
                // shows the server's message and keeps the screen open, and any other code shows
                // that message in the popup offering the agent application.
                NetManager.getInstance().searchts(item.getAdCode(), item.getTowncode(), addressBean.getCountryName(), (error, response, msg) -> {
                    loading.dismiss();
                    if (error == NetConstants.NetErrorCode.ERROR_SUCCESS) {

                        String dataStr = response.toString();
                        SuccessBean successBean = new Gson().fromJson(dataStr, SuccessBean.class);
                        if (successBean.getCode() == 200) {//返回所选地址
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_SELECT_ADDRESS, addressBean);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (successBean.getCode() == 201) {//提示返回的消息
                            Toast.makeText(this, successBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {//弹出申请代办窗口
                            noProxyContentView.setText(successBean.getMsg());
                            noProxyWindowShow();
                        }

                    } else {
                        // A failed request shows the numeric error code and leaves the screen open
                        // so the user can tap another result.
                        Toast.makeText( this,"网络访问失败，错误代码:" + String.valueOf(error), Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECT_ADDRESS, addressBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        }else{
            // Any failed or empty reverse geocode lands here, and the user has to tap a result
            // again.
            Toast.makeText(this, "获取地址信息失败，重新选择地址", Toast.LENGTH_SHORT).show();
        }
    }
    // 弹出窗口 并且出现屏幕背暗效果
    private void noProxyWindowShow(){
        // Lowering the window alpha to 0.6 darkens the screen behind the popup; the dismiss
        // listener restores it to 1, so every way of closing the popup undoes the dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        // A background drawable together with focusable lets the popup close on outside touches
        // and the back key.
        noProxyWindow.setBackgroundDrawable(new  BitmapDrawable());
        noProxyWindow.setFocusable(true);
        noProxyWindow.update();
        noProxyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        noProxyWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }
    // 加载弹出窗口布局并且设置窗体大小
    private void initNoProxyWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.view_popup_yes_no, null);
        // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window; the
        // last argument makes it focusable.
        noProxyWindow = new PopupWindow(popupWindowView, -1, -1, true);
        noProxyContentView = popupWindowView.findViewById(R.id.textpopup222);
        TextView yes = popupWindowView.findViewById(R.id.yes);
        // Accepting opens the agent application screen and closes the popup; declining only closes
        // it. In both cases this activity stays open.
        yes.setOnClickListener(view -> {
            startActivity( new Intent(this, ApplyForAnAgentActivity.class));
            noProxyWindow.dismiss();
        });

        TextView no = popupWindowView.findViewById(R.id.no);
        no.setOnClickListener(v-> noProxyWindow.dismiss());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * Static, so it holds no reference to the activity. Each row shows a POI's title and snippet.
     */
    private static class SearchResultAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

        public SearchResultAdapter() {
            super(R.layout.view_holder_result);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, PoiItem poiItem) {
            baseViewHolder.setText(R.id.text_title, poiItem.getTitle())
                    .setText(R.id.text_title_sub, poiItem.getSnippet());
        }
    }

    /**
     * Builds province + city + district + title, leaving out any part the title already contains.
     * With province P, city C, district D and title "C X", the result is "PC X". With title "D X"
     * it is "PCD X", and with title "X" it is "PCDX".
     */
    private static String formatAddress(PoiItem poiItem){
        StringBuilder sb = new StringBuilder(poiItem.getProvinceName());
        String  title = poiItem.getTitle();
        if(title.contains(poiItem.getCityName())){
            sb.append(title);
            return sb.toString();
        }
        sb.append(poiItem.getCityName());
        if(title.contains(poiItem.getAdName())){
            sb.append(title);
            return sb.toString();
        }
        sb.append(poiItem.getAdName()).append(title);
        return sb.toString();
    }
}
