// Stand-in for AMap's search SDK (com.amap.api.services): AMap's search is AMap's server, not to be had here.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
