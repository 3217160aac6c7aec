/*
 * Pairs a site name with that site's coupons as one item of a multi-type list.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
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
    /**
     * Always reports the header type, so the adapter lays out each Coupons entry as a header row.
     */
    @Override
    public int getItemType() {
        return ShoppingAdapter.TYPE_SHOPPING_HEADER;
    }
}
