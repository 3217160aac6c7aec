package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;

/**
 * Header row of a supplier's goods in the order confirmation lists.
 */
public class SupplierInfo implements MultiItemEntity {
    public int SupplierId;
    public String SupplierName;

    @Override
    public int getItemType() {
        return OrderAdapter.TYPE_ORDER_HEADER;
    }
}
