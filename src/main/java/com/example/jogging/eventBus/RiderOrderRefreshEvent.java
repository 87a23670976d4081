/*
 * Event carrying the id of a rider order whose status changed.
 */
package com.example.jogging.eventBus;

/**
 * 骑手订单状态改变，刷新订单列表
 */
public class RiderOrderRefreshEvent {
    private final String orderId;

    public RiderOrderRefreshEvent(String orderId) {
        this.orderId = orderId;
    }
}
