package com.example.ecrbtb.mvp.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

/**
 * The host of a GoodsAdapter: price texts of a goods row and its new cart quantity.
 */
public interface IGoodsAdapter {

    String getGoodsPrice(Goods goods);

    String getGoodsPriceRules(Goods goods);

    void changeGoodsNum(Goods goods, int num, int position);
}
