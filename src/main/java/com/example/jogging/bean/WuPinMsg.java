/*
 * Response giving a sent item's volume as a single value inside DataBean.
 */
package com.example.jogging.bean;

/**
 * 寄件物品体积
 */
public class WuPinMsg {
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
         * Held as text, not a number; it is null if the key is absent.
         */
        private String volume;

        public String getVolume() {
            return volume;
        }
    }
}
