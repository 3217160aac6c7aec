package com.example.ecrbtb.mvp.panic_buy.bean;

/**
 * 抢购商品规格: limits per order and the amount left (Quantity - BuyQuantity).
 */
public class PanicBuyGoods {
    public int PanicId;
    public int GoodsId;
    public double Price;
    public int MinQuantity;
    public int MaxQuantity;
    public int Quantity;
    public int BuyQuantity;
}
