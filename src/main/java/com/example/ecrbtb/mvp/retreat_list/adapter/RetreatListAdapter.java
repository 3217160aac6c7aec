/*
 * Binds each Retreat to a list row and forwards a tap on the row to the single listener set by the
 * screen.
 */
package com.example.ecrbtb.mvp.retreat_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

import java.util.List;

/**
 * Rows of the return lists; a tap opens the return.
 */
public class RetreatListAdapter extends BaseQuickAdapter<Retreat, BaseViewHolder> {

    private OnRetreatClickListener mListener;

    public RetreatListAdapter(Context context, int layoutId, List<Retreat> datas) {
        super(layoutId, datas);
        // The base constructor takes only the layout and data, so the supplied context is stored
        // in the inherited field here.
        mContext = context;
    }

    public void setOnRetreatClickListener(OnRetreatClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Retreat item) {
        // A null Type becomes empty text instead of the word null before the number label.
        helper.setText(R.id.tv_number, (item.Type == null ? "" : item.Type) + "单号：" + item.OddNumber);
        helper.setText(R.id.tv_status, item.RetreatStatus);
        StringBuilder goods = new StringBuilder();
        if (item.RetreatItems != null) {
            for (RetreatItem retreatItem : item.RetreatItems) {
                // Item names are joined by a full-width comma with none before the first: names X
                // and Y give X，Y, and no items give empty text.
                goods.append(goods.length() > 0 ? "，" : "").append(retreatItem.Name);
            }
        }
        helper.setText(R.id.tv_goods, goods.toString());
        helper.setText(R.id.tv_time, item.AddTime);
        helper.setText(R.id.tv_quantity, "共" + item.Quantity + "件");
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still works; with
                // none set, the tap is ignored.
                if (mListener != null) mListener.onRetreatClick(item);
            }
        });
    }

    public interface OnRetreatClickListener {
        void onRetreatClick(Retreat retreat);
    }
}
