/*
 * Read-only response envelope whose data is a list of MoneyHistory entries. The list stays null
 * unless it is set.
 */
package com.example.jogging.bean;

import java.util.List;

/**
 * 账户明细
 */
public class BillListBean {
    private int code;
    private String msg;
    private List<MoneyHistory> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MoneyHistory> getData() {
        return data;
    }
}
