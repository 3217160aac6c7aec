/*
 * Binds each RetreatItem of one return into a row with picture, name, spec, price and quantity.
 * While the seller sends an exchange, the row also gets a batch line and a batch button. The step
 * is read from the Retreat in mRetreat, so after setRetreat the rows must be refreshed to change.
 * The batch button and a row tap go to the IRetreatItemListener, and isSelectedBatch checks
 * SelectedBatchs over all rows.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * Goods of a return seen by the seller. When the seller sends the exchanged goods (Status 30, not a
 * refund), items that have batches offer the batch choice.
 */
public class OrderRetreatItemAdapter extends BaseQuickAdapter<RetreatItem, BaseViewHolder> {

    /**
     * May be null; then no row is in the sending step and no batch UI shows.
     */
    protected Retreat mRetreat;
    private IRetreatItemListener mListener;

    public OrderRetreatItemAdapter(Context context, int layoutId, Retreat retreat, List<RetreatItem> datas) {
        super(layoutId, datas);
        mContext = context;
        mRetreat = retreat;
    }

    public void setRetreat(Retreat retreat) {
        mRetreat = retreat;
    }

    public void setRetreatItemListener(IRetreatItemListener listener) {
        mListener = listener;
    }

    /**
     * Whether the goods are about to be sent by this side.
     */
    protected boolean isSendStep() {
        // Example: Status 30 with ReType 2 gives true; Status 30 with ReType 1, or any other
        // Status, gives false.
        return mRetreat != null && mRetreat.Status == 30 && mRetreat.ReType != 1;
    }

    private boolean needBatch(RetreatItem item) {
        return isSendStep() && item.Batchs != null && !item.Batchs.isEmpty();
    }

    /**
     * True when every item that has batches has its batches chosen.
     */
    public boolean isSelectedBatch() {
        for (RetreatItem item : getData()) {
            // Items with no offered batches never block, so outside the sending step, and for an
            // empty list, this returns true.
            if (needBatch(item) && (item.SelectedBatchs == null || item.SelectedBatchs.isEmpty())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RetreatItem item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);
        helper.setText(R.id.tv_name, item.Name);
        helper.setText(R.id.tv_spec, TextUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无")
                || item.SpecValue.equals("-") ? "" : item.SpecValue);
        helper.setText(R.id.tv_price, mListener != null ? mListener.getRetreatItemPrice(item) : "");
        helper.setText(R.id.tv_number, "X" + item.Quantity);

        boolean batch = needBatch(item);
        StringBuilder batchText = new StringBuilder();
        if (batch && item.SelectedBatchs != null) {
            for (SendBatch sendBatch : item.SelectedBatchs) {
                // The first batch gets the prefix and later ones a comma: batches A×2 and B×3 read
                // 批次：A×2，B×3.
                batchText.append(batchText.length() == 0 ? "批次：" : "，")
                        .append(sendBatch.BatchNumber).append("×").append(sendBatch.BatchCount);
            }
        }
        // Shown only when batches are needed; until any are chosen the prompt text appears.
        helper.setText(R.id.tv_batch, batchText.length() > 0 ? batchText.toString() : "请选择批次号");
        helper.setVisible(R.id.tv_batch, batch);
        helper.setVisible(R.id.btn_selectbatch, batch);

        // Rebound on every bind so a recycled holder acts on the current item.
        helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSelectBatch(item);
            }
        });
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onStartProductDetail(item.SupplierId, item.ProductId);
            }
        });
    }
}
