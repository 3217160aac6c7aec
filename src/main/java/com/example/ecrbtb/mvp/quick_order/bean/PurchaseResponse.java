/*
 * Buy-again response. PurchasePresenter takes the total Count from the first entry of data.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import java.util.List;

/**
 * 购买记录
 */
public class PurchaseResponse {
    public List<OrderResponse> data;
}
