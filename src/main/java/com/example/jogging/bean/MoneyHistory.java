/*
 * One balance-change entry with float_type and add_time as strings, an int type and a double
 * amount. Both BillListBean and OrderFinishBean use it in their lists.
 */
package com.example.jogging.bean;

/**
 * 一条收支记录
 */
public class MoneyHistory {
    private String float_type;
    private String add_time;
    private int type;
    private double money;

    public String getFloat_type() {
        return float_type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getType() {
        return type;
    }

    public double getMoney() {
        return money;
    }
}
