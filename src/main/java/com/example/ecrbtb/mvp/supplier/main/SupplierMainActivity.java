/*
 * Shows the supplier's home screen: a header with logo, name, account, software name and expiry,
 * today's deal figures, and a grid of nine module tiles that open native screens or web pages.
 * initView builds the tile list from three parallel arrays and fills the header from the
 * presenter's cached supplier, while initData asks the presenter for supplier info and starts
 * services for core config, order counts and login. Results come back through the
 * ISupplierMainView callbacks and EventBus subscriptions, which update mSupplier, orderCount or
 * mainCount and rebuild the tiles so badge counts refresh. A network-change receiver lives from
 * initView to onDestroy, and two back presses within two seconds end the process.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitCoreConfigSuccessEvent;
import com.example.ecrbtb.event.LoadOrderCountSuccessEvent;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantContentAdapter;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.presenter.SupplierMainPresenter;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.receiver.NetworkConnectChangedReceiver;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 供应商主界面
 */
public class SupplierMainActivity extends PermissionsActivity implements ISupplierMainView {

    /**
     * Request code passed to checkPermissions to tag the storage permission request.
     */
    private static final int REQUECT_CODE_FILESTORAGE = 1;

    /**
     * These fields are assigned directly by SupplierMainActivity$$ViewInjector in the same
     * package, so they must not be made private.
     */
    @InjectView(R.id.simple_view)
    SquareDraweeView mDraweeView;
    @InjectView(R.id.tv_supplier)
    TextView mTvSupplierName;
    @InjectView(R.id.tv_account)
    TextView mTvAccount;
    @InjectView(R.id.tv_software_name)
    TextView mTvSoftwareName;
    @InjectView(R.id.tv_expire_time)
    TextView mTvExpireTime;

    @InjectView(R.id.tv_deal_amount)
    TextView mTvDealAmount;
    @InjectView(R.id.tv_deal_order)
    TextView mTvDealOrder;
    @InjectView(R.id.tv_add_customer)
    TextView mTvAddCustomer;
    @InjectView(R.id.gridview)
    NonScrollGridView mGridView;

    /**
     * The three arrays are parallel: index i of names, URLs and icons describes one tile, so they
     * must keep the same length and order. getMerchantData depends on index 2, 3 and 7, and the
     * click handler matches names 0 to 6.
     */
    private String[] allModelNames = new String[]{"客 户", "商 品", "订 单", "退换货", "收 款", "代下单", "对 账", "商 城", "邀 请"};
    private String[] allModelUrls = new String[]{"WebSupplier/Store/List.aspx", "WebSupplier/Product/List.aspx", "WebSupplier/Order/List.aspx", "WebSupplier/Order/Retreat.aspx",
            "WebSupplier/Store/List.aspx", "WebSupplier/Retail/StoreList.aspx", "WebSupplier/Store/Dealings.aspx", "supplier/default.aspx?sid=", "WebSupplier/Customer/Invitation.aspx"};
    private int[] allModelIcons = {R.mipmap.ic_supplier_custom, R.mipmap.ic_supplier_goods, R.mipmap.ic_supplier_order, R.mipmap.ic_supplier_retreat,
            R.mipmap.ic_supplier_collect, R.mipmap.ic_supplier_genorder, R.mipmap.ic_supplier_reconciliation, R.mipmap.ic_supplier_preview, R.mipmap.ic_supplier_invitation};

    /**
     * merchantList is reassigned every time the adapter gets a new list, so the click handler's
     * position lookup reads the same tiles the grid shows.
     */
    private MerchantContentAdapter mAdapter;
    private List<Merchant> merchantList;
    /**
     * orderCount and mainCount feed tile badges and stay null until their source provides them; a
     * null value leaves that tile without a count.
     */
    private OrderCount orderCount;

    private SupplierMainPresenter mPresenter;
    private NetworkConnectChangedReceiver mNetReceiver;
    private SupplierMainCount mainCount;

