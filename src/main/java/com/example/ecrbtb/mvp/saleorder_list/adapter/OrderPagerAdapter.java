package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment;

/**
 * Order pages of both order detail screens: the order info and its receipts and refunds.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"订单信息", "收退款信息"};
    private Order mOrder;

    public OrderPagerAdapter(FragmentManager fm, Order order) {
        super(fm);
        mOrder = order;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A not yet submitted order (Status 0) is the buyer's own: type 1 lets it change the
            // pay type; any other order shows its price adjustment (type 0).
            return OrderInfoFragment.newInstance(mOrder, mOrder != null && mOrder.Status == 0 ? 1 : 0);
        }
        return OrderReceiveRefundFragment.newInstance(mOrder);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
