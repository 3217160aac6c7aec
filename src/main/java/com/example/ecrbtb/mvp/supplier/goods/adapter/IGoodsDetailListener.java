package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

/**
 * Price text of a goods row on the supplier goods detail.
 */
public interface IGoodsDetailListener {
    String getGoodsPrice(Goods goods);
}
