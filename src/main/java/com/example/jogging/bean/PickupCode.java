/*
 * Response for a pickup code: the usual code and msg pair, plus a DataBean holding the code text
 * and an image value.
 */
package com.example.jogging.bean;

/**
 * 取件码
 */
public class PickupCode {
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
        private String pick_number;
        /**
         * Stays null when the key is absent from the response.
         */
        private String pick_img;

        public String getPick_number() {
            return pick_number;
        }

        public String getPick_img() {
            return pick_img;
        }
    }
}
