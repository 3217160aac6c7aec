/*
 * Gson wrapper whose data field holds a product list.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 常购商品列表
 */
public class ProductResponse {
    @Expose public List<Product> data;
}
