// Stand-in for AMap's Marker: a marker kept by the map stand-in.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final String title;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This does nothing here, whereas AMap shows the marker's info window.
     */
    public void showInfoWindow() {
    }

    public void destroy() {
        owner.remove(this);
    }
}
