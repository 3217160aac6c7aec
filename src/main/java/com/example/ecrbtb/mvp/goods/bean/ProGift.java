/*
 * A gift given with a goods: its name and quantity.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品赠品
 */
public class ProGift {
    @Expose public String Name;
    @Expose public int Quantity;
}
