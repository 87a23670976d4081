// Stand-in for AMap's AMap: keeps the camera and the markers, and starts the location source when the own
// position is enabled; it draws no tiles.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.908, 116.397), 10);
    private LocationSource locationSource;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean myLocationEnabled;
    private int myLocationType;
    /**
     * The location type and style are only stored, and nothing is drawn for them.
     */
    private MyLocationStyle myLocationStyle;

    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            camera = update.position;
        } else {
            camera = new CameraPosition(camera.target, update.zoom);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Every added marker is returned, not only those in view as in AMap, and the live list itself
     * is handed out, so Marker.destroy changes it.
     */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !myLocationEnabled && locationSource != null) {
            locationSource.activate(location -> {
                if (myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            });
        } else if (!enabled && myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }
}
