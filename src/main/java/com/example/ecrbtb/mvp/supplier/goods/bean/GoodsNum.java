/*
 * Counts of the supplier's products that are on sale and that are off the shelf.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

/**
 * 出售中/已下架商品数
 */
public class GoodsNum {
    public int OnSaleCount;
    public int UnShelveCount;
}
