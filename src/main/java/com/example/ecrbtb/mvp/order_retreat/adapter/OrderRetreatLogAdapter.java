/*
 * Shows each OrderLog as one row with its Content and AddTime, in the order of the list it is
 * given; rows have no click handling.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;

import java.util.List;

/**
 * Log lines of a return, newest first as the server sends them.
 */
public class OrderRetreatLogAdapter extends BaseQuickAdapter<OrderLog, BaseViewHolder> {

    public OrderRetreatLogAdapter(Context context, int layoutId, List<OrderLog> datas) {
        super(layoutId, datas);
        // Sets the base adapter's mContext from the argument.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderLog item) {
        helper.setText(R.id.tv_content, item.Content);
        helper.setText(R.id.tv_time, item.AddTime);
    }
}
