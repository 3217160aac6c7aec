/*
 * Data holder for one received payment, read as a list from ReceiveRefund.Receive.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单收款记录
 */
public class OrderReceive {
    public String TradeNumber;
    public double Amount;
    public String PayMethod;
    public String AddTime;
    public String PayerName;
    public String Remark;
}
