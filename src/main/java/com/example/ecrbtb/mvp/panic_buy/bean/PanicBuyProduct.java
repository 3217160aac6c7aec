/*
 * One panic-buy product from a result page: its panic and original prices, its sale window strings
 * and its spec entries.
 */
package com.example.ecrbtb.mvp.panic_buy.bean;

import java.util.List;

/**
 * 抢购商品
 */
public class PanicBuyProduct {
    public int Id;
    public int FKId;
    public int ProductId;
    public double Price;
    public List<PanicBuyGoods> PanicGoods;
    public String ProductName;
    public String DefaultPic;
    public double SalesPrice;   // 原价
    public String BeginTime;
    public String EndTime;
}
