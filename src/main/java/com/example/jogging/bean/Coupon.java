/*
 * Read-only response envelope whose data is a list of OrderCouponInfo. That is the same Parcelable
 * type OrderInfo carries as its chosen coupon.
 */
package com.example.jogging.bean;

import java.util.List;

/**
 * 优惠券列表
 */
public class Coupon {
    private int code;
    private String msg;
    private List<OrderCouponInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<OrderCouponInfo> getData() {
        return data;
    }
}
