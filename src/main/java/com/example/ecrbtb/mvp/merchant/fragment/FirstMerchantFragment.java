/*
 * Merchant-centre tab that shows the current store's name and logo above two swipeable pages,
 * purchases and sales, linked to a TabLayout. mPresenter is created in initPresenter and read in
 * onSupportVisible. Each time the fragment becomes visible, onSupportVisible refreshes the header
 * and starts the order-count service.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;

/**
 * 商家中心标签页：门店信息与设置入口，下方“采购”“销售”两页宫格
 */
public class FirstMerchantFragment extends BasePageFragment {

    /**
     * The order matches getItem: index 0 is the purchase page and index 1 is the sales page. The
     * array length sets the page count.
     */
    private static final String[] TITLES = {"我的采购", "我的销售"};

    private ImageView mIvLogo;
    private TextView mTvName;
    private MerchantPresenter mPresenter;

    /**
     * Starts with an empty argument Bundle; no arguments are read here.
     */
    public static FirstMerchantFragment newInstance() {
        Bundle args = new Bundle();
        FirstMerchantFragment fragment = new FirstMerchantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Built with the host activity, _mActivity, not with this fragment.
        mPresenter = new MerchantPresenter(_mActivity);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_first_merchant;
    }

    @Override
    protected int getRootView() {
        return R.id.layout_merchant_root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mIvLogo = (ImageView) view.findViewById(R.id.iv_store_logo);
        mTvName = (TextView) view.findViewById(R.id.tv_store_name);
        view.findViewById(R.id.btn_merchant_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mActivity, SettingActivity.class));
            }
        });
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_merchant);
        // Uses the child fragment manager because the pages live inside this fragment, not in the
        // activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the sales page.
                return position == 0 ? MerchantPurchaseFragment.newInstance() : MerchantSaleFragment.newInstance();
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
        ((TabLayout) view.findViewById(R.id.tab_merchant)).setupWithViewPager(viewPager);
    }

    /**
     * 每次可见时重读本地门店信息（账户设置保存后即更新），并重新获取订单数（两页宫格的角标）
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Order counts are requested on every visibility, before the header is refreshed.
        GetCoreConfigService.startActionGetOrderCount(_mActivity);
        Store store = mPresenter.getStoreById();
        // With no local store, the header keeps its previous text and logo.
        if (store != null) {
            mTvName.setText(store.Name);
            // An empty logo leaves the previous image in place; it is not cleared.
            if (!TextUtils.isEmpty(store.Logo)) {
                CommonUtils.setDraweeViewImage(mIvLogo, store.Logo);
            }
        }
    }
}
