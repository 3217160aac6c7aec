package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 阶梯价: Price applies from MinQuantity to MaxQuantity.
 */
public class PriceRule {
    @Expose
    public int MinQuantity;
    @Expose
    public int MaxQuantity;
    @Expose
    public double Price;
}
