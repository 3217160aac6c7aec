package com.example.ecrbtb.mvp.order_retreat.bean;

import java.util.List;

/**
 * 退换货商品; Batchs are the batches offered, SelectedBatchs the ones chosen when
 * shipping.
 */
public class RetreatItem {
    public int Id;
    public int SupplierId;
    public int ProductId;
    public int GoodsId;
    public String Name;
    public String SpecValue;
    public String DefaultPic;
    public double Price;
    public int Quantity;
    public List<SendBatch> Batchs;//可选批次
    public List<SendBatch> SelectedBatchs;
}
