// Stand-in for AMap's map model (com.amap.api.maps): the map needs AMap's native renderer, not to be had here.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
