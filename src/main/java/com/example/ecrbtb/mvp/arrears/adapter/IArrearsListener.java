package com.example.ecrbtb.mvp.arrears.adapter;

import android.view.View;

import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;

public interface IArrearsListener {
    /** The payable text of a row. */
    String getOrderItemPrice(ArrearsOrder item);

    /** A row's check box changed. */
    void checkAllSelected(boolean isChecked);

    void onItemClick(View view, int position);
}
