// Stand-in for AMap's location SDK (com.amap.api.location): AMap's location needs the GPS device and AMap's servers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
