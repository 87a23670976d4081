/*
 * Read-only response envelope for one order as seen from the rider side. Its DataBean holds a
 * numeric id and display order_no, int type, status and fast codes, sender and receiver names,
 * mobiles and addresses, weight, amount and remarks.
 */
package com.example.jogging.bean;

/**
 * 骑手订单详情，也用于抢单结果
 */
public class OrderDetails {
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
         * id is the numeric key; order_no is the separate string shown to people.
         */
        private int id;
        /**
         * type, order_status and is_fast are int codes; this class defines no mapping from them to
         * named states.
         */
        private int type;
        private int order_status;
        private int is_fast;
        private String order_no;
        private String send_name;
        private String send_mobile;
        private String address;
        private String get_name;
        private String get_mobile;
        private String get_address;
        private double good_kg;
        /**
         * money is a double, returned by its getter without rounding.
         */
        private double money;
        private String remarks;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getOrder_status() {
            return order_status;
        }

        public int getIs_fast() {
            return is_fast;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getSend_name() {
            return send_name;
        }

        public String getSend_mobile() {
            return send_mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getGet_name() {
            return get_name;
        }

        public String getGet_mobile() {
            return get_mobile;
        }

        public String getGet_address() {
            return get_address;
        }

        public double getGood_kg() {
            return good_kg;
        }

        public double getMoney() {
            return money;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
