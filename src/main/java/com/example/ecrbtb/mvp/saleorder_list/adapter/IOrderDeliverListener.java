package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;

/**
 * Callback of OrderDeliverAdapter: the tracking button of a delivery.
 */
public interface IOrderDeliverListener {
    void onStartLogistic(OrderDeliver orderDeliver);
}
