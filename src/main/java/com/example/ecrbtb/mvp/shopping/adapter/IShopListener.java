/*
 * Declares the actions a cart row hands back to its screen: taking coupons for a seller or the
 * whole site, changing check boxes and quantities, deleting, opening details and getting promotion
 * text for a product.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * Row actions of ShoppingAdapter.
 */
public interface IShopListener {
    /** seller is null for the site-wide coupon header. */
    void receiveCoupons(Seller seller);

    List<Coupon> getCouponsBySellerId(int sellerId);

    void checkAllSelected(boolean isChecked);

    void checkSelected(Product product, boolean isChecked);

    void changeProductNum(Product product, int subOrAddNum, int position);

    void showDeleteDialog(Product product, int position);

    void startDetailActivity(Product product);

    /**
     * ShoppingBiz.calculateDiscount has this same signature and returns one text line per
     * promotion ladder.
     */
    List<String> calculateDiscount(Product product, Discount discount);
}
