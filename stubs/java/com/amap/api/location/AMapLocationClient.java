// Stand-in for AMap's AMapLocationClient: reports fixes from the platform's LocationManager (GPS provider),
// the last known fix first, on the main thread.
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The GPS provider is always used, whatever the option's mode; AMap's high-accuracy
            // and battery-saving modes also use network positioning.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, platformListener, Looper.getMainLooper());
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or provider leaves the listener uncalled; AMap reports such
            // failures through the listener with a non-zero error code.
            started = false;
        }
    }

    private void deliver(Location location) {
        if (listener != null && started) {
            listener.onLocationChanged(new AMapLocation(location));
            if (option.isOnceLocationLatest()) {
                stopLocation();
            }
        }
    }

    public void stopLocation() {
        if (started) {
            manager.removeUpdates(platformListener);
            started = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
