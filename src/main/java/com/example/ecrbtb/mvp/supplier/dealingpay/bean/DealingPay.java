package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

/**
 * 往来明细单据; Type 0 订单(应收) 1 预存款 2 退款单(应付).
 */
public class DealingPay {
    public String OddNumber;
    public int Type;
    public double Amount;
    public boolean IsChecked;
}
