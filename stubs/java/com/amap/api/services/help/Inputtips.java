// Stand-in for AMap's Inputtips: names of the listed places that hold the keyword (and lie in the city, when
// one is given and limited to).
package com.amap.api.services.help;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public List<Tip> requestInputtips() throws AMapException {
        List<Tip> tips = new ArrayList<>();
        for (PoiItem item : Places.search(query.keyword)) {
            if (!query.cityLimit || TextUtils.isEmpty(query.city) || item.getCityName().contains(query.city)) {
                tips.add(new Tip(item.getTitle()));
            }
        }
        return tips;
    }
}
