/*
 * Gson bean for one line of a settlement answer. It is carried inside GroupOrder through its
 * Parcel, and multi-type adapters show it as item type 1.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 拼团/预售确认单中的商品，确认单列表中的商品行（类型1）
 */
public class OrderGoods implements Parcelable, MultiItemEntity {
    @Expose public int ProductId;
    @Expose public int GoodsId;
    @Expose public String ProductName;
    @Expose public String GoodsName;
    @Expose public String DefaultPic;
    @Expose public double GroupPrice;
    @Expose public double Earnest;
    @Expose public int Quantity;

    public OrderGoods() {
    }

    /**
     * Same field order as writeToParcel. GroupOrder relies on this CREATOR to rebuild its Goods
     * list, so the constructor and writeToParcel must change together.
     */
    protected OrderGoods(Parcel in) {
        ProductId = in.readInt();
        GoodsId = in.readInt();
        ProductName = in.readString();
        GoodsName = in.readString();
        DefaultPic = in.readString();
        GroupPrice = in.readDouble();
        Earnest = in.readDouble();
        Quantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeString(ProductName);
        dest.writeString(GoodsName);
        dest.writeString(DefaultPic);
        dest.writeDouble(GroupPrice);
        dest.writeDouble(Earnest);
        dest.writeInt(Quantity);
    }

    /**
     * Used by Android and by GroupOrder's createTypedArrayList to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        // A multi-type BaseQuickAdapter keys its row layout on this value, so every OrderGoods
        // uses the layout registered for type 1.
        return 1;
    }
}
