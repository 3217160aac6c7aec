/*
 * Shows the coupons it was built with as a tappable list. setUiBeforShow rebuilds one row per
 * coupon with its name, threshold, discount, optional expiry and IsChecked state, and each row's
 * tap passes its index, the key and the same list back, then closes. The dialog never changes
 * IsChecked itself, so the caller must update the list before showing it again.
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
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.MoneyUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

/**
 * Bottom list of the usable coupons, the IsChecked one marked. A tap reports the position with the
 * key (supplier ids) and the list, then closes; the caller toggles IsChecked.
 */
public class SelectCouponsDialog extends BottomBaseDialog<SelectCouponsDialog> {

    /**
     * Handed back unchanged with each tap so the caller can tell which group the list belongs to.
     */
    private String mKey;
    private List<Coupon> mCoupons;
    private LinearLayout mLlItems;
    private OnSelectedListener mListener;

    public SelectCouponsDialog(Context context, String key, List<Coupon> coupons, View animateView) {
        super(context, animateView);
        mKey = key;
        mCoupons = coupons;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_order_select, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择优惠券");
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
        // Clears the old rows first so a repeated show does not stack duplicates; a null list
        // leaves the sheet empty.
        mLlItems.removeAllViews();
        if (mCoupons == null) return;
        for (int i = 0; i < mCoupons.size(); i++) {
            // Copied on each loop turn so every row's listener reports its own index.
            final int position = i;
            Coupon coupon = mCoupons.get(i);
            // Each row reuses item_order_select; its detail line shows MinimumValue and
            // DiscountAmount through MoneyUtil.moneyFormat2 and appends the expiry only when
            // EndTime is non-empty.
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_order_select, mLlItems, false);
            ((TextView) item.findViewById(R.id.tv_title)).setText(coupon.Name);
            ((TextView) item.findViewById(R.id.tv_detail)).setText("满" + MoneyUtil.moneyFormat2(coupon.MinimumValue)
                    + "元减" + MoneyUtil.moneyFormat2(coupon.DiscountAmount) + "元"
                    + (TextUtils.isEmpty(coupon.EndTime) ? "" : "  有效期至" + coupon.EndTime));
            ((CheckBox) item.findViewById(R.id.cb_check)).setChecked(coupon.IsChecked);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSelectedListener(position, mKey, mCoupons);
                    }
                    // Closes after every tap, even when no listener is set.
                    dismiss();
                }
            });
            mLlItems.addView(item);
        }
    }

    public interface OnSelectedListener {
        void onSelectedListener(int position, String fkIds, List<Coupon> coupons);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }
}
