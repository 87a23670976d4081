// Stand-in for AMap's location options: kept, the stand-in always asks the platform's GPS provider.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    /**
     * Mode and purpose are only stored here, while AMap picks GPS or network positioning by mode.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;
    private boolean onceLocationLatest;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
        locationPurpose = purpose;
    }

    public void setOnceLocationLatest(boolean once) {
        onceLocationLatest = once;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }
}
