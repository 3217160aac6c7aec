/*
 * Gson bean for one spec of an activity product; GroupListBiz turns GoodsNumber into settlement
 * lines and uses it to pick a tier from PriceRules.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 拼团/预售商品的规格(货品)
 */
public class GroupGoods {
    @Expose public int Id;
    @Expose public int ProductId;
    @Expose public int GroupItemId;
    @Expose public String SpecValue;
    @Expose public int Stock;
    @Expose public int GroupStock;
    @Expose public int Radix;
    @Expose public double SalesPrice;
    @Expose public double MaxPrice;
    @Expose public List<GroupPriceRule> PriceRules;
    @Expose public int GoodsNumber; // 选购数量

    public boolean IsChecked;
}
