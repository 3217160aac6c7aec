/*
 * Holds a saved invoice's type, title (Rise) and content. It is stored as a row in the local
 * "CommonInvoice" table through xUtils column annotations and passed between Android components as
 * a Parcelable.
 */
package com.example.ecrbtb.mvp.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:常用发票信息
 */
@Table(name = "CommonInvoice")
public class CommonInvoice implements Parcelable {
    /**
     * Marked as the table's id column, and it is also carried through the parcel, so a copy that
     * has been passed between components keeps its row identity.
     */
    @Column(name = "id", isId = true)
    private int id = 0;
    @Column(name = "Type")
    public int Type;

    @Column(name = "Rise")
    public String Rise;//发票抬头
    @Column(name = "Content")
    public String Content;//发票内容

    public static final Parcelable.Creator<CommonInvoice> CREATOR = new Parcelable.Creator<CommonInvoice>() {
        @Override
        public CommonInvoice createFromParcel(Parcel source) {
            return new CommonInvoice(source);
        }

        @Override
        public CommonInvoice[] newArray(int size) {
            return new CommonInvoice[size];
        }
    };

    public CommonInvoice() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, Type, Rise, Content. The Parcel constructor must
        // read them back in that same order, so a change to one side needs the same change to the
        // other.
        dest.writeInt(this.id);
        dest.writeInt(this.Type);
        dest.writeString(this.Rise);
        dest.writeString(this.Content);
    }

    protected CommonInvoice(Parcel in) {
        this.id = in.readInt();
        this.Type = in.readInt();
        this.Rise = in.readString();
        this.Content = in.readString();
    }
}
