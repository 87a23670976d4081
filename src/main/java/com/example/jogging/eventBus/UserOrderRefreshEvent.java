/*
 * Event carrying the id of a user order whose status changed.
 */
package com.example.jogging.eventBus;

/**
 * 用户订单状态改变，刷新订单列表
 */
public class UserOrderRefreshEvent {
    private final String orderId;

    public UserOrderRefreshEvent(String orderId) {
        this.orderId = orderId;
    }
}
