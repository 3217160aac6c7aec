/*
 * Data holder for one refund entry, read as a list from ReceiveRefund.Refund; RefundType picks the
 * payout channel.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单退款记录
 */
public class OrderRefund {
    public String OddNumber;
    public double Amount;
    public String ApplyTime;
    public String ApplyDesc;
    public int RefundType;//1 银行卡 3 授信账户 else 余额
    public int Status;
    public String AccountName;
    public String BankName;
    public String Account;
}
