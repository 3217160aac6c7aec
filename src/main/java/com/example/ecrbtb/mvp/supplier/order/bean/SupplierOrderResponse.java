/*
 * Reply shape for a supplier order list: the page of orders, a count, and the total amount still
 * payable.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SupplierOrderResponse {
    //发货商的订单列表
    @Expose
    public List<Order> Order;
    @Expose
    public int Count;
    //待付款总金额
    @Expose
    public double TotalPayables;
}
