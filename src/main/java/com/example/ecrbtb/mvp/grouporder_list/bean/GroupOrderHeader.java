/*
 * Seller-title row of the order list, filled from a GroupOrder's seller name, group number and
 * status, with item type 0.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 拼团/预售单列表的卖家标题行（类型0）
 */
public class GroupOrderHeader implements MultiItemEntity {
    public String SellerName;
    public String GroupNumber;
    public String GroupStatus;

    @Override
    public int getItemType() {
        return 0;
    }
}
