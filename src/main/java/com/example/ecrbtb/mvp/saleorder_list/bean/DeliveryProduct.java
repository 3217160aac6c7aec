/*
 * Holds one order line awaiting shipment, loaded in DeliveryResponse.Products; GoodsId keys the
 * batch lookup in OrderDeliveryPresenter.requestGoodsBatchData, and the list goes back whole to
 * commitOrderDelivery.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;

import java.util.List;

/**
 * 待发货商品; SippingQuantity is what was already shipped.
 */
public class DeliveryProduct {
    public int OrderItemId;
    public String OrderItemName;
    public int ProductId;
    public int GoodsId;
    public String Name;
    public String ProductName;
    public String SpecValue;
    public String BarCode;
    public String DefaultPic;
    public double Price;
    public int Quantity;
    public int SippingQuantity;
    public List<SendBatch> SelectedBatchs;
}
