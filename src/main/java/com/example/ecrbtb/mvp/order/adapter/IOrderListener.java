package com.example.ecrbtb.mvp.order.adapter;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * What OrderAdapter asks of its screen: price texts and the coupon chooser of a supplier.
 */
public interface IOrderListener {

    String getProductPrice(double price, int integral);

    void openSelectCoupons(String key, List<Coupon> coupons);
}
