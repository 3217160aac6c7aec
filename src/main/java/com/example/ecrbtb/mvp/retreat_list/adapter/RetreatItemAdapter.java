package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

import java.util.List;

/**
 * Goods of the buyer's return: the batches are chosen when the goods are sent back (Status 10).
 */
public class RetreatItemAdapter extends OrderRetreatItemAdapter {

    public RetreatItemAdapter(Context context, int layoutId, Retreat retreat, List<RetreatItem> datas) {
        super(context, layoutId, retreat, datas);
    }

    @Override
    protected boolean isSendStep() {
        return mRetreat != null && mRetreat.Status == 10;
    }
}
