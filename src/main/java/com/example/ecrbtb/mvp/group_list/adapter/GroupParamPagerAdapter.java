/*
 * Pager adapter with two fixed pages: position 0 builds a GroupImageFragment from the product, and
 * any other position builds a GroupParamFragment from the parameters.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.group_list.GroupImageFragment;
import com.example.ecrbtb.mvp.group_list.GroupParamFragment;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.google.gson.Gson;

/**
 * 拼团/预售详情下方的两页：图文详情、规格参数。
 */
public class GroupParamPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length is the page count, and its order has to match the position test in getItem.
     */
    private static final String[] TITLES = {"图文详情", "规格参数"};

    private GroupProduct mProduct;
    private GroupProductParams mProductParams;

    public GroupParamPagerAdapter(FragmentManager fm, GroupProduct product, GroupProductParams productParams) {
        super(fm);
        mProduct = product;
        // GroupParamFragment matches later parameter events by ProductId, so before the parameters
        // arrive it gets an empty set that carries the product's id.
        if (productParams == null && product != null) {
            // Parsing a one-field JSON object yields params whose only set field is ProductId,
            // with the rest left at defaults; when product is also null, mProductParams stays
            // null.
            productParams = new Gson().fromJson("{\"ProductId\":" + product.ProductId + "}", GroupProductParams.class);
        }
        mProductParams = productParams;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? GroupImageFragment.newInstance(mProduct) : GroupParamFragment.newInstance(mProductParams);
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
