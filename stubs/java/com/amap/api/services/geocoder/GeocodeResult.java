// Stand-in for AMap's GeocodeResult (forward geocoding; the app asks for none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
