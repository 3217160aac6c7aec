/*
 * Supplies the two pages of a ViewPager: position 0 gets a GroupOrderInfoFragment and every other
 * position a GroupOrderInvoiceFragment, both built with the flag given to the constructor, while
 * the page count and titles come from TITLES.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.grouporder_list.GroupOrderInfoFragment;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderInvoiceFragment;

/**
 * 拼团/预售单详情下方的两页：订单信息、发票信息。
 */
public class GroupOrderPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets getCount, so an added title adds a page that getItem maps to the invoice
     * fragment.
     */
    private static final String[] TITLES = {"订单信息", "发票信息"};
    private int mGroupFlag;

    public GroupOrderPagerAdapter(FragmentManager fm, int groupFlag) {
        super(fm);
        mGroupFlag = groupFlag;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? GroupOrderInfoFragment.newInstance(mGroupFlag) : GroupOrderInvoiceFragment.newInstance(mGroupFlag);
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
