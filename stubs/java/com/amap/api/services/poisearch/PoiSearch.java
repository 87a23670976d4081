// Stand-in for AMap's PoiSearch: keyword search and look-up by id over the place list, answered on the main
// thread as AMap's asynchronous calls are.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        final String keyword;
        int pageSize = 20;
        int pageNum;

        /**
         * type and city are ignored, so results are not filtered by them as AMap's search does.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * This is ignored, whereas AMap's extensions setting decides whether detailed fields are
         * returned.
         */
        public void setExtensions(String extensions) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> all = Places.search(query.keyword);
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < all.size() && page.size() < query.pageSize; i++) {
            page.add(all.get(i));
        }
        final PoiResult result = new PoiResult(query, page);
        handler.post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public void searchPOIIdAsyn(String id) {
        final PoiItem item = Places.byId(id);
        handler.post(() -> listener.onPoiItemSearched(item, AMapException.CODE_AMAP_SUCCESS));
    }
}
