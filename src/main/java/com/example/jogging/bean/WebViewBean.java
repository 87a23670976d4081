/*
 * Agreement page response in which data is the HTML itself as a plain string, not a nested object.
 */
package com.example.jogging.bean;

/**
 * 协议页面 HTML
 */
public class WebViewBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
