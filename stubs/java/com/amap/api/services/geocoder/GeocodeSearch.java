// Stand-in for AMap's GeocodeSearch: reverse geocoding to the nearest listed place within the query's radius,
// answered on the main thread; no place in reach answers with an error code.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private static final int CODE_NO_RESULT = 1901;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final PoiItem place = Places.nearest(query.point, query.radius);
        handler.post(() -> {
            if (place == null) {
                listener.onRegeocodeSearched(null, CODE_NO_RESULT);
            } else {
                listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(place)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
