package com.example.ecrbtb.mvp.order_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks of the store's order rows: price texts, open the order, and the footer buttons.
 */
public interface IOrderListListener {
    String getOrderPrice(Order order);

    String getOrderItemPrice(OrderItem orderItem);

    void onStartDetail(Order order);

    void onCancelOrder(Order order);

    void onPayOrder(Order order);

    void onConfirmReceive(Order order);

    void onBuyAgain(Order order);
}
