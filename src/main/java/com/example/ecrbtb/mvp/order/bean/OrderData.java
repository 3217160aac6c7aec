/*
 * Carries everything an order submission needs; OrderBiz.getOrderParams turns it into the request
 * form. Fields are set through the Builder's chained setters and read back directly, and no field
 * is required or checked.
 */
package com.example.ecrbtb.mvp.order.bean;

import java.util.List;

/**
 * 提交订单的数据, assembled through Builder.
 */
public class OrderData {
    public String ProductId;//商品ids
    public String ProductInfo;//商品相关信息
    public Address AddressData;
    public int PayType;//支付方式id
    /**
     * Formatted by MoneyUtil.moneyFormat2 when sent as PayPrice.
     */
    public double PayPrice;//实付款
    public int InvoiceType;//0不开 1普通 2增值
    /**
     * DiscountType, DiscountRate and SupplierOrders are not copied into the order form by
     * getOrderParams.
     */
    public int DiscountType;//直接折扣方式 0不使用 1整单折扣 2整单立减
    public double DiscountRate;
    public List<SupplierOrder> SupplierOrders;
    public CommonInvoice CommonInvoice;
    /**
     * Sent only when InvoiceType is 2.
     */
    public IncrementInvoice IncrementInvoices;
    public int DeductionIntegral;//抵扣积分
    public String CouponIds;
    public String BuyRemark;

    public static class Builder {
        private final OrderData data = new OrderData();

        public Builder ProductId(String val) { data.ProductId = val; return this; }
        public Builder ProductInfo(String val) { data.ProductInfo = val; return this; }
        public Builder AddressData(Address val) { data.AddressData = val; return this; }
        public Builder PayType(int val) { data.PayType = val; return this; }
        public Builder PayPrice(double val) { data.PayPrice = val; return this; }
        public Builder InvoiceType(int val) { data.InvoiceType = val; return this; }
        public Builder DiscountType(int val) { data.DiscountType = val; return this; }
        public Builder DiscountRate(double val) { data.DiscountRate = val; return this; }
        public Builder SupplierOrders(List<SupplierOrder> val) { data.SupplierOrders = val; return this; }
        public Builder CommonInvoice(CommonInvoice val) { data.CommonInvoice = val; return this; }
        public Builder IncrementInvoices(IncrementInvoice val) { data.IncrementInvoices = val; return this; }
        public Builder DeductionIntegral(int val) { data.DeductionIntegral = val; return this; }
        public Builder CouponIds(String val) { data.CouponIds = val; return this; }
        public Builder BuyRemark(String val) { data.BuyRemark = val; return this; }

        /**
         * Returns the same instance on every call, so setter calls after build still change an
         * order already built.
         */
        public OrderData build() {
            return data;
        }
    }
}
