/*
 * Shows a grid of purchase shortcuts built from three parallel arrays of names, page paths and
 * icons. A tap sends a logged-out user to LoginActivity and otherwise opens Constants.BASE_URL
 * plus the entry's path. getManagerData rebuilds the whole list whenever order counts or credit
 * change. Counts come from MyApplication when the fragment becomes visible, or from a
 * LoadOrderCountSuccessEvent. Credit comes from the presenter through getCreditData. The 采购授信
 * entry is listed only once a credit with a non-zero Id is known, and 我的退换货 carries the wholesale
 * return count.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoadOrderCountSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantContentAdapter;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantPurchaseFragment extends BasePageFragment implements IMerchantView {

    @InjectView(R.id.gridview)
    GridView mGridView;

    private MerchantContentAdapter mAdapter;

    //采购模块列表名称
    private String[] mManagerNames = new String[]{
            "采购订单", "我的退换货", "采购授信","采购积分","我的优惠券","预存款","欠款订单","我的拼团","我的预售"
    };

    //采购模块列表Url
    private String[] mManagerUrl = new String[]{
            "WebStore/Supplier/OrderList.aspx", "WebStore/Supplier/Retreat.aspx", "WebStore/Credit/MyCredit.aspx",
           "WebStore/Integral/MyIntegral.aspx","WebStore/Market/MyCouponList.aspx", "WebStore/Finance/Recharge.aspx",
            "WebStore/Supplier/Arrears.aspx", "Webstore/Supplier/GroupOrderList.aspx?flag=1",  "Webstore/Supplier/GroupOrderList.aspx?flag=2"
    };

    //采购模块列表Icon
    private int[] mPurchaseIcons = new int[]{
            R.mipmap.ic_store_purchase, R.mipmap.ic_store_retreat, R.mipmap.ic_store_credit,
            R.mipmap.ic_store_integral, R.mipmap.ic_store_coupons,R.mipmap.ic_store_predeposit,
            R.mipmap.ic_store_arrears,R.mipmap.ic_store_mygroup, R.mipmap.ic_store_mypresale
    };

    /**
     * Stays null until the presenter returns credit, and decides whether 采购授信 is listed.
     */
    private Credit mCredit;
    private MerchantPresenter mPresenter;
    /**
     * Holds the last wholesale return count taken from an OrderCount. It keeps its old value when
     * a null OrderCount arrives.
     */
    private int retreatCount = 0;
    /**
     * Must be the same list the adapter shows, because the click handler indexes it by grid
     * position.
     */
    private List<Merchant> merchantList;


    public static MerchantPurchaseFragment newInstance() {
        Bundle args = new Bundle();
        MerchantPurchaseFragment fragment = new MerchantPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getMerchantContext() {
        return _mActivity;
    }

    @Override
    protected void initView(View view){
        super.initView(view);
        // Stays registered until onDestroy, so both @Subscribe handlers can rebuild the list while
        // the fragment is hidden.
        registerEventBus();

        mGridView.setFocusable(false);
        mGridView.setSelection(0);

        // Starts empty and is filled on the first flagged visibility, count event or credit reply.
        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<Merchant>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override
            public void startMerchantWebActivity(int position) {

                // The login check comes before merchantList is read, so a logged-out tap opens
                // nothing else.
                if (!mPresenter.isLogin()) {
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                    return;
                }

                Merchant merchant = merchantList.get(position);
                String url = merchant.Url;
                // A store home link ends with sid=, so the current store id is appended. For
                // example, a link ending in sid= with store id 12 becomes sid=12.
                if (url.contains("Store/Default.aspx?sid=")) {
                    url = url + mPresenter.getStoreId();
                }
                startWebUrlOrActivity(Constants.BASE_URL + url);
            }
        });

        mGridView.setAdapter(mAdapter);

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Refreshes only when the shared flag at index 7 is set. The flag is cleared first, so
        // later visibility changes do not refetch until something sets it again.
        boolean isUpdate = MyApplication.getInstance().getUpdateTabArray(7);
        if(isUpdate){
            MyApplication.getInstance().setUpdateTabArray(7,false);
            OrderCount orderCount = MyApplication.getInstance().getStoreOrderCount();
            getRetreatCount(orderCount);
            mPresenter.getCreditData();
        }
    }

    /**
     * Updates retreatCount only for a non-null OrderCount, but always rebuilds and pushes the full
     * list.
     */
    private void getRetreatCount(OrderCount orderCount){
        if(orderCount != null)
            retreatCount = orderCount.RetreatWholesaleCount;
        merchantList = getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    /**
     * 获取授信结果
     * @param credit
     */
    @Override
    public void getCreditData(Credit credit) {
        // Replaces any earlier credit, then rebuilds the list so 采购授信 appears or disappears.
        mCredit = credit;
        merchantList =getManagerData();
        mAdapter.setMerchantList(merchantList);
    }

    private List<Merchant> getManagerData() {
        List<Merchant> merchants = new ArrayList<>();
        // The loop is bounded by mManagerNames, so mPurchaseIcons and mManagerUrl must be at least
        // as long, with entries in the same order.
        for (int i = 0; i < mManagerNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mManagerNames[i];
            merchant.Icon = mPurchaseIcons[i];
            merchant.Url = mManagerUrl[i];

            //添加退货数
            if(retreatCount > 0 && merchant.Name.equals("我的退换货"))
                merchant.Count = retreatCount;

            // With no credit or a credit Id of 0, every entry except 采购授信 is kept, giving 8 of the
            // 9 entries. A non-zero Id gives all 9.
            if (mCredit != null && mCredit.Id != 0) {
                merchants.add(merchant);
            }else {
                if (!merchant.Name.equals("采购授信")) {
                    merchants.add(merchant);
                }
            }
        }
        return merchants;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_merchat_gongge;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterEventBus();
        ButterKnife.reset(this);
    }

    @Override
    protected int getRootView() {
        return R.id.lr_root;
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void showErrorPage(String errorMessage) {
        showToast(errorMessage);
        showPageState(2);
    }

    /**
     * This screen does not use dealer data.
     */
    @Override
    public void getDealerData(Dealer dealer) {
    }

    @Override
    public void showEmptyPage() {
        mAdapter.setMerchantList(new ArrayList<Merchant>());
        // Clears the grid before switching to state 3, the code this class passes for its empty
        // page.
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    /**
     * The event's orderCount may be null, which getRetreatCount handles by keeping the old count.
     */
    @Subscribe(priority = 100,threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoadOrderCountSuccessEvent event){
        getRetreatCount(event.orderCount);
    }

    @Subscribe(priority = 100,threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event){
        // Only a login refetches credit. A logout leaves mCredit and the current list unchanged.
        if(event.isLogin)
            mPresenter.getCreditData();
    }
}
