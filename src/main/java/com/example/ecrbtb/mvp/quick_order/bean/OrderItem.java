package com.example.ecrbtb.mvp.quick_order.bean;

import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 订单商品; content row (type 1) of the order lists.
 */
public class OrderItem implements MultiItemEntity {
    public int OrderId;
    public int ParentId;
    public int FKId;
    public int FKFlag;
    public int ProductId;
    public int GoodsId;
    public String Name;
    public String ProductName;
    public String SpecValue;
    public String BarCode;
    public String DefaultPic;
    public int IsGift;//1 赠品
    public double Price;
    public int SalesIntegral;
    public int DeductionIntegral;
    public int Quantity;
    /** The order this item belongs to; set when the list is built, not serialized. */
    public transient Order order;

    @Override
    public int getItemType() {
        return LongPurchaseAdapter.TYPE_PURCHASE_CONTENT;
    }
}
