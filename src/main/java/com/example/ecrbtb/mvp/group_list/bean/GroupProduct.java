/*
 * Holds one group product as parsed from Gson-exposed fields and lets it travel between Android
 * components as a Parcelable. The parcel constructor reads, and writeToParcel writes, the same 37
 * values in the same order, and that shared order is the only format the two agree on. The three
 * fields without @Expose are neither written nor read, so they come back at 0 after a parcel round
 * trip.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class GroupProduct implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int FKFlag;
    @Expose
    public int FKId;
    @Expose
    public int FKWay;
    @Expose
    public int Flag;
    @Expose
    public int ProductId;
    @Expose
    public String ProductName;
    @Expose
    public String DefaultPic;
    @Expose
    public String Unit;
    @Expose
    public String Intro;
    @Expose
    public String brandname;
    @Expose
    public String barcode;
    @Expose
    public int Stock;
    @Expose
    public int FavoriteId;
    @Expose
    public double weight;
    @Expose
    public double Price;
    @Expose
    public double SalesPrice;
    @Expose
    public double MinPrice;
    @Expose
    public double MaxPrice;
    @Expose
    public int GroupType;
    @Expose
    public int GroupItemId;
    @Expose
    public int GroupQuantity;
    @Expose
    public int ActualQuantity;
    @Expose
    public int BuyMinQuantity;
    @Expose
    public int BuyMaxQuantity;
    @Expose
    public String BeginTime;
    @Expose
    public String EndTime;
    @Expose
    public String PromotionTitle;
    @Expose
    public String Description;
    @Expose
    public String Remark;
    @Expose
    public String LevelIds;
    @Expose
    public int LimitOrders;
    @Expose
    public int Status;
    @Expose
    public double Earnest;
    @Expose
    public int GroupStatus;
    @Expose
    public String StatusContent;
    @Expose
    public String ShareUrl;

    /**
     * These are not exposed and not parcelled, so whoever sets them must do so again after
     * unparcelling, where they restart at 0.
     */
    public int ToNextQuantity;
    public double NowPrice;
    public double NextPrice;


    /**
     * Empty constructor so an instance can be made and then filled field by field.
     */
    public GroupProduct() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, Price is the 16th value, right
     * after the double weight, and moving any read shifts every later field onto the wrong bytes.
     */
    protected GroupProduct(Parcel in) {
        Id = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        FKWay = in.readInt();
        Flag = in.readInt();
        ProductId = in.readInt();
        ProductName = in.readString();
        DefaultPic = in.readString();
        Unit = in.readString();
        Intro = in.readString();
        brandname = in.readString();
        barcode = in.readString();
        Stock = in.readInt();
        FavoriteId = in.readInt();
        weight = in.readDouble();
        Price = in.readDouble();
        SalesPrice = in.readDouble();
        MinPrice = in.readDouble();
        MaxPrice = in.readDouble();
        GroupType = in.readInt();
        GroupItemId = in.readInt();
        GroupQuantity = in.readInt();
        ActualQuantity = in.readInt();
        BuyMinQuantity = in.readInt();
        BuyMaxQuantity = in.readInt();
        BeginTime = in.readString();
        EndTime = in.readString();
        PromotionTitle = in.readString();
        Description = in.readString();
        Remark = in.readString();
        LevelIds = in.readString();
        LimitOrders = in.readInt();
        Status = in.readInt();
        Earnest = in.readDouble();
        GroupStatus = in.readInt();
        StatusContent = in.readString();
        ShareUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and typed arrays from a
     * parcel.
     */
    public static final Creator<GroupProduct> CREATOR = new Creator<GroupProduct>() {
        @Override
        public GroupProduct createFromParcel(Parcel in) {
            return new GroupProduct(in);
        }

        @Override
        public GroupProduct[] newArray(int size) {
            return new GroupProduct[size];
        }
    };

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used here. writeString accepts null, so null text fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(FKWay);
        dest.writeInt(Flag);
        dest.writeInt(ProductId);
        dest.writeString(ProductName);
        dest.writeString(DefaultPic);
        dest.writeString(Unit);
        dest.writeString(Intro);
        dest.writeString(brandname);
        dest.writeString(barcode);
        dest.writeInt(Stock);
        dest.writeInt(FavoriteId);
        dest.writeDouble(weight);
        dest.writeDouble(Price);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(MinPrice);
        dest.writeDouble(MaxPrice);
        dest.writeInt(GroupType);
        dest.writeInt(GroupItemId);
        dest.writeInt(GroupQuantity);
        dest.writeInt(ActualQuantity);
        dest.writeInt(BuyMinQuantity);
        dest.writeInt(BuyMaxQuantity);
        // Strings start again here after six ints, matching the reads from BeginTime onward.
        dest.writeString(BeginTime);
        dest.writeString(EndTime);
        dest.writeString(PromotionTitle);
        dest.writeString(Description);
        dest.writeString(Remark);
        dest.writeString(LevelIds);
        dest.writeInt(LimitOrders);
        dest.writeInt(Status);
        // Earnest is a double between two ints, and readDouble at the same position keeps the
        // types aligned.
        dest.writeDouble(Earnest);
        dest.writeInt(GroupStatus);
        dest.writeString(StatusContent);
        dest.writeString(ShareUrl);
    }
}
