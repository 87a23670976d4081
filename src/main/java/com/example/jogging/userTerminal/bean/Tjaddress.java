/*
 * Holds the reply to adding an address: a status code, a message and a DataBean with the new
 * entry's id, contact, location names and two charges. The placeOrder helper in AppTest reads
 * data.id from a Homepage/tjaddress reply and passes it on as addressee_id when it places an
 * order.
 */
package com.example.jogging.userTerminal.bean;

/**
 * 新增的地址
 */
public class Tjaddress {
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
        private String name;
        private String mobile;
        private String id;
        private String address;
        private String area_code;
        private String town_code;
        private String town_name;
        private String country_name;
        /**
         * As doubles, charges missing from the reply read as 0.0 rather than null, so a zero
         * charge cannot be told apart from an absent one.
         */
        private double running_money;
        private double fast_money;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getArea_code() {
            return area_code;
        }

        public String getTown_code() {
            return town_code;
        }

        public String getTown_name() {
            return town_name;
        }

        public String getCountry_name() {
            return country_name;
        }

        public double getRunning_money() {
            return running_money;
        }

        public double getFast_money() {
            return fast_money;
        }
    }
}
