package com.example.ecrbtb.mvp.quick_order.bean;

import java.util.List;

/**
 * 订单列表数据: orders and their items in two flat lists, matched by OrderId/ParentId.
 */
public class OrderResponse {
    public List<Order> Order;
    public List<OrderItem> OrderItem;
    public int Count;
}
