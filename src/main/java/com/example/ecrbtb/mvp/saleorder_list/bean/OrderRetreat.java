package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单退换货记录
 */
public class OrderRetreat {
}
