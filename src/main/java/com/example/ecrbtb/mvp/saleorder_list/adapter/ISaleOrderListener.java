/*
 * Callbacks the sale order list adapter uses to format prices while binding and to hand off order
 * actions triggered by footer buttons and item taps.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

public interface ISaleOrderListener {
    String getOrderPrice(Order order);

    String getOrderItemPrice(OrderItem orderItem);

    void onStartDetail(Order order);

    /**
     * 取消订单
     * @param order
     */
    void onCancelOrder(Order order);

    /**
     * Triggered from the footer's adjust-price button, which shows together with cancel for unpaid
     * orders below status 5.
     */
    void onAdjustPrice(Order order);

    /**
     * 确认发货
     * @param order
     */
    void onConfirmDelivery(Order order);

    /**
     * 确认收款
     * @param order
     */
    void onConfirmCashier(Order order);

}
