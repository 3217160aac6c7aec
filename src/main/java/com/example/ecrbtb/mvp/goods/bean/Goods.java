/*
 * Data holder used both for Gson data and as a row of the local Goods table. GoodsPresenter copies
 * CartCount into GoodsNumber on load and sets both after each accepted cart change.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 商品规格(货品)。Id 是服务端记录id（购物车中为购物车记录id），GoodsId 是货品id。
 * 订单列表中是商品行（类型1）。
 */
@Table(name = "Goods")
public class Goods implements MultiItemEntity {
    /**
     * Local row key, separate from the server's Id and GoodsId.
     */
    @Column(name = "_id", isId = true)
    private int _id;

    @Expose @Column(name = "Id") public int Id;
    @Expose @Column(name = "GoodsId") public int GoodsId;
    @Expose @Column(name = "ProductId") public int ProductId;
    @Expose @Column(name = "SupplierId") public int SupplierId;
    @Expose @Column(name = "SupplierName") public String SupplierName;
    @Expose @Column(name = "ProductName") public String ProductName;
    @Expose @Column(name = "DefaultPic") public String DefaultPic;
    @Expose @Column(name = "SpecValue") public String SpecValue;
    @Expose @Column(name = "BarCode") public String BarCode;
    @Expose @Column(name = "Unit") public String Unit;
    @Expose @Column(name = "Price") public double Price;
    @Expose @Column(name = "SalesPrice") public double SalesPrice;
    @Expose @Column(name = "SalesIntegral") public int SalesIntegral;
    @Expose @Column(name = "DeductionIntegral") public int DeductionIntegral;
    @Expose @Column(name = "Deductrate") public float Deductrate;
    @Expose @Column(name = "IsDeduction") public int IsDeduction;
    @Expose @Column(name = "SaleMode") public int SaleMode;
    @Expose @Column(name = "PriceType") public int PriceType;
    @Expose @Column(name = "Stock") public int Stock;
    @Expose @Column(name = "VirtualStock") public int VirtualStock;
    @Expose @Column(name = "Shelved") public int Shelved;
    @Expose @Column(name = "MinQuantity") public int MinQuantity;
    @Expose @Column(name = "Radix") public int Radix;
    /**
     * The quantity being edited: starts at CartCount, and GoodsPresenter.getProductNum sums it
     * over a product's goods.
     */
    @Expose @Column(name = "GoodsNumber") public int GoodsNumber;
    /**
     * Cart quantity as loaded; set together with GoodsNumber after a successful change.
     */
    @Expose @Column(name = "CartCount") public int CartCount;
    @Expose @Column(name = "Quantity") public int Quantity;
    @Expose @Column(name = "IsChecked") public int IsChecked;
    /**
     * Sent as 2, with DiscountId holding the panic id, when a cart change is for a panic-buy
     * goods.
     */
    @Expose @Column(name = "DiscountType") public int DiscountType;
    @Expose @Column(name = "DiscountId") public int DiscountId;
    @Expose @Column(name = "AddCartTime") public String AddCartTime;
    @Expose @Column(name = "Discount") public String Discount;

    /**
     * Not columns: price tiers and gifts are kept only on the object, though PriceRules has its
     * own table.
     */
    @Expose public List<PriceRules> PriceRule;
    @Expose public List<ProGift> ProGifts;

    @Override
    public int getItemType() {
        // The same type wherever the goods is listed.
        return OrderAdapter.TYPE_ORDER_PRODUCT;
    }
}
