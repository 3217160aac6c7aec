/*
 * One page of the supplier's products, with the total count across all pages.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

/**
 * 供应商商品列表(分页)
 */
public class GoodsListResponse {
    public List<Product> Data;
    public int TotalCount;
}
