/*
 * Holds one product of a group or presale order, read from Json through its exposed fields, shown
 * as an item of type 1 in the order list and passed between screens as a Parcelable.
 */
package com.example.ecrbtb.mvp.grouporder_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 拼团/预售单中的商品，列表中的商品行（类型1）。groupOrder 指回所属单，不进 Parcel 也不进 Json。
 */
public class GroupOrderProduct implements Parcelable, MultiItemEntity {
    @Expose public int Flag;        // 1-拼团；2-预售
    @Expose public int GroupType;
    @Expose public String ProductName;
    @Expose public String GoodsName;
    @Expose public String DefaultPic;
    @Expose public double GroupPrice;
    @Expose public double Earnest;
    @Expose public int Quantity;

    /**
     * Set by the list presenter when it flattens orders into rows; transient keeps it out of Gson
     * and the Parcel methods skip it, so a copy read from a Parcel has it null.
     */
    public transient GroupOrder groupOrder;

    public GroupOrderProduct() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other mixes up the values.
     */
    protected GroupOrderProduct(Parcel in) {
        Flag = in.readInt();
        GroupType = in.readInt();
        ProductName = in.readString();
        GoodsName = in.readString();
        DefaultPic = in.readString();
        GroupPrice = in.readDouble();
        Earnest = in.readDouble();
        Quantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Flag);
        dest.writeInt(GroupType);
        dest.writeString(ProductName);
        dest.writeString(GoodsName);
        dest.writeString(DefaultPic);
        dest.writeDouble(GroupPrice);
        dest.writeDouble(Earnest);
        dest.writeInt(Quantity);
    }

    public static final Creator<GroupOrderProduct> CREATOR = new Creator<GroupOrderProduct>() {
        @Override
        public GroupOrderProduct createFromParcel(Parcel in) {
            return new GroupOrderProduct(in);
        }

        @Override
        public GroupOrderProduct[] newArray(int size) {
            return new GroupOrderProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
