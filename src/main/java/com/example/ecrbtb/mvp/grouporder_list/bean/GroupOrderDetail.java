/*
 * Holds the detail of one group-buy or presale order as mapped by Gson from its `@Expose` fields.
 * It covers identifiers, products, consignee and invoice lists, weight, freight and amount totals,
 * and payment and order status. It has no behavior and is not Parcelable, so it cannot be passed
 * between screens through a `Parcel` the way `GroupOrder` can.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupOrderDetail {
    //基础信息
    @Expose
    public int GroupId;
    @Expose
    public String OddNumber;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;

    @Expose
    public int UserId;
    @Expose
    public String UserName;

    //拼团商品
    @Expose
    public List<GroupOrderProduct> ProductInfo;

    //1-拼团；2-预售
    @Expose
    public int Flag;

    //拼团/预售单信息
    @Expose
    public String GroupStatus;
    @Expose
    public String GroupNumber;

    //收货人信息
    @Expose
    public int AddressId;
    /**
     * The consignee comes as a list, next to the single `AddressId` above.
     */
    @Expose
    public List<Consignee> Consignee;

    //发票信息
    @Expose
    public int InvoiceId;
    /**
     * Invoice data also comes as a list, next to the single `InvoiceId` above.
     */
    @Expose
    public List<OrderInvoice> Invoice;

    @Expose
    public int PayTypeId;
    @Expose
    public double Weight;

    @Expose
    public int GroupType; //1-拼团；2-预售
    @Expose
    public double Freight;
    @Expose
    public double TotalAmount;
    @Expose
    public double TotalOrderAmount;
    @Expose
    public double Earnest;
    @Expose
    public double Payables;
    @Expose
    public double Retainage;

    @Expose
    public double InvoiceAmount;

    @Expose
    public String AddTime;

    //支付信息
    @Expose
    public String PayTime;
    @Expose
    public String PayEndTime;
    @Expose
    public int PayStatus;
    @Expose
    public int OrderPayStatus;
    @Expose
    public int Status;

    /**
     * Shares its name with `GroupOrder.OrderId`, which the list adapter treats as an order placed
     * when it is above 0.
     */
    @Expose
    public int OrderId;
}
