/*
 * Shows a grid of sale-side shortcuts for a store; tapping one opens a page under
 * Constants.BASE_URL, or the login screen when nobody is logged in. getSaleData rebuilds the grid
 * from three parallel arrays. A rebuild happens when order counts arrive, either from the
 * application cache when the fragment becomes visible or from a LoadOrderCountSuccessEvent, and
 * when the presenter delivers dealer data. The counts and the dealer are kept in fields, so each
 * rebuild combines the latest of both. The fragment joins the event bus in initView and leaves it
 * in onDestroy.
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

public class MerchantSaleFragment extends BasePageFragment implements IMerchantView {

    /**
     * Latest sales-order badge count. getSaleData sets a badge only when this is above zero, so 0
     * means no badge.
     */
    private int orderCount = 0;
    /**
     * Latest return/exchange badge count, with the same above-zero rule as orderCount.
     */
    private int retreatCount = 0;

    /**
     * Creates the fragment with an empty argument bundle; it reads no arguments.
     */
    public static MerchantSaleFragment newInstance() {
        Bundle args = new Bundle();
        MerchantSaleFragment fragment = new MerchantSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.gridview)
    GridView mGridView;

    /**
     * mSaleNames, mSaleUrl and mSaleIcons are read together by index, so they must keep the same
     * length and order. The names are also matched literally in getSaleData.
     */
    private String[] mSaleNames = {"销售订单", "销售收入", "返修/退换货", "零售会员", "预览店铺", "申请提现", "核销", "线下收款", "经销中心"};
    /**
     * The paths are relative to Constants.BASE_URL. The store preview path ends in "sid=", and the
     * click listener appends the store id to it.
     */
    private String[] mSaleUrl = {"WebStore/Order/List.aspx", "WebStore/Finance/InCome.aspx", "WebStore/Order/Retreat.aspx", "WebStore/Passport/List.aspx", "Store/Default.aspx?sid=", "WebStore/Finance/Withdraw.aspx?withdrawRole=0", "WebStore/Order/Extract.aspx", "WebStore/Finance/ReceiveCash.aspx", "Dealer/Default.aspx"};
    private int[] mSaleIcons = {R.mipmap.ic_store_order, R.mipmap.ic_store_income, R.mipmap.ic_store_retreat, R.mipmap.ic_store_members, R.mipmap.ic_store_preview, R.mipmap.ic_store_applycash, R.mipmap.ic_store_writeoff, R.mipmap.ic_store_gathering, R.mipmap.ic_store_dealer};

    private MerchantContentAdapter mAdapter;

    private MerchantPresenter mPresenter;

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
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        mGridView.setFocusable(false);
        mGridView.setSelection(0);
        // Starts empty; rows appear only after getOrderCount or getDealerData hands the adapter a
        // built list.
        mAdapter = new MerchantContentAdapter(_mActivity, new ArrayList<Merchant>());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override
            public void startMerchantWebActivity(int position) {
                // The login check runs on every tap, so entries stay visible to guests but send
                // them to LoginActivity.
                if(!mPresenter.isLogin()){
                    startActivity(new Intent(_mActivity, LoginActivity.class));
                }else {
                    // position indexes merchantList, the list last built for the adapter, so the
                    // two must stay in step.
                    Merchant merchant = merchantList.get(position);
                    String url = merchant.Url;
                    // Matched by URL text, not position. For example, a store id of 42 turns
                    // "Store/Default.aspx?sid=" into "Store/Default.aspx?sid=42".
                    if (url.contains("Store/Default.aspx?sid=")) {
                        url += mPresenter.getStoreId();
                    }
                    startWebUrlOrActivity(Constants.BASE_URL + url);
                }
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Entries currently shown. Each rebuild replaces the whole list.
     */
    private List<Merchant> merchantList;
    /**
     * A null OrderCount keeps the previous counts but still rebuilds, so dealer changes are picked
     * up either way.
     */
    private void getOrderCount(OrderCount orderCount){
        if(orderCount != null){
            this.orderCount = orderCount.OrderResaleCount;
            this.retreatCount = orderCount.RetreatResaleCount;
        }
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
    }

    private Dealer mDealer;

    @Override
    public void getDealerData(Dealer dealer) {
        this.mDealer = dealer;
        merchantList = getSaleData();
        mAdapter.setMerchantList(merchantList);
        showNormalPage();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void getCreditData(Credit credit) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Slot 6 of the application's update flags gates the refresh. The flag is cleared first,
        // so a set flag triggers one refresh only.
        if(MyApplication.getInstance().getUpdateTabArray(6)){
            MyApplication.getInstance().setUpdateTabArray(6, false);
            // Uses the order counts cached in the application, then requests dealer data, which
            // rebuilds the grid again when it returns.
            getOrderCount(MyApplication.getInstance().getStoreOrderCount());
            mPresenter.getDealerData();
        }
    }

    /**
     * Builds a fresh list on each call. Example: orderCount 3, retreatCount 0 and no dealer give
     * eight entries, with a badge of 3 on the sales-order entry only.
     */
    private List<Merchant> getSaleData() {
        List<Merchant> merchants = new ArrayList<>();
        for (int i = 0; i < mSaleNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = mSaleNames[i];
            merchant.Icon = mSaleIcons[i];
            merchant.Url = mSaleUrl[i];
            // Entries are matched by display name, so renaming an entry in mSaleNames must be
            // mirrored in these checks.
            if(orderCount > 0 && merchant.Name.equals("销售订单")){
                merchant.Count = orderCount;
            }
            if(retreatCount > 0 && merchant.Name.equals("返修/退换货")){
                merchant.Count = retreatCount;
            }

            // The dealer center entry is only shown for a known dealer
            if((mDealer == null || mDealer.Id == 0) && merchant.Name.equals("经销中心")){
                continue;
            }

            merchants.add(merchant);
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
        // Pairs with registerEventBus in initView, so the handlers below stop receiving once the
        // fragment is destroyed.
        unregisterEventBus();
        ButterKnife.reset(this);
    }

    @Override
    protected int getRootView() {
        return R.id.lr_root;
    }

    @Override
    public void showLoadingPage() {
        // The page-state codes used here are 0 normal, 1 loading, 2 error and 3 empty.
        showPageState(1);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showEmptyPage() {
        // Clears the grid before showing the empty state. merchantList itself is left unchanged.
        mAdapter.setMerchantList(new ArrayList<Merchant>());
        showPageState(3);
    }

    @Override
    public void showErrorPage(String msg) {
        showToast(msg);
        showPageState(2);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    /**
     * Delivered on the main thread because getOrderCount updates the adapter.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoadOrderCountSuccessEvent event) {
        getOrderCount(event.orderCount);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Only a login reloads dealer data. A logout event leaves the last dealer and grid as they
        // are.
        if(event.isLogin){
            mPresenter.getDealerData();
        }
    }
}
