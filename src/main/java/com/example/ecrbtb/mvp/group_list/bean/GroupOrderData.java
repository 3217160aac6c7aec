/*
 * Carries the data for submitting a group order, assembled through the nested Builder. Callers
 * chain setters on a Builder, then build() hands the builder to the public constructor, which
 * copies every field across one by one. Nothing is validated or computed here, so any field never
 * set keeps its Java default of 0, 0.0, false or null. Object fields such as the address, goods
 * list and invoices are copied as references, so the built order and the builder share the same
 * instances.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;

import java.util.List;

public class GroupOrderData {

    public int Flag;
    public int GroupId;                              //拼团ID
    public int GroupItemId;                          //团期ID
    public int ProductId;                            //商品ID
    public int SupplierId;
    public double Earnest;
    public int PayTypeId;                            //付款方式ID
    public int PaymentId;                            //付款配置ID
    public int InvoiceId;                            //普通发票ID

    public int InvoiceType;
    public int DeliveryId;                           //配送方式ID
    public String DeliveryName;
    public double LogisticsCost;
    public double TotalWeight;

    public double DeductionTotal;
    public double CouponDiscount;
    public double ProductAmount;
    public double Payables;
    public int SettleType;

    public boolean FreeFreight;

    public double Freight;
    public double Taxes;


    public  Address AddressData;
    /**
     * This is the same list object the builder held, so adding to it after build() changes this
     * order's goods too.
     */
    public List<OrderGoods> OrderGoods;
    public CommonInvoice CommonInvoice;
    public IncrementInvoice IncrementInvoices;

    /**
     * Mutable staging area whose fields mirror the outer class. A field added to the order must
     * also be added here, given a setter and copied in the outer constructor, or it silently stays
     * at its default.
     */
    public static class Builder {
        private int Flag;
        private int GroupId;
        private int GroupItemId;
        private int ProductId;
        private int SupplierId;
        private double Earnest;
        private int PayTypeId;
        private int PaymentId;
        private int InvoiceId;
        private int InvoiceType;
        private int DeliveryId;
        private String DeliveryName;
        private double LogisticsCost;
        private double TotalWeight;
        private double DeductionTotal;
        private double CouponDiscount;
        public double ProductAmount;
        private double Payables;
        private int SettleType;

        private boolean FreeFreight;

        private double Freight;
        private double Taxes;


        private  Address AddressData;
        private List<OrderGoods> OrderGoods;
        private CommonInvoice CommonInvoice;
        private IncrementInvoice IncrementInvoices;


        /**
         * Starts with every field at its default, so an order built straight away has all ids at 0
         * and every reference null.
         */
        public Builder() {
        }

        /**
         * Each setter overwrites its field and returns this same builder so calls can chain.
         * Calling a setter twice keeps only the last value.
         */
        public Builder Flag(int val) {
            Flag = val;
            return this;
        }

        public Builder GroupId(int val) {
            GroupId = val;
            return this;
        }

        public Builder GroupItemId(int val) {
            GroupItemId = val;
            return this;
        }

        public Builder ProductId(int val) {
            ProductId = val;
            return this;
        }

        public Builder SupplierId(int val) {
            SupplierId = val;
            return this;
        }

        public Builder Earnest(double val) {
            Earnest = val;
            return this;
        }

        public Builder PayTypeId(int val) {
            PayTypeId = val;
            return this;
        }

        public Builder PaymentId(int val) {
            PaymentId = val;
            return this;
        }

        public Builder InvoiceId(int val) {
            InvoiceId = val;
            return this;
        }

        public Builder InvoiceType(int val) {
            InvoiceType = val;
            return this;
        }

        public Builder DeliveryId(int val) {
            DeliveryId = val;
            return this;
        }

        public Builder DeliveryName(String val) {
            DeliveryName = val;
            return this;
        }

        public Builder LogisticsCost(double val) {
            LogisticsCost = val;
            return this;
        }

        public Builder TotalWeight(double val) {
            TotalWeight = val;
            return this;
        }

        public Builder DeductionTotal(double val) {
            DeductionTotal = val;
            return this;
        }

        public Builder CouponDiscount(double val) {
            CouponDiscount = val;
            return this;
        }

        public Builder ProductAmount(double val) {
            ProductAmount = val;
            return this;
        }

        public Builder Payables(double val) {
            Payables = val;
            return this;
        }

        public Builder SettleType(int val) {
            SettleType = val;
            return this;
        }

        public Builder FreeFreight(boolean val) {
            FreeFreight = val;
            return this;
        }

        public Builder Freight(double val) {
            Freight = val;
            return this;
        }

        public Builder Taxes(double val) {
            Taxes = val;
            return this;
        }

        public Builder AddressData( Address val) {
            AddressData = val;
            return this;
        }

        /**
         * Stores the caller's list without copying it, and passing null leaves the order's goods
         * null.
         */
        public Builder OrderGoods(List<OrderGoods> val) {
            OrderGoods = val;
            return this;
        }

        public Builder CommonInvoice(CommonInvoice val) {
            CommonInvoice = val;
            return this;
        }

        public Builder IncrementInvoices(IncrementInvoice val) {
            IncrementInvoices = val;
            return this;
        }

        /**
         * Each call makes a new order from the builder's current values, so one builder can yield
         * several orders. For example, build(), then GroupId(5) and build() again gives a second
         * order with GroupId 5 while the first keeps its earlier value.
         */
        public GroupOrderData build() {
            return new GroupOrderData(this);
        }
    }

    /**
     * Public, so it can also be called with a builder directly. It only reads the builder's
     * fields, which the setters fill, and never changes the builder.
     */
    public GroupOrderData(Builder builder) {
        Flag = builder.Flag;
        GroupId = builder.GroupId;
        GroupItemId = builder.GroupItemId;
        ProductId = builder.ProductId;
        SupplierId = builder.SupplierId;
        Earnest = builder.Earnest;
        PayTypeId = builder.PayTypeId;
        PaymentId = builder.PaymentId;
        InvoiceId = builder.InvoiceId;
        InvoiceType = builder.InvoiceType;
        DeliveryId = builder.DeliveryId;
        DeliveryName = builder.DeliveryName;
        LogisticsCost = builder.LogisticsCost;
        TotalWeight = builder.TotalWeight;
        DeductionTotal = builder.DeductionTotal;
        CouponDiscount = builder.CouponDiscount;
        ProductAmount = builder.ProductAmount;
        Payables = builder.Payables;
        SettleType = builder.SettleType;
        // A builder that never calls FreeFreight leaves this false.
        FreeFreight = builder.FreeFreight;
        Freight = builder.Freight;
        Taxes = builder.Taxes;
        // From here on only references are copied, so the address, goods and invoice objects are
        // the builder's own instances.
        AddressData = builder.AddressData;
        OrderGoods = builder.OrderGoods;
        CommonInvoice = builder.CommonInvoice;
        IncrementInvoices = builder.IncrementInvoices;
    }
}
