/*
 * Result with only a code and a msg, for calls whose answer carries no data.
 */
package com.example.jogging.bean;

/**
 * 只带返回码与提示的结果
 */
public class SuccessBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
