package com.example.ecrbtb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.DownloadThread;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.google.gson.Gson;

import java.util.HashMap;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Base of every Biz: the preferences that hold the login, the local database, Gson, and the
 * requests to the server.
 */
public class BaseBiz {
    protected static Context mContext;
    protected SharedPreferences prefer;
    protected DbManager db;
    protected Gson mGson;
    protected Proprietor proprietor;

    public BaseBiz(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        prefer = mContext.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        db = x.getDb(MyApplication.getDaoConfig());
        mGson = new Gson();
        initProprietor();
    }

    /** Posts the form to Constants.API_URL + url (or to url when it is absolute). */
    protected void baseOkHttpRequest(String url, HashMap<String, String> params, IDataResponse<String> response) {
        RetrofitClient.getInstance(mContext).post(url, params, response);
    }

    protected void baseOkHttpRequest(String baseUrl, String url, HashMap<String, String> params, IDataResponse<String> response) {
        RetrofitClient.getInstance(mContext).post(baseUrl + url, params, response);
    }

    protected void baseOkHttpDownload(String url, CallBack callBack) {
        new DownloadThread(mContext, url, callBack).start();
    }

    public boolean tableIsExist(String tableName) {
        try {
            SqlInfo sql = new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?");
            sql.addBindArg(new KeyValue("name", tableName));
            Cursor cursor = db.execQuery(sql);
            try {
                return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (DbException e) {
            return false;
        }
    }

    /******************** 登录信息 **********************/

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return prefer.getString("token", "");
    }

    public String getStoreToken() {
        return prefer.getString("store_token", "");
    }

    public int getStoreId() {
        return prefer.getInt("store_id", 0);
    }

    public String getStoreName() {
        return prefer.getString("store_name", "");
    }

    public int getSupplierId() {
        return prefer.getInt("supplier_id", 0);
    }

    public String getSupplierName() {
        return prefer.getString("supplier_name", "");
    }

    public int getManagerId() {
        return prefer.getInt("manager_id", 0);
    }

    public Store getStore() {
        return findFirst(db.selector(Store.class).where("StoreId", "=", getStoreId()));
    }

    public Manager getManager() {
        return findFirst(db.selector(Manager.class).where("ManagerId", "=", getManagerId()));
    }

    public int getShoppingCartNum() {
        return prefer.getInt("cart_num", 0);
    }

    public void saveShoppingCartNum(int num) {
        prefer.edit().putInt("cart_num", num).commit();
    }

    public int getProprietorId() {
        return prefer.getInt("proprietor_id", 0);
    }

    public void saveProprietorId(int proprietorId) {
        prefer.edit().putInt("proprietor_id", proprietorId).commit();
    }

    public int getZoneId() {
        return prefer.getInt("zone_id", 0);
    }

    public void saveZoneId(int zoneId) {
        prefer.edit().putInt("zone_id", zoneId).commit();
    }

    public int getFkFlag() {
        return prefer.getInt("fk_flag", 0);
    }

    public void saveFkFlag(int fkFlag) {
        prefer.edit().putInt("fk_flag", fkFlag).commit();
    }

    /** The logged-in role decides which side of the app runs. */
    public void initConstans() {
        Constants.IS_SUPPLIER_LOGIN = getFkFlag() == FkFlagEnum.Supplier.getIndex();
    }

    public void saveCustomizedFlag(boolean customized) {
        prefer.edit().putBoolean("customized_flag", customized).commit();
    }

    public void initCustomized() {
        Constants.IS_CUSTOMIZED = prefer.getBoolean("customized_flag", false);
    }

    /******************** 本地缓存的配置 **********************/

    public CoreConfig initCoreConfig() {
        CoreConfig coreConfig = findFirst(CoreConfig.class);
        MyApplication.getInstance().setCoreConfig(coreConfig);
        return coreConfig;
    }

    public IntegralRule initIntegralRule() {
        IntegralRule integralRule = findFirst(IntegralRule.class);
        MyApplication.getInstance().setIntegralRule(integralRule);
        return integralRule;
    }

    public WebSite initWebSite() {
        WebSite webSite = findFirst(WebSite.class);
        MyApplication.getInstance().setWebSite(webSite);
        return webSite;
    }

    public Proprietor initProprietor() {
        proprietor = findFirst(Proprietor.class);
        return proprietor;
    }

    public Dealer initDealer() {
        return findFirst(Dealer.class);
    }

    private <T> T findFirst(Class<T> cls) {
        try {
            return db.findFirst(cls);
        } catch (DbException e) {
            return null;
        }
    }

    private <T> T findFirst(Selector<T> selector) {
        try {
            return selector.findFirst();
        } catch (DbException e) {
            return null;
        }
    }
}
