/*
 * Payload of requestReceiveRefundData: the order's receipts and refunds as two lists.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import java.util.List;

/**
 * 订单收退款
 */
public class ReceiveRefund {
    public List<OrderReceive> Receive;
    public List<OrderRefund> Refund;
}
