/*
 * Holds one parameter group as parsed from JSON and lets it travel in a Parcel.
 */
package com.example.ecrbtb.mvp.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品参数组：组名与其参数值
 */
public class GroupParam implements Parcelable {
    @Expose public String GroupName;
    @Expose public List<ParamValue> Values;

    public GroupParam() {
    }

    protected GroupParam(Parcel in) {
        GroupName = in.readString();
        // Reads in the same order writeToParcel writes: the name, then the typed list built with
        // ParamValue.CREATOR.
        Values = in.createTypedArrayList(ParamValue.CREATOR);
    }

    public static final Creator<GroupParam> CREATOR = new Creator<GroupParam>() {
        @Override
        public GroupParam createFromParcel(Parcel in) {
            return new GroupParam(in);
        }

        @Override
        public GroupParam[] newArray(int size) {
            return new GroupParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GroupName);
        dest.writeTypedList(Values);
    }
}
