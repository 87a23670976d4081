/*
 * Holds a reply made of a status code, a message and one DataBean describing an address with its
 * location names, two contact ids and two charges. Every field is read through getters only; no
 * setters or constructors exist, so the values can only be filled by reflection.
 */
package com.example.jogging.userTerminal.bean;

/**
 * 默认寄件人 / 收货地址
 */
public class ShippingHome {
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
        private String address;
        private String area_code;
        private String town_code;
        private String town_name;
        private String country_name;
        private String sender_id;
        private String addressee_id;
        /**
         * The two charges arrive as strings here, whereas Tjaddress carries them as doubles, so
         * callers must parse these before any arithmetic and handle null when the reply omits
         * them.
         */
        private String fast_money;
        private String running_money;

        public String getName() {
            return name;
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

        public String getSender_id() {
            return sender_id;
        }

        public String getAddressee_id() {
            return addressee_id;
        }

        public String getFast_money() {
            return fast_money;
        }

        public String getRunning_money() {
            return running_money;
        }
    }
}
