package com.example.ecrbtb.mvp.order_retreat.bean;

/**
 * 发货批次; BatchCount is the quantity chosen from this batch.
 */
public class SendBatch {
    public int GoodsId;
    public String BatchNumber;
    public int Stock;
    public int BatchCount;
}
