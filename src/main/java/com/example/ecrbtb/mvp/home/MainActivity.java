/*
 * Hosts the home screen: a bottom tab bar built from a footbar list that the presenter filters,
 * and up to five top-level fragments that are swapped in one container. A tab selection goes
 * through switchTab, which sends logged-out users to login for three tabs, creates the fragment
 * for the tab's keyword on first use, and hands it to switchFragment to hide the visible fragment
 * and add or show the new one. mCurrentTag, the class name of the visible fragment, is the shared
 * state: the show and switch methods write it, onSaveInstanceState saves it, and initInstanceState
 * uses it to restore the view. EventBus subscribers rebuild the bar, update the cart badge, move
 * the selection, toggle the bar's visibility and reload core config after login.
 */
package com.example.ecrbtb.mvp.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.BackToFirstFragmentEvent;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.InitCoreConfigSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.TabControlEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.FirstCategoryFragment;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.mvp.home.presenter.HomePresenter;
import com.example.ecrbtb.mvp.home.view.IHomeView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.receiver.NetworkConnectChangedReceiver;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.nordenia.tint.SystemBarTintManager;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionsActivity implements IHomeView {

    /**
     * Used both as the storage permission request code in initView and as the request code that
     * onActivityResult treats as a scan result.
     */
    private static final int REQUECT_CODE_FILESTORAGE = 1;

    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;
    @InjectView(R.id.bottom_layout)
    LinearLayout mBottomLayout;

    /**
     * Fixed slots matching switchTab and initInstanceState: 0 Home, 1 Category, 2 FastOrder, 3
     * Cart, 4 StoreCenter. A slot stays null until its tab is first opened or its fragment is
     * found again after recreation.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * Empty until the first switch. switchFragment reads it through findFragment to know which
     * fragment to hide.
     */
    private String mCurrentTag = "";
    private static final String STATE_FRAGMENT_SHOW = "show_fragment";
    /**
     * Time of the last back press on the first tab. Starting at 0 means the first press always
     * shows the exit toast.
     */
    private long mExitTime = 0;

    /**
     * Stays null until initFootBar runs. While it is null, initBottomBar leaves the existing tabs
     * alone and only resets the listener.
     */
    private List<FootBar> mFootBars;
    private HomePresenter mHomePresenter;
    private NetworkConnectChangedReceiver mNetReceiver;  //网络广播接收者

    @Override
    protected BasePresenter initPresenter() {
        // Kept as its concrete type because this class calls HomePresenter methods the base type
        // lacks.
        mHomePresenter = new HomePresenter(this);
        return mHomePresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding mDataBinding) {
        registerNetReceiver();     //注册网络接收者

        // Both callbacks are empty, so granting or refusing storage access changes nothing in this
        // activity.
        checkPermissions(REQUECT_CODE_FILESTORAGE, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResults) {

            }

            @Override
            public void onFailure() {

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        // A fresh start selects bar position 0. switchTab reads mBottomBar.getItem(0), so the bar
        // must already hold a tab there.
        if (savedInstanceState == null) {
            switchTab(0, 0);
        } else {
            String saveTag = savedInstanceState.getString(STATE_FRAGMENT_SHOW);// 恢复 保存的状态
            // fragments are added with their full class name as tag
            mFragments[0] = findFragment(FirstHomeFragment.class.getName());
            mFragments[1] = findFragment(FirstCategoryFragment.class.getName());
            mFragments[2] = findFragment(FirstQuickOrderFragment.class.getName());
            mFragments[3] = findFragment(FirstShoppingFragment.class.getName());
            mFragments[4] = findFragment(FirstMerchantFragment.class.getName());
            // A null or empty saved tag falls back to the home fragment's class name.
            if (TextUtils.isEmpty(saveTag)) {
                saveTag = FirstHomeFragment.class.getName();
            }
            // Shows the restored fragment whose class name matches the tag and hides every other
            // restored fragment that is added.
            showFragment(saveTag);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_FRAGMENT_SHOW, mCurrentTag); // 保存当前fragment的状态
        super.onSaveInstanceState(outState);
    }


    @Override
    public Context getMainContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        initCoreConfig();
        initFootBar();
    }

    /**
     * 初始化FootBar数据
     */
    private void initFootBar() {
        // Builds the bar from the presenter's initial list at once. A later HomeFootBarEvent
        // replaces it with a newly fetched list.
        mFootBars = mHomePresenter.screentFootBar(mHomePresenter.initFootBar());
        initBottomBar();
    }

    /**
     * 初始化BottomBar
     */
    private void initBottomBar() {
        // clearItem runs only when a list exists, so a non-null list fully replaces the previous
        // tabs.
        if (mFootBars != null) {
            mBottomBar.clearItem();
            for (FootBar footBar : mFootBars) {
                BottomBarTab barTab;
                // The keyword picks the icons. Any keyword not listed here, such as "Home", gets
                // the home icons.
                switch (footBar.Keyword) {
                    case "Category":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_category_24dp, R.mipmap.goods_divide_select);
                        break;
                    case "FastOrder":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_quick_order_24dp, R.mipmap.quick_order_select);
                        break;
                    case "Cart":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_cart_24dp, R.mipmap.cart_icon_select);
                        // The cart tab's badge starts from the stored count. setCartNum keeps it
                        // current afterwards.
                        barTab.setUnreadCount(mHomePresenter.getShoppingCartNum());
                        break;
                    case "StoreCenter":
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_merchant_24dp, R.mipmap.user_center_select);
                        break;
                    default:
                        barTab = new BottomBarTab(getMainContext(), null, footBar.Name, R.drawable.ic_home_24dp, R.mipmap.home_select);
                        break;
                }
                if (barTab != null) {
                    if (!StringUtils.isEmpty(footBar.Keyword)) {
                        // Tagging the tab with its keyword lets switchTab and setCartNum find it
                        // by meaning rather than by position. A tab with an empty keyword gets no
                        // tag and is treated as "Home".
                        barTab.setTag(footBar.Keyword);
                    }
                    mBottomBar.addItem(barTab);
                }
            }
        }
        // Set again on every rebuild, so selections always route through switchTab.
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                switchTab(position, prePosition);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * 切换Tab
     *
     * @param position
     * @param prePosition
     */
    public void switchTab(int position, int prePosition) {
        String tag;
        // position indexes the current bar items, whose order comes from the footbar list.
        BottomBarTab barTab = mBottomBar.getItem(position);
        if (barTab.getTag() != null) {
            tag = barTab.getTag().toString();
        } else {
            tag = "Home";
        }
        // Example: tapping Cart at position 3 while logged out, coming from position 0, opens
        // LoginActivity and selects position 0 again instead of showing the cart.
        if ((tag.equals("FastOrder") || tag.equals("Cart") || tag.equals("StoreCenter"))
                && !mHomePresenter.isLogin()) {
            startActivity(new Intent(getMainContext(), LoginActivity.class));
            setCurrentTab(prePosition);
        } else {
            // A keyword not matched below keeps slot 0. That shows the home fragment only if it
            // already exists, because switchFragment ignores null.
            int slot = 0;
            switch (tag) {
                case "Home":
                    slot = 0;
                    if (mFragments[0] == null) {
                        mFragments[0] = FirstHomeFragment.newInstance();
                    }
                    break;
                case "Category":
                    slot = 1;
                    if (mFragments[1] == null) {
                        mFragments[1] = FirstCategoryFragment.newInstance(0);
                    }
                    break;
                case "FastOrder":
                    slot = 2;
                    if (mFragments[2] == null) {
                        mFragments[2] = FirstQuickOrderFragment.newInstance();
                    }
                    break;
                case "Cart":
                    slot = 3;
                    if (mFragments[3] == null) {
                        mFragments[3] = FirstShoppingFragment.newInstance();
                    }
                    break;
                case "StoreCenter":
                    slot = 4;
                    if (mFragments[4] == null) {
                        mFragments[4] = FirstMerchantFragment.newInstance();
                    }
                    break;
                default:
                    break;
            }
            // The fragment shown is picked by the tab's keyword, so the bar order need not match
            // the slot order of mFragments.
            switchFragment(mFragments[slot]);
        }
    }

    /**
     * 设置当前选中的tab
     *
     * @param position
     */
    private void setCurrentTab(int position) {
        int index = position;
        // Out-of-range positions fall back to 0. Example: position 4 on a three-tab bar selects
        // position 0.
        if (index >= mBottomBar.getItemSize()) {
            index = 0;
        }
        mBottomBar.setCurrentItem(index);
    }

    /***
     * 显示Fragment
     *
     * @param tag
     */
    public void showFragment(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        // Matches by class name, so each class has at most one fragment here. Only fragments
        // already added are hidden.
        for (SupportFragment fragment : mFragments) {
            if (fragment != null) {
                String mTag = fragment.getClass().getName();
                if (mTag.equals(tag)) {
                    // mCurrentTag changes only when a restored fragment matches the tag. Otherwise
                    // it keeps its old value.
                    mCurrentTag = mTag;
                    transaction.show(fragment);
                } else if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commit();
    }

    /**
     * 切换Fragment
     *
     * @param showFragment
     */
    public void switchFragment(SupportFragment showFragment) {
        // Finds the visible fragment through the tag it was added under.
        SupportFragment toFragment = findFragment(mCurrentTag);
        // Selecting the fragment already shown builds no transaction, so a repeat selection has no
        // visible effect.
        if (showFragment != null && toFragment != showFragment) {
            // Set before the add so the fragment is registered under its class name, which is the
            // tag initInstanceState and later findFragment calls look up.
            mCurrentTag = showFragment.getClass().getName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
            if (toFragment != null && toFragment.isAdded()) {
                transaction.hide(toFragment);
            }
            // The first display adds the fragment to fl_container. Later displays only show it,
            // which keeps its existing state.
            if (!showFragment.isAdded()) {
                transaction.add(R.id.fl_container,
                        showFragment, mCurrentTag);
            } else {
                transaction.show(showFragment);
            }
            transaction.commit();
        }
    }

    /**
     * 初始化核心配置
     */
    private void initCoreConfig() {
        // Runs from initData and again after a successful login, so config, footbar and cart count
        // are requested again under the new login.
        GetCoreConfigService.startActionGetCoreConfig(mContext);  // 获取核心配置表
        GetCoreConfigService.startActionGetFootBar(mContext);     // 获取FootBar
        GetCoreConfigService.startActionGetCartCount(mContext);   // 获取购物车数量
        UserLoginService.startActionUserLogin(mContext, true);
    }

    /**
     * 注册网络接收者
     */
    private void registerNetReceiver() {
        mNetReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        // The highest priority puts this receiver first when these broadcasts are delivered in
        // order.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetReceiver, filter);
    }

    /**
     * 设置购物车数量
     */
    private void setCartNum() {
        // Found by the "Cart" tag set in initBottomBar. If the current footbar list has no cart
        // tab, no badge is updated.
        BottomBarTab cartBarTab = mBottomBar.getItem("Cart");
        if (cartBarTab != null) {
            cartBarTab.setUnreadCount(mHomePresenter.getShoppingCartNum());
        }
    }

    /**
     * 核心配置初始化成功事件
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull InitCoreConfigSuccessEvent event) {
        if (!isFinishing()) {
        }
    }

    /**
     * 登录事件
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Only a successful login triggers a reload. A logout event does nothing here.
        if (event.isLogin) {
            initCoreConfig();
        }
    }

    /**
     * 获取FootBar事件
     *
     * @param event
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull HomeFootBarEvent event) {
        // Replaces the whole bar with the new filtered list and selects position 0, so the user's
        // previous tab selection is lost.
        mFootBars = mHomePresenter.screentFootBar(event.footBarList);
        initBottomBar();
        setCurrentTab(0);
    }

    /**
     * 购物车事件监听
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull ShoppingCartEvent event) {
        // A logged-out user always gets 0. Otherwise a reset event sets the count outright and any
        // other event adds its delta. Example: stored 3 with a non-reset num of 2 gives 5, and num
        // -1 gives 2.
        int cartNum = 0;
        if (mHomePresenter.isLogin()) {
            if (event.isReset) {
                cartNum = event.num;
            } else {
                cartNum = mHomePresenter.getShoppingCartNum() + event.num;
            }
        }
        // Saved before the badge refresh because setCartNum reads the count back from the
        // presenter.
        mHomePresenter.saveShoppingCartNum(cartNum);
        setCartNum();
    }

    /**
     * Tab切换事件
     *
     * @param event
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Posted to run on a later main-loop pass, so the selection changes after the current
        // event delivery has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setCurrentTab(event.position);
            }
        });
    }

    /**
     * Tab显示隐藏事件
     *
     * @param event
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onTabControlEvent(TabControlEvent event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mBottomLayout.setVisibility(event.visibility);
            }
        });
    }

    /**
     * 刷新购物车事件
     *
     * @param event
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onUpdateCartEvent(UpdateCartEvent event) {
        // Only sets a flag on the application object. The cart badge itself is not changed here.
        MyApplication.getInstance().setUpdateTabArray(5, true);
    }

    /**
     * 回到第一页事件
     *
     * @param event
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull BackToFirstFragmentEvent event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setCurrentTab(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == REQUECT_CODE_FILESTORAGE) {
            // A successful result with result_type 1 posts the scanned string as a
            // ScanResultEvent. Type 2 shows a failure toast, and every other type is ignored.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getInt("result_type") == 1) {
                            String result = bundle.getString("result_string");
                            EventBus.getDefault().post(new ScanResultEvent(result));
                        } else if (bundle.getInt("result_type") == 2) {
                            ToastUtils.showNormalToast(this, "解析二维码失败");
                        }
                    }
                }
            }
        }
    }


    //双击退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on any tab other than the first returns to position 0. On the first tab it starts
        // the double-press exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mBottomBar.getCurrentItemPosition() == 0) {
                long currentTime = System.currentTimeMillis();
                // Example: presses at 10000 ms and 11500 ms differ by 1500, which is not over
                // 2000, so the app exits. A second press at 12500 ms would only toast again and
                // reset the timer.
                if ((currentTime - mExitTime) > 2000) {
                    showToast("再按一次退出程序");
                    mExitTime = currentTime;
                } else {
                    //退出前取消定时任务
                    UserLoginService.startActionCancelAlarm(mContext);
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } else {
                setCurrentTab(0);
            }
            // Every first back press is consumed, so the base class never handles back for this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never ran, so there is no registered
        // receiver to unregister.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
    }
}
