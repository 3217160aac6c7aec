/*
 * Sets up the database config and image loader at start, then restores the customized and supplier
 * flags from saved preferences. Configuration rows are cached in fields and loaded lazily: a
 * getter that finds null asks UserBiz to reload from the database, which writes back through the
 * matching setter. The other fields are plain holders that screens set and read. The tab flags
 * start all true, and screens set or clear them by index.
 */
package com.example.ecrbtb;

import android.app.Application;

import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.utils.NetStateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Sets the app up (database, image loading) and holds the state that screens share:
 * cached configuration, order counts, coupons and the flags that tell a tab to reload.
 */
public class MyApplication extends Application {
    /**
     * Set first in onCreate; null before the application is created.
     */
    private static MyApplication sInstance;
    private static DbManager.DaoConfig sDaoConfig;

    private CoreConfig mCoreConfig;
    private IntegralRule mIntegralRule;
    private WebSite mWebSite;
    private String mPayResultUrl;
    private OrderCount mStoreOrderCount;
    private OrderCount mSupplierOrderCount;
    private OrderCount mTradeOrderCount;
    private SupplierMainCount mSupplierMainCount;
    private List<Coupon> mCouponsList;
    /** One flag per tab or list that must reload the next time it shows. */
    private boolean[] mUpdateTabArray = new boolean[8];

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static DbManager.DaoConfig getDaoConfig() {
        return sDaoConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before everything below so code reached from onCreate can call getInstance().
        sInstance = this;
        // xUtils must be initialised before x.getDb is used.
        x.Ext.init(this);
        // Built before UserBiz is fetched below, because a BaseBiz opens the database from
        // getDaoConfig() when it is constructed; the file sits in the app's standard database
        // directory.
        sDaoConfig = new DbManager.DaoConfig().setDbName("ecrbtb.db").setDbVersion(1)
                .setDbDir(getDatabasePath("ecrbtb.db").getParentFile());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // All flags start true, so every tab loads the first time it shows.
        initUpdateTabArray();
        UserBiz userBiz = UserBiz.getInstance(this);
        // Restores the saved flags into Constants before any screen reads them.
        userBiz.initCustomized();
        userBiz.initConstans();
    }

    public boolean isNetWork() {
        return NetStateUtils.isNetworkConnected(this);
    }

    public void initUpdateTabArray() {
        for (int i = 0; i < mUpdateTabArray.length; i++) {
            mUpdateTabArray[i] = true;
        }
    }

    public boolean getUpdateTabArray(int index) {
        // index must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
        return mUpdateTabArray[index];
    }

    public void setUpdateTabArray(int index, boolean update) {
        mUpdateTabArray[index] = update;
    }

    public CoreConfig getCoreConfig() {
        if (mCoreConfig == null) {
            // Relies on initCoreConfig storing the row through setCoreConfig. With no cached row
            // the field stays null and the next call queries again.
            UserBiz.getInstance(this).initCoreConfig();
        }
        return mCoreConfig;
    }

    public void setCoreConfig(CoreConfig coreConfig) {
        mCoreConfig = coreConfig;
    }

    public IntegralRule getIntegralRule() {
        if (mIntegralRule == null) {
            // Same lazy load as getCoreConfig.
            UserBiz.getInstance(this).initIntegralRule();
        }
        return mIntegralRule;
    }

    public void setIntegralRule(IntegralRule integralRule) {
        mIntegralRule = integralRule;
    }

    public WebSite getWebSite() {
        if (mWebSite == null) {
            // Same lazy load as getCoreConfig.
            UserBiz.getInstance(this).initWebSite();
        }
        return mWebSite;
    }

    public void setWebSite(WebSite webSite) {
        mWebSite = webSite;
    }

    public String getPayResultUrl() {
        return mPayResultUrl;
    }

    public void setPayResultUrl(String payResultUrl) {
        mPayResultUrl = payResultUrl;
    }

    public OrderCount getStoreOrderCount() {
        return mStoreOrderCount;
    }

    public void setStoreOrderCount(OrderCount orderCount) {
        mStoreOrderCount = orderCount;
    }

    public void setSupplierOrderCount(OrderCount orderCount) {
        mSupplierOrderCount = orderCount;
    }

    public void setTradeOrderCount(OrderCount orderCount) {
        mTradeOrderCount = orderCount;
    }

    public SupplierMainCount getSupplierMainCount() {
        return mSupplierMainCount;
    }

    public void setSupplierMainCount(SupplierMainCount mainCount) {
        mSupplierMainCount = mainCount;
    }

    public void setCouponsList(List<Coupon> couponsList) {
        mCouponsList = couponsList;
    }

    public List<Coupon> getCouponsList() {
        return mCouponsList;
    }
}
