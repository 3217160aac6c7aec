/*
 * Order header inside OrderDetail.OrderInfo; OrderInfoPresenter formats ProductAmount on its own
 * and Payables together with the two point fields through getOrderPriceRules.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单详情中的订单信息; PayStatus comes as text here.
 */
public class OrderInfo {
    public String OddNumber;
    public String UserName;
    public String OrderType;
    public int Status;
    public String PayStatus;
    public int PayTypeId;
    public String PayName;
    public String AddTime;
    public String PayTime;
    public String BuyRemark;
    public String DiscountDesc;
    public double CouponDiscount;
    public double OrderDiscount;
    public double Freight;
    public double Taxes;
    public double Payables;
    public double PaidMoney;
    public double ProductAmount;
    /**
     * Points payable and points deducted; both go with Payables into the amount text.
     */
    public int PayableIntegral;
    public int DeductionIntegral;
}
