/*
 * Lists the shipping addresses it was built with and tracks one chosen row by index.
 * setUiBeforShow and setItemChecked both go through fillItems, which rebuilds every row with name
 * and mobile, the joined address parts and a check on the chosen index. A tap first moves the
 * check to its row, redrawing the list, then reports the index and Address; the sheet stays open
 * for the caller to close.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

/**
 * Bottom list of the shipping addresses; a tap reports the address (the caller dismisses).
 */
public class ShoppingAddressDialog extends BottomBaseDialog<ShoppingAddressDialog> {

    private List<Address> mAddressList;
    /**
     * Index into mAddressList, not an address id; -1 or any out-of-range value checks no row.
     */
    private int mCheckedPosition = -1;
    private LinearLayout mLlItems;
    private OnSelectedListener mListener;

    public ShoppingAddressDialog(Context context, List<Address> addressList, View animateView) {
        super(context, animateView);
        mAddressList = addressList;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_order_select, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择收货地址");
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
        fillItems();
    }

    /** Marks the address at position as the chosen one (-1: none). */
    public void setItemChecked(int position) {
        // May run before the view exists; the index is kept and applied when setUiBeforShow builds
        // the rows.
        mCheckedPosition = position;
        fillItems();
    }

    private void fillItems() {
        // Guards a setItemChecked call made before onCreateView has set mLlItems; a null list
        // shows nothing.
        if (mLlItems == null || mAddressList == null) return;
        mLlItems.removeAllViews();
        for (int i = 0; i < mAddressList.size(); i++) {
            final int position = i;
            final Address address = mAddressList.get(i);
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_order_select, mLlItems, false);
            ((TextView) item.findViewById(R.id.tv_title)).setText((address.Name == null ? "" : address.Name)
                    + "  " + (address.Mobile == null ? "" : address.Mobile));
            ((TextView) item.findViewById(R.id.tv_detail)).setText(join(address.Province, address.City,
                    address.Area, address.Address));
            ((CheckBox) item.findViewById(R.id.cb_check)).setChecked(i == mCheckedPosition);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the check before reporting, so the sheet already shows the new choice
                    // when the listener runs.
                    setItemChecked(position);
                    if (mListener != null) {
                        mListener.onSelectedListener(position, address);
                    }
                }
            });
            mLlItems.addView(item);
        }
    }

    /**
     * Skips null and empty parts and puts one space between the rest, so ("A", null, "", "B")
     * gives "A B" and all-empty parts give an empty string.
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(builder.length() > 0 ? " " : "").append(part);
            }
        }
        return builder.toString();
    }

    public interface OnSelectedListener {
        void onSelectedListener(int position, Address address);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }
}
