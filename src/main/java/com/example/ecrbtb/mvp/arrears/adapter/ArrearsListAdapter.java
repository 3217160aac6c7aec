/*
 * Shows arrears orders as checkable rows, each with its order number, its order time and a payable
 * text that the IArrearsListener formats. Selection lives only in each item's IsChecked flag
 * inside mData, so clicks, rebinding and the selection helpers all read and write the same state.
 * A checkbox click flips the flag, reports the new value to the listener and redraws that row.
 * setArrearsListener must run before rows bind, because the payable text is requested from the
 * listener.
 */
package com.example.ecrbtb.mvp.arrears.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ArrearsListAdapter extends BaseQuickAdapter<ArrearsOrder, BaseViewHolder> {

  private IArrearsListener mListener;

  public ArrearsListAdapter(Context context, int layoutResId, List<ArrearsOrder> lists) {
    super(layoutResId, lists);
    this.mContext = context;
  }

  @Override protected void convert(BaseViewHolder helper, final ArrearsOrder item) {
    final CheckBox orderCheck = helper.getView(R.id.order_check);
    orderCheck.setChecked(item.IsChecked);
    helper.setText(R.id.tv_oddnum, "订单编号：" + item.OddNumber);
    helper.setText(R.id.tv_time, "下单时间：" + DateUtils.dateToString2(item.AddTime));
    helper.setText(R.id.tv_payables,mListener.getOrderItemPrice(item));

    helper.setOnClickListener(R.id.order_check, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Writes to the model rather than only the view, so the state survives view recycling when
        // the row is bound again.
        item.IsChecked = !item.IsChecked;
        if (mListener != null) {
          mListener.checkAllSelected(item.IsChecked);
        }
        // The position is read at click time because the row may have moved since it was bound.
        notifyItemChanged(helper.getAdapterPosition());
      }
    });

    helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mListener != null) {
          mListener.onItemClick(v, helper.getAdapterPosition());
        }
      }
    });
  }

  /**
   * 获取所有选中的订单
   */
  public List<ArrearsOrder> getSelectedDealingPay() {
    List<ArrearsOrder> datas = new ArrayList<>();
    for (ArrearsOrder dealingPay : mData) {
      if (dealingPay.IsChecked) {
        datas.add(dealingPay);
      }
    }
    return datas;
  }

  /**
   * 获取选中订单的总金额
   */
  public double getSelectedDealingAmount() {
    // Sums Payables of the checked orders; for example, checked orders of 10.5 and 4.5 give 15.0,
    // and none checked gives 0.
    List<ArrearsOrder> selectedList = getSelectedDealingPay();
    double selectedPrice = 0;
    for (ArrearsOrder selectedDealingPay : selectedList) {
      if (selectedDealingPay.IsChecked) {
        selectedPrice += selectedDealingPay.Payables;
      }
    }
    return selectedPrice;
  }

  /**
   * An empty list returns true.
   */
  public boolean isAllSelected() {
    for (ArrearsOrder dealingPay : mData) {
      if (!dealingPay.IsChecked) {
        return false;
      }
    }
    return true;
  }

  public void setAllSelected(boolean isSelected) {
    for (ArrearsOrder dealingPay : mData) {
      dealingPay.IsChecked = isSelected;
    }
    notifyDataSetChanged();
  }

  public void setArrearsListener(IArrearsListener listener) {
    mListener = listener;
  }
}
