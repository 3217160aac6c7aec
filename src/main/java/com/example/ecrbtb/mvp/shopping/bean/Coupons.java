package com.example.ecrbtb.mvp.shopping.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

@SuppressWarnings("all")
public class Coupons implements MultiItemEntity {
    public String siteName;
    public List<Coupon> Coupons;
    public Coupons(String siteName, List<Coupon> coupons) {
        this.siteName = siteName;
        Coupons=coupons;
    }
    @Override
    public int getItemType() {
        // Every site group reports the same view type, 0, so they all share one layout.
        return 0;
    }
}
