/*
 * Binds dealing records into a checkable list and stores the selection on the records themselves.
 * Each row's checkbox flips the item's IsChecked flag, and the query methods read that flag back
 * to return the selected records, their summed Amount, or whether every row is checked. Type picks
 * both the label and which of the three amount columns shows the amount, while the other two
 * columns show zero. An optional listener hears each single-row toggle.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DealingPayListAdapter extends BaseQuickAdapter<DealingPay, BaseViewHolder> {
    private IDealingPayListener mListener;

    public DealingPayListAdapter(Context context, int layoutResId, List<DealingPay> lists) {
        super(layoutResId, lists);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DealingPay item) {
        final CheckBox orderCheck = helper.getView(R.id.order_check);
        orderCheck.setChecked(item.IsChecked);
        // An empty or missing OddNumber is shown as blank text.
        orderCheck.setText(StringUtils.isEmpty(item.OddNumber) ? "" : item.OddNumber);

        if (item.Type == 1) {
            helper.setText(R.id.tv_type, "预存款");
        }
        else if (item.Type == 2) {
            helper.setText(R.id.tv_type, "退款单");
        }
        else {
            helper.setText(R.id.tv_type, "订单");
        }

        // Only one column gets the amount. A Type 2 row with Amount 50 shows zero for receivable
        // and advance and 50 for payable. A Type outside 0 to 2 shows zero in all three columns,
        // although its label reads as an order.
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.moneyFormat2(item.Type == 0 ? item.Amount : 0));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.moneyFormat2(item.Type == 1 ? item.Amount : 0));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.moneyFormat2(item.Type == 2 ? item.Amount: 0));

        helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifyItemChanged so that the rebind reads the new
                // state. The listener receives this row's new value, not the result of
                // isAllSelected.
                item.IsChecked = !item.IsChecked;
                if (mListener != null) {
                    mListener.checkAllSelected(item.IsChecked);
                }

                notifyItemChanged(helper.getAdapterPosition());
            }
        });
    }

    public List<DealingPay> getSelectedDealingPay() {
        List<DealingPay> datas = new ArrayList<>();
        for (DealingPay dealingPay : this.mData) {
            if (dealingPay.IsChecked) {
                datas.add(dealingPay);
            }
        }

        return datas;
    }

    /**
     * Returns true for an empty list, because no unchecked row is found.
     */
    public boolean isAllSelected() {
        for (DealingPay dealingPay : this.mData) {
            if (!dealingPay.IsChecked) {
                return false;
            }
        }

        return true;
    }

    public void setAllSelected(boolean isSelected) {
        for (DealingPay dealingPay : this.mData) {
            dealingPay.IsChecked = isSelected;
        }

        notifyDataSetChanged();
    }

    public void setDealingPayListener(IDealingPayListener listener) {
        this.mListener = listener;
    }

    /**
     * Adds the Amount of every checked row regardless of Type. A checked Type 0 row of 100 and a
     * checked Type 1 row of 30 give 130.
     */
    public double getSelectedDealingAmount() {
        List<DealingPay> selectedList = getSelectedDealingPay();

        double selectedPrice = 0;
        for (DealingPay selectedDealingPay : selectedList) {
            if (selectedDealingPay.IsChecked) {
                selectedPrice += selectedDealingPay.Amount;
            }
        }

        return selectedPrice;
    }

    public interface IDealingPayListener {
        void checkAllSelected(boolean isChecked);
    }
}
