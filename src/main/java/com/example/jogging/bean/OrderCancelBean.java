/*
 * Read-only response envelope whose DataBean describes one order. It holds addresses and mobiles
 * for both ends, weight, remarks, money, thank_money, voucher_money and default_money.
 */
package com.example.jogging.bean;

/**
 * 已取消订单详情
 */
public class OrderCancelBean {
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
         * order_no is a string, so leading zeros or letters survive exactly as received.
         */
        private String order_no;
        private String add_time;
        private String address;
        private String mobile;
        private double good_kg;
        private String remarks;
        /**
         * voucher_money is a String, while money, thank_money and default_money are doubles, so it
         * has to be parsed before any arithmetic with them.
         */
        private String voucher_money;
        private double money;
        private double thank_money;
        private String get_address;
        private String get_mobile;
        private double default_money;

        public String getOrder_no() {
            return order_no;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public double getGood_kg() {
            return good_kg;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getVoucher_money() {
            return voucher_money;
        }

        public double getMoney() {
            return money;
        }

        public double getThank_money() {
            return thank_money;
        }

        public String getGet_address() {
            return get_address;
        }

        public String getGet_mobile() {
            return get_mobile;
        }

        public double getDefault_money() {
            return default_money;
        }
    }
}
