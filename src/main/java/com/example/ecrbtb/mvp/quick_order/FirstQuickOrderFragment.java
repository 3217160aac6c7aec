/*
 * Hosts the quick-order pages in a ViewPager with tabs. initView finds the pager and the tab
 * strip, and gives the pager a FragmentPagerAdapter over the child fragment manager that builds
 * one page fragment per title. It then links the tabs to the pager. TITLES drives the page count
 * and the tab labels, so its order has to match the switch in getItem. This container creates no
 * presenter.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;

/**
 * 快速下单 tab of MainActivity: category, favourites, often-bought, buy-again and bar-code ordering pages.
 */
public class FirstQuickOrderFragment extends BasePageFragment {

    /**
     * The title at index i labels the page that getItem builds for position i. A title added
     * without a matching case falls to the default and gets a ScanOrderFragment.
     */
    private static final String[] TITLES = {"分类下单", "收藏夹", "常购商品", "再次购买", "扫码下单"};

    public static FirstQuickOrderFragment newInstance() {
        Bundle args = new Bundle();
        FirstQuickOrderFragment fragment = new FirstQuickOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_first_quick_order;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_quick_order;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_quick_order);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_quick_order);
        // With five titles the limit is 4, so every page's fragment is kept while any one of them
        // is shown. Swiping back to a page does not rebuild it.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment yet for a
                // position. Otherwise it reuses the fragment it already added, so each newInstance
                // here runs once per position.
                switch (position) {
                    case 0:
                        return CategoryFragment.newInstance();
                    case 1:
                        return CollectionFragment.newInstance();
                    case 2:
                        return CommodityFragment.newInstance();
                    case 3:
                        return LongOrderFragment.newInstance();
                    default:
                        return ScanOrderFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // setupWithViewPager creates one tab per page, labelled from getPageTitle, and keeps the
        // selected tab and the pager position in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
