/*
 * Lets LongPurchaseAdapter pass row actions to its implementer: opening an order's detail, buying
 * it again, and pricing an item.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Row actions of LongPurchaseAdapter.
 */
public interface ILongPurchaseListener {

    void onStartDetail(Order order);

    void onAgainBuy(Order order);

    String getOrderItemPrice(OrderItem orderItem);
}
