// Stand-in for AMap's MyLocationStyle: how the own position is drawn; kept, nothing is drawn by the stand-in.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval;
    private int type;
    private boolean show;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.show = show;
        return this;
    }
}
