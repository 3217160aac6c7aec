package com.example.ecrbtb.mvp.order_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;

/**
 * Header row of an order in the store order list (type 0); the items and the Order footer follow it.
 */
public class TradeOrder implements MultiItemEntity {
    public Order Order;

    @Override
    public int getItemType() {
        return 0;
    }
}
