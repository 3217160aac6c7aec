/*
 * Bundles a product id with its extend values and parameter groups, plus an attached GroupProduct,
 * and parcels all four in one fixed order.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupProductParams implements Parcelable {

    @Expose
    public int ProductId;
    @Expose
    public List<ParamValue> Extends;
    @Expose
    public List<GroupParam> Params;


    /**
     * Not exposed, so it is carried only through the parcel, where a null product comes back as
     * null.
     */
    public GroupProduct product;

    /**
     * Reads the four values in writeToParcel's order. A list written as null comes back as null
     * from createTypedArrayList.
     */
    protected GroupProductParams(Parcel in) {
        ProductId = in.readInt();
        Extends = in.createTypedArrayList(ParamValue.CREATOR);
        Params = in.createTypedArrayList(GroupParam.CREATOR);
        product = in.readParcelable(GroupProduct.class.getClassLoader());
    }

    public static final Creator<GroupProductParams> CREATOR = new Creator<GroupProductParams>() {
        @Override
        public GroupProductParams createFromParcel(Parcel in) {
            return new GroupProductParams(in);
        }

        @Override
        public GroupProductParams[] newArray(int size) {
            return new GroupProductParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ProductId);
        dest.writeTypedList(Extends);
        dest.writeTypedList(Params);
        dest.writeParcelable(product, flags);
    }
}
