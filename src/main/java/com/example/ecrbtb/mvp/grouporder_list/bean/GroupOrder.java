/*
 * Holds one group-buy or presale order read by Gson from its `@Expose` fields, including a nested
 * product list. It can be put into a `Parcel` and read back. The Parcel constructor and
 * `writeToParcel` must handle the same fields in the same order with the same types. A field added
 * to one but not the other, or moved, shifts every value read after it. As a list entity it always
 * reports type 2, so `GroupOrderListAdapter` draws it as the footer with the order time and the
 * payment, cancel and order-info buttons.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupOrder implements Parcelable, MultiItemEntity {
    @Expose
    public int Id;      //拼团单id
    @Expose
    public int FKFlag;  //标志（1-分销商；2-营业厅；3-供应商；4-工业品；5-卖家）
    @Expose
    public int FKId;    //商家id
    @Expose
    public int UserId;  //买家id
    @Expose
    public int SellerFKId;      //卖家平台账号id
    @Expose
    public int SellerFKFlag;    //卖家平台账号标志（1-分销商；2-营业厅；3-供应商；4-工业品）
    @Expose
    public String SellerName;   //卖家店铺名称
    @Expose
    public String GroupNumber;  //拼团单号
    @Expose
    public String BuyerName;    //购买者
    /**
     * The list adapter treats a value above 0 as an order that has been placed, and then shows the
     * order-info button.
     */
    @Expose
    public int OrderId;         //订单id
    @Expose
    public String OddNumber;    //拼团订单号（支付尾款使用）
    @Expose
    public double Earnest;      //定金合计
    @Expose
    public String EndTime;      //拼团结束时间
    @Expose
    public String AddTime;      //添加时间
    @Expose
    public int EarnestPayHour;      //支付定金过期时间（小时）
    @Expose
    public int RetainagePayHour;    //支付尾款过期时间（小时）
    @Expose
    public int Status;          //拼团单状态（-1-取消拼团/预售；0-待支付定金；1-预定成功；2-待支付尾款；3-支付成功；4-已退款；5-超时未付尾款 ）
    @Expose
    public int PayStatus;       //支付定金状态（0-未支付；1-30%；2-全款；-1-超时未付款）
    @Expose
    public int OrderPayStatus;  //支付尾款状态（0-未支付尾款；1-尾款已付；3-尾款待支付；-1-超时未付款）
    @Expose
    public int OrderStatus;     //拼团订单状态（1-待确认；2-待发货；3-待收货；4-交易成功；-1-取消订单；-2-审核未通过；-3-审核拒绝；-4:待退款）
    @Expose
    public int GroupType;       //商品类型（1-拼团；2-预售）
    @Expose
    public String OddNumbers;   //拼团订单号（静态属性）
    @Expose
    public String GroupStatus;  //拼团单状态（发起拼团/下单成功）
    @Expose
    public List<GroupOrderProduct> Products;    //拼团商品列表

    /**
     * Reads fields in exactly the order `writeToParcel` writes them. Products are rebuilt with
     * `GroupOrderProduct.CREATOR`.
     */
    protected GroupOrder(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        UserId = in.readInt();
        SellerFKId = in.readInt();
        SellerFKFlag = in.readInt();
        SellerName = in.readString();
        GroupNumber = in.readString();
        BuyerName = in.readString();
        OrderId = in.readInt();
        OddNumber = in.readString();
        Earnest = in.readDouble();
        EndTime = in.readString();
        AddTime = in.readString();
        EarnestPayHour = in.readInt();
        RetainagePayHour = in.readInt();
        Status = in.readInt();
        PayStatus = in.readInt();
        OrderPayStatus = in.readInt();
        OrderStatus = in.readInt();
        GroupType = in.readInt();
        OddNumbers = in.readString();
        GroupStatus = in.readString();
        // Pairs with `writeTypedList` below; a null list written there is read back as null.
        Products = in.createTypedArrayList(GroupOrderProduct.CREATOR);
    }

    /**
     * Must mirror the Parcel constructor field for field; the strings and `Products` may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(UserId);
        dest.writeInt(SellerFKId);
        dest.writeInt(SellerFKFlag);
        dest.writeString(SellerName);
        dest.writeString(GroupNumber);
        dest.writeString(BuyerName);
        dest.writeInt(OrderId);
        dest.writeString(OddNumber);
        dest.writeDouble(Earnest);
        dest.writeString(EndTime);
        dest.writeString(AddTime);
        dest.writeInt(EarnestPayHour);
        dest.writeInt(RetainagePayHour);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeInt(OrderPayStatus);
        dest.writeInt(OrderStatus);
        dest.writeInt(GroupType);
        dest.writeString(OddNumbers);
        dest.writeString(GroupStatus);
        dest.writeTypedList(Products);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<GroupOrder> CREATOR = new Creator<GroupOrder>() {
        @Override
        public GroupOrder createFromParcel(Parcel in) {
            return new GroupOrder(in);
        }

        @Override
        public GroupOrder[] newArray(int size) {
            return new GroupOrder[size];
        }
    };

    @Override
    public int getItemType() {
        // Matches `addItemType(2, ...)` in `GroupOrderListAdapter`, which casts type-2 rows to
        // this class.
        return 2;
    }
}
