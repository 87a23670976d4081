/*
 * Read-only response envelope that pairs a status code and message with a WxOrderInfo payload.
 */
package com.example.jogging.bean;

/**
 * 微信支付下单结果
 */
public class BoudBean {
    private int code;
    private String msg;
    private WxOrderInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public WxOrderInfo getData() {
        return data;
    }
}
