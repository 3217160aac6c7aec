/*
 * Header row of a multi-type list that carries an order's number, pay status, pay type and status;
 * getItemType always returns view type 0.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Describe:销售订单bean
 */

public class SaleOrder implements MultiItemEntity {

    public String OddNumber;
    /**
     * 付款状态
     */
    public int PayStatus;
    /**
     * 支付方式
     */
    public int PayTypeId;
    /**
     * 订单状态
     */
    public int Status;

    @Override
    public int getItemType() {
        return 0;
    }
}
