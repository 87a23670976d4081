/*
 * Plain holder for an order-list response and its entries, with no logic beyond getters and
 * setters. Unset numeric fields read 0, and unset strings and the list read null, so a code of 0
 * can mean the value was never filled in.
 */
package com.example.jogging.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper for a user's order list: a status code, a message, and the list of orders in
 * data. Serializable together with its orders.
 */
public class UserOrder implements Serializable {

    private int code;
    private String msg;
    /**
     * Serializing a UserOrder also writes this list. That works only if the concrete List object,
     * such as an ArrayList, is itself Serializable; a null list is written as null.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order in data; it implements Serializable so entries can be serialized along with their
     * parent.
     */
    public static class DataBean implements Serializable {

        private int id;
        private int addressee_id;
        private int fmail_id;
        /**
         * Held as a double, so amounts carry binary floating-point rounding; for example, 0.1 +
         * 0.2 is not exactly 0.3.
         */
        private double money;
        private int order_status;
        private int type;
        private int costatus;
        private String get_name;
        private String get_mobile;
        private String get_address;
        /**
         * Longitude and latitude are stored as separate doubles with no range check.
         */
        private double get_longitude;
        private double get_latitude;
        private double good_kg;
        /**
         * Kept as text while good_kg is a number, so callers must parse the volume themselves
         * before doing arithmetic with it.
         */
        private String pick_volume;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getGood_kg() {
            return good_kg;
        }

        public void setGood_kg(double good_kg) {
            this.good_kg = good_kg;
        }

        public String getPick_volume() {
            return pick_volume;
        }

        public void setPick_volume(String pick_volume) {
            this.pick_volume = pick_volume;
        }

        public int getAddressee_id() {
            return addressee_id;
        }

        public void setAddressee_id(int addressee_id) {
            this.addressee_id = addressee_id;
        }

        public int getFmail_id() {
            return fmail_id;
        }

        public void setFmail_id(int fmail_id) {
            this.fmail_id = fmail_id;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCostatus() {
            return costatus;
        }

        public void setCostatus(int costatus) {
            this.costatus = costatus;
        }

        /**
         * Accessors put get or set before the field name unchanged, underscores included, so
         * getGet_name returns get_name.
         */
        public String getGet_name() {
            return get_name;
        }

        public void setGet_name(String get_name) {
            this.get_name = get_name;
        }

        public String getGet_mobile() {
            return get_mobile;
        }

        public void setGet_mobile(String get_mobile) {
            this.get_mobile = get_mobile;
        }

        public String getGet_address() {
            return get_address;
        }

        public void setGet_address(String get_address) {
            this.get_address = get_address;
        }

        public double getGet_longitude() {
            return get_longitude;
        }

        public void setGet_longitude(double get_longitude) {
            this.get_longitude = get_longitude;
        }

        public double getGet_latitude() {
            return get_latitude;
        }

        public void setGet_latitude(double get_latitude) {
            this.get_latitude = get_latitude;
        }
    }
}
