/*
 * Product row of the delivery list; getItemType returns TYPE_ORDER_DELIVER_PRODUCT, so the
 * multi-type OrderDeliverAdapter lays it out apart from the OrderDeliver header rows in the same
 * list.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderDeliverAdapter;

/**
 * 发货单商品; product row of the delivery list.
 */
public class DeliverProduct implements MultiItemEntity {
    public String Name;
    public String BarCode;
    public String SpecValue;
    public String BatchNumber;
    public int Quantity;

    @Override
    public int getItemType() {
        return OrderDeliverAdapter.TYPE_ORDER_DELIVER_PRODUCT;
    }
}
