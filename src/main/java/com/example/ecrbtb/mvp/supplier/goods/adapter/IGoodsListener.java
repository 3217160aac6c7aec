package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;

/**
 * Callbacks of the supplier goods list rows.
 */
public interface IGoodsListener {
    String getProductPrice(Product data);

    void startDetailActivity(Product data);
}
