package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogisticAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;

import java.util.List;

/**
 * Shipments of a return on the buyer's and the supplier's screens (same rows as the store seller's).
 */
public class RetreatLogisticAdapter extends OrderRetreatLogisticAdapter {

    public RetreatLogisticAdapter(Context context, int layoutId, List<Logistic> datas) {
        super(context, layoutId, datas);
    }
}
