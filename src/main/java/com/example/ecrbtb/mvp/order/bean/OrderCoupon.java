package com.example.ecrbtb.mvp.order.bean;

import com.example.ecrbtb.mvp.shopping.bean.Coupon;

/**
 * 供应商订单当前选中的优惠券, null Coupon when none is chosen.
 */
public class OrderCoupon {
    public Coupon Coupon;
}
