// Stand-in for AMap's AMapLocation: a platform Location with AMap's error code (0 = fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Always gives an empty string here. AMap gives the city of the fix.
     */
    public String getCity() {
        return "";
    }
}
