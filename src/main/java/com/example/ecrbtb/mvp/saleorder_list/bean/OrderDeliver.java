/*
 * Header row of one shipment in the delivery list; getItemType returns TYPE_ORDER_DELIVER, so
 * OrderDeliverAdapter lays it out apart from the DeliverProduct rows sharing the same list.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderDeliverAdapter;

/**
 * 发货单; header row of the delivery list.
 */
public class OrderDeliver implements MultiItemEntity {
    public String OddNumber;
    public int Status;//0 待收货
    public String DeliveryTime;
    public String UpTime;
    public String LogisticsName;
    public String LogisticsOdd;

    @Override
    public int getItemType() {
        return OrderDeliverAdapter.TYPE_ORDER_DELIVER;
    }
}
