/*
 * Callbacks through which the supplier order list asks its host for formatted price text and
 * reports a tapped row or a pressed footer action, each passing the order concerned.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks of SupplierOrderListAdapter: price texts, row taps and the order footer buttons.
 */
public interface ISupplierOrderListener {
    String getOrderPrice(Order order);

    String getOrderItemPrice(OrderItem orderItem);

    void onStartDetail(Order order);

    void onCancelOrder(Order order);

    void onAdjustPrice(Order order);

    void onConfirmDelivery(Order order);

    void onConfirmReceiving(Order order);

    void onConfirmCashier(Order order);

    void onConfirmAccount(Order order);
}
