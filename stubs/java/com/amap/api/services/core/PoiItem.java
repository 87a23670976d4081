// Stand-in for AMap's PoiItem: one place of the stand-in's place list (places.tsv beside it).
package com.amap.api.services.core;

public class PoiItem {
    final String[] row;

    PoiItem(String[] row) {
        this.row = row;
    }

    public String getPoiId() {
        return row[0];
    }

    public String getTitle() {
        return row[1];
    }

    public String getSnippet() {
        return row[2];
    }

    public String getProvinceName() {
        return row[3];
    }

    public String getCityName() {
        return row[4];
    }

    public String getCityCode() {
        return row[5];
    }

    public String getAdName() {
        return row[6];
    }

    public String getAdCode() {
        return row[7];
    }

    public String getTownship() {
        return row[8];
    }

    public String getTowncode() {
        return row[9];
    }

    public String getPostcode() {
        return row[10];
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(Double.parseDouble(row[11]), Double.parseDouble(row[12]));
    }
}
