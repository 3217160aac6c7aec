package com.example.ecrbtb.mvp.quick_order.bean;

import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Header row (type 0) of an order in the buy-again list.
 */
public class Purchase implements MultiItemEntity {
    public String OddNumber;
    public String StoreName;

    @Override
    public int getItemType() {
        return LongPurchaseAdapter.TYPE_PURCHASE_HEADER;
    }
}
