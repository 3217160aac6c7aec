/*
 * Gson bean for the settlement answer, which also travels between screens as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and the
 * Goods list is written and rebuilt through OrderGoods.CREATOR.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 拼团/预售结算返回的确认单（Flag：1-拼团；2-预售）
 */
public class GroupOrder implements Parcelable {
    @Expose public int Flag;
    @Expose public int GroupType;
    @Expose public int GroupId;
    @Expose public int GroupItemId;
    @Expose public int ProductId;
    @Expose public int SupplierId;
    @Expose public String SupplierName;
    @Expose public int SettleType;
    @Expose public boolean IsFreeFreight;
    @Expose public double Freight;
    @Expose public double TotalWeight;
    @Expose public double TotalAmount;
    @Expose public double TotalOrderAmount;
    @Expose public double TotalEarnest;
    @Expose public double TotalRetainage;
    @Expose public List<OrderGoods> Goods;

    public GroupOrder() {
    }

    /**
     * Reads must follow writeToParcel field for field; adding, removing or reordering a field in
     * only one of the two shifts every later value.
     */
    protected GroupOrder(Parcel in) {
        Flag = in.readInt();
        GroupType = in.readInt();
        GroupId = in.readInt();
        GroupItemId = in.readInt();
        ProductId = in.readInt();
        SupplierId = in.readInt();
        SupplierName = in.readString();
        SettleType = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false.
        IsFreeFreight = in.readByte() != 0;
        Freight = in.readDouble();
        TotalWeight = in.readDouble();
        TotalAmount = in.readDouble();
        TotalOrderAmount = in.readDouble();
        TotalEarnest = in.readDouble();
        TotalRetainage = in.readDouble();
        // A null Goods written by writeTypedList comes back as null, not as an empty list.
        Goods = in.createTypedArrayList(OrderGoods.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Flag);
        dest.writeInt(GroupType);
        dest.writeInt(GroupId);
        dest.writeInt(GroupItemId);
        dest.writeInt(ProductId);
        dest.writeInt(SupplierId);
        dest.writeString(SupplierName);
        dest.writeInt(SettleType);
        dest.writeByte((byte) (IsFreeFreight ? 1 : 0));
        dest.writeDouble(Freight);
        dest.writeDouble(TotalWeight);
        dest.writeDouble(TotalAmount);
        dest.writeDouble(TotalOrderAmount);
        dest.writeDouble(TotalEarnest);
        dest.writeDouble(TotalRetainage);
        dest.writeTypedList(Goods);
    }

    /**
     * Android looks up this static CREATOR to rebuild the object, for example from Intent extras.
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
    public int describeContents() {
        // No file descriptors are stored, so the content flags are 0.
        return 0;
    }
}
