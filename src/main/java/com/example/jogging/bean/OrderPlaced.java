/*
 * Response body for one order in delivery, in the shared shape of an int code, a msg string and a
 * nested DataBean. There are no setters or constructors, so the private fields can only be filled
 * by reflection from matching JSON keys, the way Gson fills RiderProfile elsewhere.
 */
package com.example.jogging.bean;

/**
 * 配送中订单详情
 */
public class OrderPlaced {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The coordinates are primitive doubles, so a missing key leaves 0.0 rather than null. A
         * 0.0 pair can therefore mean the data was absent.
         */
        private double get_latitude;
        private double get_longitude;
        private String get_name;
        private String avatar;
        private String username;
        private int order_num;
        private String get_mobile;
        private String get_address;
        /**
         * good_kg is text here, while RiderOrder.XorderBean holds the same key as a double.
         */
        private String good_kg;
        private String pick_volume;
        private String mobile;

        public double getGet_latitude() {
            return get_latitude;
        }

        public double getGet_longitude() {
            return get_longitude;
        }

        public String getGet_name() {
            return get_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public int getOrder_num() {
            return order_num;
        }

        public String getGet_mobile() {
            return get_mobile;
        }

        public String getGet_address() {
            return get_address;
        }

        public String getGood_kg() {
            return good_kg;
        }

        public String getPick_volume() {
            return pick_volume;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
