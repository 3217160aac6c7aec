/*
 * Holds one goods entry under a product's specifications; while saving, an entry with Id 0 takes
 * its id from the server reply by list position.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @title 商品规格中的单个商品信息
 */


public class AddGoods {

    @Expose
    public int Id;

    @Expose
    public String Name;

    @Expose
    public double Weight;

    @Expose
    public double SalesPrice;

    @Expose
    public int SalesIntegral;

    @Expose
    public double Cost;

    @Expose
    public int InitialQuantity;

    @Expose
    public List<SpecValue> SpecValue;

    @Expose
    public List<PriceRule> PriceRule;

    @Expose
    public String BarCode;//条形码

    public String SpecNames;

    public String SpecIds;

    public AddGoods() {

    }


}