    private Supplier mSupplier;

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierMainPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_main;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(final ViewDataBinding bind) {
        // Registered first; onDestroy unregisters it only when it is non-null.
        rigesterReceiver();

        // mainCount and mSupplier are read before getMerchantData runs, so the first tile list
        // already carries the returns count and the shop URL's supplier id.
        mainCount = ((MyApplication) MyApplication.getInstance()).getSupplierMainCount();
        mSupplier = mPresenter.getSupplier();

        mGridView.setFocusable(false);
        mGridView.setSelection(0);
        mAdapter = new MerchantContentAdapter(mContext, merchantList = getMerchantData());
        mAdapter.setMerchantListener(new MerchantContentAdapter.IMerchantClickListener() {
            @Override
            public void startMerchantWebActivity(int position) {
                // Dispatch matches tile names, not positions; tiles 4 and 5 both open
                // StoreListActivity, with store_list_flag 1 or 2. Any other name (shop,
                // invitation) goes to a web page built from BASE_URL plus the tile's Url.
                Merchant merchant = merchantList.get(position);
                if (merchant.Name.equals(allModelNames[0])) {
                    startActivityWithAnimation(new Intent(mContext, StoreListActivity.class));
                } else if (merchant.Name.equals(allModelNames[1])) {
                    startActivityWithAnimation(new Intent(mContext, GoodsListActivity.class));
                } else if (merchant.Name.equals(allModelNames[2])) {
                    startActivityWithAnimation(new Intent(mContext, SupplierOrderListActivity.class));
                } else if (merchant.Name.equals(allModelNames[3])) {
                    startActivityWithAnimation(new Intent(mContext, SupplierRetreatListActivity.class));
                } else if (merchant.Name.equals(allModelNames[4])) {
                    startActivityWithAnimation(new Intent(mContext, StoreListActivity.class).putExtra("store_list_flag", 1));
                } else if (merchant.Name.equals(allModelNames[5])) {
                    startActivityWithAnimation(new Intent(mContext, StoreListActivity.class).putExtra("store_list_flag", 2));
                } else if (merchant.Name.equals(allModelNames[6])) {
                    startActivityWithAnimation(new Intent(mContext, DealingsActivity.class));
                } else {
                    startWebUrlOrActivity(Constants.BASE_URL + ((Merchant) mAdapter.getItem(position)).Url);
                }
            }
        });
        mGridView.setAdapter(mAdapter);

        initTitleView();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        super.initData();

        // The presenter's answers arrive through the getSupplierInfo, getSupplierBaseInfo,
        // getSupplierLogo and getSupplierStatistics callbacks below.
        mPresenter.getSupplierInfo();

        GetCoreConfigService.startActionGetCoreConfig(mContext);
        GetCoreConfigService.startActionGetOrderCount(mContext);

        UserLoginService.startActionUserLogin(mContext, true);


        /***
         * 检查Android M 权限是否开启
         */
        checkPermissions(REQUECT_CODE_FILESTORAGE, new PermissionsResultListener() {
                    // Both outcomes are left empty, so the screen behaves the same whether or not
                    // the storage permissions are granted.
                    @Override
                    public void onSuccessful(int[] grantResults) {

                    }

                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Builds one Merchant per name. Example: orderCount with NotPayCount1 2, PrintCount 1 and
     * SendCount 3 gives the orders tile a Count of 6, and a supplier with Id 15 turns the shop URL
     * into supplier/default.aspx?sid=15. With mSupplier null the URL ends at sid=, and null counts
     * leave Count at its default.
     */
    private List<Merchant> getMerchantData() {
        List<Merchant> merchants = new ArrayList<>();
        for (int i = 0; i < allModelNames.length; i++) {
            Merchant merchant = new Merchant();
            merchant.Name = allModelNames[i];
            merchant.Icon = allModelIcons[i];
            merchant.Url = allModelUrls[i];
            if (orderCount != null && i == 2) {
                merchant.Count = orderCount.NotPayCount1 + orderCount.PrintCount + orderCount.SendCount;
            }
            if (mainCount != null && i == 3)
                merchant.Count = mainCount.RetreatWholesaleCount;
            if (mSupplier != null && i == 7)
                merchant.Url = merchant.Url + mSupplier.Id;
            merchants.add(merchant);
        }
        return merchants;
    }

    /**
     * Does nothing while mSupplier is null. The logo is replaced only when non-empty, so an
     * earlier image stays, and the account falls back to the supplier name when there is no
     * manager name.
     */
    private void initTitleView() {
        if (mSupplier != null) {
            if (!TextUtils.isEmpty(mSupplier.Logo))
                CommonUtils.setDraweeViewImage(mDraweeView, mSupplier.Logo);

            mTvSupplierName.setText(mSupplier.Name);

            String managerName = mPresenter.getManagerName();
            mTvAccount.setText(TextUtils.isEmpty(managerName) ? mSupplier.Name : managerName);
        }
    }

    @Override
    public Context getMainContext() {
        return mContext;
    }

    @Override
    public void getSupplierInfo(Supplier supplier) {
        mSupplier = supplier;
        initTitleView();
    }

    /**
     * This sets the name view to BuyerName, but a later initTitleView call writes the supplier
     * name back, so the header shows whichever arrives last. The expiry line is the formatted
     * date, a space, then the day count with a day suffix.
     */
    @Override
    public void getSupplierBaseInfo(SupplierBaseInfo baseInfo) {
        if (baseInfo != null) {
            mTvSupplierName.setText(baseInfo.BuyerName);
            mTvSoftwareName.setText(baseInfo.SoftwareName);
            mTvExpireTime.setText(DateUtils.dateToString6(baseInfo.ExpireTime) + " " +  baseInfo.Days + "天");
        }
    }

    /**
     * A null result or an empty logo keeps the image already shown.
     */
    @Override
    public void getSupplierLogo(SupplierLogo supplierLogo) {
        if (supplierLogo != null && !StringUtils.isEmpty(supplierLogo.Logo))
            CommonUtils.setDraweeViewImage(mDraweeView, supplierLogo.Logo);
    }

    /**
     * A null result leaves the previous figures on screen; the amount goes through MoneyUtil and
     * the two counts are shown as plain integers.
     */
    @Override
    public void getSupplierStatistics(SupplierStatistics statistics) {
        if (statistics != null) {
            mTvDealAmount.setText(MoneyUtil.moneyFormat2(statistics.TodayOrderAmount));
            mTvDealOrder.setText(String.valueOf(statistics.TodayOrderCount));
            mTvAddCustomer.setText(String.valueOf(statistics.TodayStoreCount));
        }
    }

    /***
     * 初始化配置，回调
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull InitCoreConfigSuccessEvent event) {

        if (!isFinishing()) {
        }

    }

    /**
     * Rebuilding the whole list recomputes every tile, including the shop URL from the current
     * mSupplier, then hands it to the adapter.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SupplierMainCount event) {
        mainCount = event;
        mAdapter.setMerchantList(merchantList = getMerchantData());
    }

    /**
     * Priority 100 puts this subscriber ahead of lower-priority ones for the same event on the
     * main thread.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoadOrderCountSuccessEvent event) {
        orderCount = event.orderCount;
        mAdapter.setMerchantList(merchantList = getMerchantData());
    }

    /**
     * Only the header is refreshed here; the shop tile's URL picks up the new supplier id on the
     * next count event that rebuilds the list.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateSupplierEvent event) {
        mSupplier = event.supplier;
        initTitleView();
    }

    /**
     * Reached through the injector's debounced listeners on both buttons.
     */
    @OnClick({R.id.btn_setting, R.id.btn_msg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.btn_msg:
                startActivity(new Intent(mContext, InfoListActivity.class));
                break;
        }
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so holding the key does not exit. Example: a press at
        // 10000 ms stores 10000; a press at 11500 (gap 1500, not over 2000) exits, while one at
        // 12500 would show the toast again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mExitTime) > 2000) {
                showToast("再按一次退出程序");
                mExitTime = currentTime;
            } else {
                // Cancels the login service's alarm, finishes with animation, then kills the
                // process; true is returned in both branches so the back key never reaches super.
                UserLoginService.startActionCancelAlarm(mContext);
                finishActivityWithAnimaion();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listens for Wi-Fi state, network state and connectivity broadcasts, with the filter at the
     * highest priority.
     */
    private void rigesterReceiver() {
        mNetReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before initView registered the receiver.
        if (mNetReceiver != null)
            unregisterReceiver(mNetReceiver);
    }
}
