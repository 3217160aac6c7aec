package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;

import java.util.List;

/**
 * Log lines of the buyer's return (same rows as the seller's).
 */
public class RetreatLogAdapter extends OrderRetreatLogAdapter {

    public RetreatLogAdapter(Context context, int layoutId, List<OrderLog> datas) {
        super(context, layoutId, datas);
    }
}
