/*
 * Holds one parameter name and value, parsed from JSON, that is Parcelable and shown as a type-1
 * row in ParameterAdapter.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 商品参数值：参数名与值，参数列表中的类型1行
 */
public class ParamValue implements Parcelable, MultiItemEntity {
    @Expose public String Name;
    @Expose public String Value;

    public ParamValue() {
    }

    protected ParamValue(Parcel in) {
        // The read order must match writeToParcel: Name first, then Value.
        Name = in.readString();
        Value = in.readString();
    }

    public static final Creator<ParamValue> CREATOR = new Creator<ParamValue>() {
        @Override
        public ParamValue createFromParcel(Parcel in) {
            return new ParamValue(in);
        }

        @Override
        public ParamValue[] newArray(int size) {
            return new ParamValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Value);
    }

    @Override
    public int getItemType() {
        // Type 1 selects the value-row layout that ParameterAdapter registers.
        return 1;
    }
}
