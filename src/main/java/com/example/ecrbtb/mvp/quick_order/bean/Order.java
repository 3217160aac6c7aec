/*
 * Server order data, used both as the footer row of a multi-type list and as a Parcelable extra.
 * Parcelling writes the whole object as a single Gson JSON string and reads it back the same way.
 * Every non-transient field travels, including OrderItems and children. Because Gson skips
 * transient fields, each item's order link comes back null after unparcelling.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.util.List;

/**
 * 订单; footer row (type 2) of an order in the order lists, and the "oder_data" extra of the
 * detail screens (parcelled as its JSON).
 */
public class Order implements MultiItemEntity, Parcelable {
    public int Id;
    public String OddNumber;
    public int UserId;
    public int FKId;
    public String fkName;//店铺名称
    public int Proprietor;
    public int IsAlone;
    public int Status;
    public int PayStatus;
    public int PayTypeId;
    public double Payables;
    public double ProductAmount;
    public int PayableIntegral;
    public int DeductionIntegral;
    public int ItemCount;
    public int ProductNum;
    public String AddTime;
    public String OrderTime;
    public String ReceiveName;
    public String ReceiveMobile;
    public String ReceiveAddress;
    public List<OrderItem> OrderItems;
    public List<OrderItem> children;//供应商订单列表中的订单商品

    public Order() {
    }

    @Override
    public int getItemType() {
        // Every Order is the footer type, whatever its contents.
        return LongPurchaseAdapter.TYPE_PURCHASE_FOOTER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serializes fields by reflection, so a field added to this class or to OrderItem is
        // parcelled with no change here.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            // Reads the one JSON string that writeToParcel wrote. The parcel holds nothing else
            // for an Order.
            return new Gson().fromJson(in.readString(), Order.class);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
