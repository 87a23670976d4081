/*
 * Item price data for a pickup, wrapped in the usual code, msg and DataBean shape.
 */
package com.example.jogging.bean;

/**
 * 取件物品价格
 */
public class PickupItemInformation {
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
         * All four values, xjmoney included, are kept as strings, so callers must parse them
         * before doing any arithmetic. An absent key gives null.
         */
        private String pick_volume;
        private String xjmoney;
        private String xj;
        private String dj;

        public String getPick_volume() {
            return pick_volume;
        }

        public String getXjmoney() {
            return xjmoney;
        }

        public String getXj() {
            return xj;
        }

        public String getDj() {
            return dj;
        }
    }
}
