/*
 * Feeds a one-page pager with an OrderInvoiceFragment for the order passed in, titled 发票信息.
 * getCount fixes the page count at one, so getItem only sees position 0 and does not use it.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment;

/**
 * Invoice page of the sale order detail.
 */
public class InvoicePagerAdapter extends FragmentPagerAdapter {

    private Order mOrder;

    public InvoicePagerAdapter(FragmentManager fm, Order order) {
        super(fm);
        mOrder = order;
    }

    @Override
    public Fragment getItem(int position) {
        return OrderInvoiceFragment.newInstance(mOrder);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "发票信息";
    }
}
