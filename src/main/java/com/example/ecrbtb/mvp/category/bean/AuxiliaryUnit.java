/*
 * Models one auxiliary unit of a product, filled from JSON through Gson and passed between Android
 * components as a Parcelable. FKId, ProductId and IsMinSaleUnit are read from JSON but never
 * written back to it.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 描述：辅助单位模型
 */
public class AuxiliaryUnit implements Parcelable {

    @Expose
    public int Id;
    @Expose(deserialize = true, serialize = false)
    public int FKId;
    @Expose(deserialize = true, serialize = false)
    public int ProductId;
    @Expose
    public String Name;
    @Expose
    public int Translated;
    @Expose(deserialize = true, serialize = false)
    public int IsMinSaleUnit;
    public String AuxiliaryName;/*辅单位规格名称*/
    public boolean IsSelected;

    public AuxiliaryUnit() {
    }

    /**
     * Reads values in the same order writeToParcel writes them, so changing one side without the
     * other shifts every later field. IsSelected is not parcelled and comes back false.
     */
    protected AuxiliaryUnit(Parcel in) {
        Id = in.readInt();
        FKId = in.readInt();
        ProductId = in.readInt();
        Name = in.readString();
        Translated = in.readInt();
        IsMinSaleUnit = in.readInt();
        AuxiliaryName = in.readString();
    }

    public static final Creator<AuxiliaryUnit> CREATOR = new Creator<AuxiliaryUnit>() {
        @Override
        public AuxiliaryUnit createFromParcel(Parcel in) {
            return new AuxiliaryUnit(in);
        }

        @Override
        public AuxiliaryUnit[] newArray(int size) {
            return new AuxiliaryUnit[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(FKId);
        dest.writeInt(ProductId);
        dest.writeString(Name);
        dest.writeInt(Translated);
        dest.writeInt(IsMinSaleUnit);
        dest.writeString(AuxiliaryName);
    }
}
