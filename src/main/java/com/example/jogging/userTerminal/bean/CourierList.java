/*
 * Holds a server reply made of a status code, a message and a list of OrderExpressInfo entries;
 * with no setters or constructor, only reflection-based filling can set its fields.
 */
package com.example.jogging.userTerminal.bean;

import com.example.jogging.bean.OrderExpressInfo;

import java.util.List;

/**
 * 快递公司列表
 */
public class CourierList {
    private int code;
    private String msg;
    private List<OrderExpressInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<OrderExpressInfo> getData() {
        return data;
    }
}
