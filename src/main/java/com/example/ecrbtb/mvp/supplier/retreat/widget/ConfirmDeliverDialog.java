/*
 * Extends the shared deliver dialog with a depot spinner. setStorages has to be called before
 * setUiBeforShow runs, because that method builds the spinner entries from the list. On confirm,
 * the selected depot, or null when there are no depots, goes to the OnConfirmListener together
 * with the logistics data. This class never dismisses the dialog itself.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplier's deliver dialog: the exchanged goods also leave a depot. It stays open after
 * 确定 until the screen closes it once the goods are sent.
 */
public class ConfirmDeliverDialog extends com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog {

    private List<OrderDepot> mStorages;
    private Spinner mSpDepot;
    private OnConfirmListener mListener;

    public ConfirmDeliverDialog(Context context, int type) {
        super(context, type);
    }

    public void setStorages(List<OrderDepot> storages) {
        mStorages = storages;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        mSpDepot = (Spinner) mContentView.findViewById(R.id.spinner_depot);
        List<String> names = new ArrayList<>();
        if (mStorages != null) {
            for (OrderDepot depot : mStorages) names.add(depot.Name);
        }
        mSpDepot.setAdapter(spinnerAdapter(names));
        mContentView.findViewById(R.id.layout_depot).setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onConfirm(Logistic logistic, String postNumber, String consignee) {
        OrderDepot depot = null;
        if (mStorages != null && !mStorages.isEmpty()) {
            // Spinner positions match mStorages indexes because the names were added in list
            // order. A position outside the list, such as -1 when nothing is selected, stops the
            // confirm and shows a toast.
            int index = mSpDepot.getSelectedItemPosition();
            if (index < 0 || index >= mStorages.size()) {
                ToastUtils.showNormalToast(mContext, "请选择发货仓库");
                return;
            }
            depot = mStorages.get(index);
        }
        // With no listener set, confirming does nothing further.
        if (mListener != null) mListener.onConfirmDeliver(depot, logistic, postNumber, consignee);
    }

    public interface OnConfirmListener {
        void onConfirmDeliver(OrderDepot depot, Logistic logistic, String postNumber, String consignee);
    }
}
