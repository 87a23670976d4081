// Stand-in for AMap's search server: the place list shipped as places.tsv, searched by keyword and by distance.
package com.amap.api.services.core;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Places {
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/com/amap/api/services/places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) {
                        places.add(new PoiItem(line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** Places whose name, address, district or town holds the keyword. */
    public static List<PoiItem> search(String keyword) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : all()) {
            for (int i = 1; i <= 8; i++) {
                if (item.row[i].contains(keyword)) {
                    found.add(item);
                    break;
                }
            }
        }
        return found;
    }

    public static PoiItem byId(String id) {
        for (PoiItem item : all()) {
            if (item.getPoiId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The nearest place within radius metres, or null. */
    public static PoiItem nearest(LatLonPoint point, float radius) {
        PoiItem best = null;
        float bestDistance = radius;
        float[] result = new float[1];
        for (PoiItem item : all()) {
            LatLonPoint p = item.getLatLonPoint();
            Location.distanceBetween(point.getLatitude(), point.getLongitude(), p.getLatitude(), p.getLongitude(), result);
            if (result[0] <= bestDistance) {
                bestDistance = result[0];
                best = item;
            }
        }
        return best;
    }
}
