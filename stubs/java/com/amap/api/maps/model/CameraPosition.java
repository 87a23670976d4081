// Stand-in for AMap's CameraPosition: the map's centre and zoom.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder(CameraPosition position) {
        return new Builder(position);
    }

    public static class Builder {
        private LatLng target;
        private float zoom;

        Builder(CameraPosition position) {
            target = position.target;
            zoom = position.zoom;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
