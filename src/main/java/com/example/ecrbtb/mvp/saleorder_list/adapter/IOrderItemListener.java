package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

/**
 * Callbacks of OrderItemAdapter: the price text of a row and a tap on it.
 */
public interface IOrderItemListener {
    void onStartProductDetail(OrderItem item);

    String getOrderItemPrice(OrderItem item);
}
