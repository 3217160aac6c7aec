/*
 * Shows the pay types it was built with as a tappable list. setUiBeforShow rebuilds one row per
 * type with its name and IsChecked state, hiding the detail line the shared row layout carries,
 * and a tap reports the row's index and PayType without closing the sheet. A tap does not redraw
 * the rows, so a change the caller makes to IsChecked afterwards is not shown by the rows already
 * built.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

/**
 * Bottom list of the pay types, the IsChecked one marked; a tap reports the type (the caller
 * dismisses).
 */
public class SelectPayTypeDialog extends BottomBaseDialog<SelectPayTypeDialog> {

    private List<PayType> mPayTypes;
    private LinearLayout mLlItems;
    private OnSelectedListener mListener;

    public SelectPayTypeDialog(Context context, List<PayType> payTypes, View animateView) {
        super(context, animateView);
        mPayTypes = payTypes;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_order_select, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择支付方式");
        mLlItems = (LinearLayout) view.findViewById(R.id.ll_items);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Clears old rows so a repeated show does not duplicate them; a null list leaves the sheet
        // empty.
        mLlItems.removeAllViews();
        if (mPayTypes == null) return;
        for (int i = 0; i < mPayTypes.size(); i++) {
            final int position = i;
            // Final so the click listener can hand back this exact object, which the caller may
            // then mark as chosen.
            final PayType payType = mPayTypes.get(i);
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_order_select, mLlItems, false);
            ((TextView) item.findViewById(R.id.tv_title)).setText(payType.TypeName);
            // The shared row layout has a detail line that pay types do not use.
            item.findViewById(R.id.tv_detail).setVisibility(View.GONE);
            ((CheckBox) item.findViewById(R.id.cb_check)).setChecked(payType.IsChecked);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSelectedListener(position, payType);
                    }
                }
            });
            mLlItems.addView(item);
        }
    }

    public interface OnSelectedListener {
        void onSelectedListener(int position, PayType payType);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }
}
