/*
 * Read-only response envelope whose data is a list of open orders. Each has pickup and delivery
 * coordinates and addresses, an amount, a time, parcel volume, weight, remarks and a fast flag.
 */
package com.example.jogging.bean;

import java.util.List;

/**
 * 订单大厅
 */
public class OrderHall {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * latitude and longitude go with address, and get_latitude and get_longitude go with
         * get_address; all are doubles that stay 0 when absent.
         */
        private double latitude;
        private double longitude;
        private double get_latitude;
        private double get_longitude;
        private double money;
        private String add_time;
        private String address;
        private String get_address;
        /**
         * pick_volume is a string, while good_kg is a double.
         */
        private String pick_volume;
        private double good_kg;
        private String remarks;
        /**
         * is_fast is an int flag rather than a boolean.
         */
        private int is_fast;

        public int getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getGet_latitude() {
            return get_latitude;
        }

        public double getGet_longitude() {
            return get_longitude;
        }

        public double getMoney() {
            return money;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getAddress() {
            return address;
        }

        public String getGet_address() {
            return get_address;
        }

        public String getPick_volume() {
            return pick_volume;
        }

        public double getGood_kg() {
            return good_kg;
        }

        public String getRemarks() {
            return remarks;
        }

        public int getIs_fast() {
            return is_fast;
        }
    }
}
