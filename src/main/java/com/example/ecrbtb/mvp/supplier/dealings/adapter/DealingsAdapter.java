/*
 * Binds each Dealings row to its name and three amount labels, and forwards taps on the row, with
 * the row's position, to the listener set by setOnItemClickListener.
 */
package com.example.ecrbtb.mvp.supplier.dealings.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * Customers with their receivable, advance (balance) and payable amounts; a tap opens the detail.
 */
public class DealingsAdapter extends BaseQuickAdapter<Dealings, BaseViewHolder> {
    private MyItemClickListener mListener;

    public DealingsAdapter(Context context, int layoutResId, List<Dealings> data) {
        super(layoutResId, data);
        // The context is stored in the base class field because the base constructor takes only
        // the layout and data.
        this.mContext = context;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Dealings item) {
        helper.setText(R.id.tv_name, item.StoreName);
        // Each amount is formatted by moneyFormat2 after a yuan sign; Balance fills the advance
        // label.
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.moneyFormat2(item.ReceivableAmount));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.moneyFormat2(item.Balance));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.moneyFormat2(item.PayableAmount));
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time, so it follows later moves; it is -1 if the
                    // row was removed meanwhile, and nothing happens without a listener.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }
}
