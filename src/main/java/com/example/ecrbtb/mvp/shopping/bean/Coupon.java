/*
 * Holds one coupon's fields, which Gson fills from JSON through the @Expose marking, and lets
 * Android pass the coupon between components as a Parcelable. writeToParcel flattens every field
 * in a fixed sequence. The Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence, so the two lists must stay in lockstep. IsChecked carries local selection state
 * alongside the JSON data.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

@SuppressWarnings("all")
public class Coupon implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public String FKId;
    @Expose
    public int FKFlag;
    @Expose
    public String Name;
    @Expose
    public int CouponId;
    @Expose
    public int CouponsId;
    @Expose
    public String LevelId;
    @Expose
    public String IsLogin;
    /**
     * Differs from the String LevelId above only by the case of its first letter. Java treats them
     * as two fields, and each has its own slot in the parcel.
     */
    @Expose
    public int levelId;
    @Expose
    public int IsApply;
    @Expose
    public int DiscountMode;
    @Expose
    public int PromotionType;
    @Expose
    public String StartTime;
    @Expose
    public String EndTime;
    @Expose
    public int BaseType;
    @Expose
    public int BaseAmount;
    @Expose
    public int BaseQuantity;
    @Expose
    public double MinimumValue;
    @Expose
    public double DiscountValue;
    @Expose
    public double DiscountAmount;
    @Expose
    public double DiscountRate;
    @Expose
    public int Terminal;
    @Expose
    public double FreeFreight;
    @Expose
    public double LadderFreeFreight;
    @Expose
    public String Quantity;
    @Expose
    public String DrawCount;
    @Expose
    public String PullMaxCount;
    @Expose
    public String PullCount;
    @Expose
    public String ruleItemCount;
    @Expose
    public String ruleProductCount;
    @Expose
    public String issueCount;
    @Expose
    public String GoodsIds;
    @Expose
    public String Brands;
    @Expose
    public int IsShow;
    public boolean IsChecked;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on one side only shifts every later read and
     * yields wrong values.
     */
    protected Coupon(Parcel in) {
        Id = in.readInt();
        FKId = in.readString();
        FKFlag = in.readInt();
        Name = in.readString();
        CouponId = in.readInt();
        CouponsId = in.readInt();
        LevelId = in.readString();
        IsLogin = in.readString();
        levelId = in.readInt();
        IsApply = in.readInt();
        DiscountMode = in.readInt();
        PromotionType = in.readInt();
        StartTime = in.readString();
        EndTime = in.readString();
        BaseType = in.readInt();
        BaseAmount = in.readInt();
        BaseQuantity = in.readInt();
        MinimumValue = in.readDouble();
        DiscountValue = in.readDouble();
        DiscountAmount = in.readDouble();
        DiscountRate = in.readDouble();
        Terminal = in.readInt();
        FreeFreight = in.readDouble();
        LadderFreeFreight = in.readDouble();
        Quantity = in.readString();
        DrawCount = in.readString();
        PullMaxCount = in.readString();
        PullCount = in.readString();
        ruleItemCount= in.readString();
        ruleProductCount= in.readString();
        issueCount=in.readString();
        GoodsIds = in.readString();
        Brands = in.readString();
        IsShow=in.readInt();
        // Restores the boolean from the single byte written last, where any nonzero byte means
        // true.
        IsChecked=in.readByte()!=0;
    }

    @Override
    public int describeContents() {
        // Returns zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(FKId);
        dest.writeInt(FKFlag);
        dest.writeString(Name);
        dest.writeInt(CouponId);
        dest.writeInt(CouponsId);
        dest.writeString(LevelId);
        dest.writeString(IsLogin);
        dest.writeInt(levelId);
        dest.writeInt(IsApply);
        dest.writeInt(DiscountMode);
        dest.writeInt(PromotionType);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeInt(BaseType);
        dest.writeInt(BaseAmount);
        dest.writeInt(BaseQuantity);
        dest.writeDouble(MinimumValue);
        dest.writeDouble(DiscountValue);
        dest.writeDouble(DiscountAmount);
        dest.writeDouble(DiscountRate);
        dest.writeInt(Terminal);
        dest.writeDouble(FreeFreight);
        dest.writeDouble(LadderFreeFreight);
        dest.writeString(Quantity);
        dest.writeString(DrawCount);
        dest.writeString(PullMaxCount);
        dest.writeString(PullCount);
        dest.writeString(ruleItemCount);
        dest.writeString(ruleProductCount);
        dest.writeString(issueCount);
        dest.writeString(GoodsIds);
        dest.writeString(Brands);
        dest.writeInt(IsShow);
        // Stores the boolean as one byte, with true as 1 and false as 0.
        dest.writeByte((byte) (IsChecked?1:0));
    }

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild a Coupon and newArray to
     * size arrays of them.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
