// Stand-in for AMap's RegeocodeAddress: the district and town of the nearest listed place.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

public class RegeocodeAddress {
    private final PoiItem place;

    RegeocodeAddress(PoiItem place) {
        this.place = place;
    }

    public String getAdCode() {
        return place.getAdCode();
    }

    public String getCityCode() {
        return place.getCityCode();
    }

    public String getTowncode() {
        return place.getTowncode();
    }

    public String getTownship() {
        return place.getTownship();
    }
}
