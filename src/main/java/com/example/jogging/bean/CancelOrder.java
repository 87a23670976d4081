/*
 * Read-only response envelope whose nested DataBean describes one order. It holds sender and
 * receiver addresses and names, receiver coordinates, express company, parcel volume and weight, a
 * fast flag, thank-you fee, coupon and total amount. Every field is exposed through a getter with
 * its snake_case name.
 */
package com.example.jogging.bean;

/**
 * 待付款订单详情
 */
public class CancelOrder {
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
        private int id;
        private String address;
        private String send_name;
        private double fast_money;
        /**
         * addressee_id and fmail_id are numeric ids kept alongside the display names get_name and
         * fmail_name.
         */
        private int addressee_id;
        private String get_address;
        private String get_name;
        /**
         * Only the receiver side carries coordinates in this payload.
         */
        private double get_latitude;
        private double get_longitude;
        private int fmail_id;
        private String fmail_name;
        private String pick_volume;
        private double good_kg;
        /**
         * is_fast is held as an int, not a boolean.
         */
        private int is_fast;
        private double thank_money;
        private String remarks;
        /**
         * voucher_id and voucher_money remain 0 unless the payload sets them, the same as having
         * no coupon attached.
         */
        private int voucher_id;
        private double voucher_money;
        /**
         * Total amount as a double; the getter returns it without rounding.
         */
        private double money;

        public int getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getSend_name() {
            return send_name;
        }

        public double getFast_money() {
            return fast_money;
        }

        public int getAddressee_id() {
            return addressee_id;
        }

        public String getGet_address() {
            return get_address;
        }

        public String getGet_name() {
            return get_name;
        }

        public double getGet_latitude() {
            return get_latitude;
        }

        public double getGet_longitude() {
            return get_longitude;
        }

        public int getFmail_id() {
            return fmail_id;
        }

        public String getFmail_name() {
            return fmail_name;
        }

        public String getPick_volume() {
            return pick_volume;
        }

        public double getGood_kg() {
            return good_kg;
        }

        public int getIs_fast() {
            return is_fast;
        }

        public double getThank_money() {
            return thank_money;
        }

        public String getRemarks() {
            return remarks;
        }

        public int getVoucher_id() {
            return voucher_id;
        }

        public double getVoucher_money() {
            return voucher_money;
        }

        public double getMoney() {
            return money;
        }
    }
}
