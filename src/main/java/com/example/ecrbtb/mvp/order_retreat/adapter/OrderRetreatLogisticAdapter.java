package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;

import java.util.List;

/**
 * Shipments of a return: the first is the buyer's sending back, the second the seller's sending of
 * the exchanged goods. A shipment is on its way while the return waits for its receipt (20, 40).
 */
public class OrderRetreatLogisticAdapter extends BaseQuickAdapter<Logistic, BaseViewHolder> {

    private int mRetreatStatus;

    public OrderRetreatLogisticAdapter(Context context, int layoutId, List<Logistic> datas) {
        super(layoutId, datas);
        mContext = context;
    }

    public void setRetreatStatus(int status) {
        mRetreatStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, Logistic item) {
        boolean sentBack = helper.getLayoutPosition() == 0;
        helper.setText(R.id.tv_title, sentBack ? "退回物流" : "换货物流");
        helper.setText(R.id.tv_state, mRetreatStatus == (sentBack ? 20 : 40) ? "运输中" : "已签收");
        helper.setText(R.id.tv_company, item.Name);
        helper.setText(R.id.tv_number, item.LogisticsOdd);
        helper.setText(R.id.tv_time, item.AddTime);
    }
}
