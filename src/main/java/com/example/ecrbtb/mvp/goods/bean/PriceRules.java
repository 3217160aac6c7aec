/*
 * One tier of a goods' tiered price, bounded by MinQuantity and MaxQuantity; Gson fills the
 * @Expose fields and xUtils keeps each as a column.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品阶梯价格规则，本地按 SupplierId、ProductId、GoodsId 查询
 */
@Table(name = "PriceRules")
public class PriceRules {
    /**
     * Local row key, not among the exposed fields.
     */
    @Column(name = "_id", isId = true)
    private int _id;

    @Expose @Column(name = "SupplierId") public int SupplierId;
    @Expose @Column(name = "ProductId") public int ProductId;
    @Expose @Column(name = "GoodsId") public int GoodsId;
    @Expose @Column(name = "MinQuantity") public int MinQuantity;
    @Expose @Column(name = "MaxQuantity") public int MaxQuantity;
    @Expose @Column(name = "Price") public double Price;
}
