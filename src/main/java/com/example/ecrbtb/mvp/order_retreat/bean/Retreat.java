/*
 * Holds one return as parsed from the server, with its items, shipments, logs and storage lists,
 * and crosses Activity boundaries as one JSON string.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.google.gson.Gson;

import java.util.List;

/**
 * 退换货单, passed to the detail screens as "retreat_data" (parcelled as its JSON).
 */
public class Retreat implements Parcelable {
    public int Id;
    public String OddNumber;
    public String Type;//退货/换货/退款
    public int ReType;//1 退款
    public int Status;
    public String RetreatStatus;
    public String AddTime;
    public int Quantity;
    public String Reason;
    public int RefundType;//0 余额 1 银行卡 3 授信账户
    public double Amount;
    public String BankName;
    public String OpenBank;
    public String Province;
    public String City;
    public String AccountName;
    public String Account;
    public String to_name;//供应商
    public List<RetreatItem> RetreatItems;
    public List<Logistic> RetreatLogistics;
    public List<OrderLog> RetreatLogs;
    public List<OrderDepot> ToStorage;

    public Retreat() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, lists included, goes as one Gson string, so nested beans need not be
        // Parcelable; createFromParcel must read that same single string back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Retreat> CREATOR = new Creator<Retreat>() {
        @Override
        public Retreat createFromParcel(Parcel in) {
            // Gson builds a new instance, so each unparcel gives a separate copy of the return,
            // not the sender's object.
            return new Gson().fromJson(in.readString(), Retreat.class);
        }

        @Override
        public Retreat[] newArray(int size) {
            return new Retreat[size];
        }
    };
}
