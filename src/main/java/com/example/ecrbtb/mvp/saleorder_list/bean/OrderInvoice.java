/*
 * Invoice payload that OrderInvoicePresenter passes unchanged to orderInvoiceSuccess.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单发票; InvType 0 不开, 2 增值税发票, else 普通发票.
 */
public class OrderInvoice {
    public int InvType;
    public int TaxpayerType;//0 个人
    public String InvTitle;
    public String Content;
    public String Name;
    public String Code;
    public String Address;
    public String Tel;
    public String Bank;
    public String Account;
    public String PostAddress;
}
