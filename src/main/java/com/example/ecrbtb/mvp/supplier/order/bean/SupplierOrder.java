/*
 * Header row entity for one supplier order: its order number plus the status and payment flags
 * that set the header's status label, always view type 0.
 */
package com.example.ecrbtb.mvp.supplier.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SupplierOrder implements MultiItemEntity {
    //订单号
    public String OddNumber;
    //订单状态
    public int Status;
    //所有人
    public int Proprietor;
    public int IsAlone;
    //支付状态
    public int PayStatus;
    //支付方式
    public int PayTypeId;

    @Override
    public int getItemType() {
        return 0;
    }
}
