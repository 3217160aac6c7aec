/*
 * A bottom dialog in which the user enters, for each batch of one return item, how many pieces to
 * take from that batch. setUiBeforShow builds one count field per entry of item.Batchs, prefilled
 * from the item's earlier SelectedBatchs. It keeps the fields in mCountInputs in the same order as
 * item.Batchs, and confirm relies on that order to map each field back to its batch. confirm
 * checks the counts and, only when they pass, replaces SelectedBatchs and notifies the listener.
 * Every close, by cancel or by confirm, goes through the dismiss override, which hides the
 * keyboard.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the quantity of a return item over its batches. The counts must add up to the item's
 * quantity and stay within each batch's stock; the choice is stored in item.SelectedBatchs.
 */
public class SelectBatchDialog extends BottomBaseDialog<SelectBatchDialog> {

    private Retreat mRetreat;
    private RetreatItem mItem;
    private TextView mTvTitle;
    private TextView mTvInfo;
    private LinearLayout mLayoutBatchs;
    /**
     * Index i holds the count field for mItem.Batchs.get(i); the list is cleared and refilled on
     * every show.
     */
    private final List<EditText> mCountInputs = new ArrayList<>();
    private OnConfirmListener mListener;

    public SelectBatchDialog(Context context, Retreat retreat, RetreatItem item) {
        super(context, null);
        widthScale(1f);
        mRetreat = retreat;
        mItem = item;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_batch, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mTvInfo = (TextView) inflate.findViewById(R.id.tv_info);
        mLayoutBatchs = (LinearLayout) inflate.findViewById(R.id.layout_batchs);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // When the return has a Type, it is put in front of the title text; a null retreat or an
        // empty Type leaves only the fixed text.
        mTvTitle.setText((mRetreat != null && !TextUtils.isEmpty(mRetreat.Type) ? mRetreat.Type : "") + "选择批次号");
        mTvInfo.setText(mItem.Name + "，共需 " + mItem.Quantity + " 件");
        mLayoutBatchs.removeAllViews();
        // Clearing both the rows and the field list keeps the two in step when the dialog is shown
        // again.
        mCountInputs.clear();
        // With no batches, no rows are drawn, and confirm can then succeed only when the item's
        // Quantity is 0.
        if (mItem.Batchs == null) return;
        for (SendBatch batch : mItem.Batchs) {
            View row = View.inflate(mContext, R.layout.item_select_batch, null);
            ((TextView) row.findViewById(R.id.tv_batch)).setText(batch.BatchNumber);
            ((TextView) row.findViewById(R.id.tv_stock)).setText("可选" + batch.Stock);
            EditText etCount = (EditText) row.findViewById(R.id.et_count);
            int selected = selectedCount(batch.BatchNumber);
            // A batch with no earlier choice, or with a choice of 0, shows an empty field rather
            // than 0.
            etCount.setText(selected > 0 ? String.valueOf(selected) : "");
            mCountInputs.add(etCount);
            mLayoutBatchs.addView(row);
        }
    }

    /**
     * Returns the BatchCount of the first earlier choice whose batch number matches, compared
     * null-safely, or 0 when none matches.
     */
    private int selectedCount(String batchNumber) {
        if (mItem.SelectedBatchs != null) {
            for (SendBatch batch : mItem.SelectedBatchs) {
                if (TextUtils.equals(batch.BatchNumber, batchNumber)) return batch.BatchCount;
            }
        }
        return 0;
    }

    private void confirm() {
        List<SendBatch> selected = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < mCountInputs.size(); i++) {
            String text = mCountInputs.get(i).getText().toString().trim();
            // Empty fields count as 0. Like other non-positive values, they are skipped, add
            // nothing to the total and create no choice.
            int count = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
            if (count <= 0) continue;
            SendBatch batch = mItem.Batchs.get(i);
            // A count above the batch's stock stops at the first offending batch with a toast, and
            // nothing is stored.
            if (count > batch.Stock) {
                ToastUtils.showNormalToast(mContext, "批次" + batch.BatchNumber + "最多可选" + batch.Stock);
                return;
            }
            // Each choice is a new SendBatch, so the entries in the item's Batchs are left
            // unchanged.
            SendBatch choice = new SendBatch();
            choice.GoodsId = mItem.GoodsId;
            choice.BatchNumber = batch.BatchNumber;
            choice.Stock = batch.Stock;
            choice.BatchCount = count;
            selected.add(choice);
            total += count;
        }
        // The counts must add up exactly to the item's quantity. With Quantity 5 and two batches
        // of stock 3 and 4, entering 3 and 2 passes; 3 and 1 totals 4 and is rejected; 4 and 1 is
        // rejected earlier because 4 exceeds the first batch's stock.
        if (total != mItem.Quantity) {
            ToastUtils.showNormalToast(mContext, "批次数量合计须为" + mItem.Quantity);
            return;
        }
        // SelectedBatchs is replaced as a whole only after every check has passed, and the dialog
        // closes before the listener runs.
        mItem.SelectedBatchs = selected;
        dismiss();
        if (mListener != null) mListener.onConfirmSelectedBatch(mItem);
    }

    @Override
    public void dismiss() {
        // Overridden so that both the cancel and the confirm paths hide the keyboard opened by the
        // count fields.
        KeyBoardUtil.closeKeyboard(this);
        super.dismiss();
    }

    public interface OnConfirmListener {
        void onConfirmSelectedBatch(RetreatItem retreatItem);
    }
}
