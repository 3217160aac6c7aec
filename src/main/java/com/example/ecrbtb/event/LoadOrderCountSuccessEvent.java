/*
 * Plain event object that passes the loaded OrderCount to its subscribers.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

/**
 * Order counts loaded.
 */
public class LoadOrderCountSuccessEvent {
    public OrderCount orderCount;

    public LoadOrderCountSuccessEvent(OrderCount orderCount) {
        this.orderCount = orderCount;
    }
}
