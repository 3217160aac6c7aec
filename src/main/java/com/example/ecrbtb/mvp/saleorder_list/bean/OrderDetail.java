/*
 * Order detail payload from requestDetailData; each part arrives as a list and is handed whole to
 * orderDetailSuccess.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail {
    public List<OrderInfo> OrderInfo;
    public List<OrderItem> OrderItem;
    public List<Consignee> Consignee;
    public List<Adjust> Adjust;
}
