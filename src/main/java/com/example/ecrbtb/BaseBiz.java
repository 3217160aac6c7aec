/*
 * Each Biz reads login and role values from one preferences file, queries the local xUtils
 * database for cached rows and sends form posts through RetrofitClient. The context sits in a
 * static field that all instances share, and each non-null context overwrites it. Pricing flows
 * through four steps: handlerProductPrice picks the rules, quantity and base price, getStepPrice
 * chooses the tier, and the sale-mode formatters build the text. The init methods load cached
 * configuration rows, and three of them also hand the row to MyApplication.
 */
package com.example.ecrbtb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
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
import com.example.ecrbtb.utils.MoneyUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Base of every Biz: the preferences that hold the login, the local database, Gson, and the
 * requests to the server.
 */
public class BaseBiz {
    /**
     * Static, so every instance shares it; a null context keeps the one set by an earlier
     * instance.
     */
    protected static Context mContext;
    protected SharedPreferences prefer;
    protected DbManager db;
    protected Gson mGson;
    protected Proprietor proprietor;

    public BaseBiz(Context context) {
        if (context != null) {
            // The application context is preferred so the static field does not hold on to an
            // activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        prefer = mContext.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        // The DAO config comes from MyApplication, which must have built it in its onCreate first.
        db = x.getDb(MyApplication.getDaoConfig());
        mGson = new Gson();
        // The proprietor row is loaded once per instance; initProprietor reloads it.
        initProprietor();
    }

    /** Posts the form to Constants.API_URL + url (or to url when it is absolute). */
    protected void baseOkHttpRequest(String url, HashMap<String, String> params, IDataResponse<String> response) {
        RetrofitClient.getInstance(mContext).post(url, params, response);
    }

    protected void baseOkHttpRequest(String baseUrl, String url, HashMap<String, String> params, IDataResponse<String> response) {
        // baseUrl and url are joined as they are, with no separator added.
        RetrofitClient.getInstance(mContext).post(baseUrl + url, params, response);
    }

    protected void baseOkHttpDownload(String url, CallBack callBack) {
        // Each download runs on a new thread.
        new DownloadThread(mContext, url, callBack).start();
    }

    public boolean tableIsExist(String tableName) {
        try {
            // Counts the sqlite_master rows of type 'table' with this name; the name is bound as
            // an argument, not spliced into the SQL.
            SqlInfo sql = new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?");
            sql.addBindArg(new KeyValue("name", tableName));
            Cursor cursor = db.execQuery(sql);
            try {
                // True only when a count row exists and is above 0. The cursor is closed in every
                // case, and a database error reads as false.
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
        // Logged in means a non-empty token is saved; a missing key gives "" and so false.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return prefer.getString("token", "");
    }

    public String getStoreToken() {
        return prefer.getString("store_token", "");
    }

    public int getStoreId() {
        // Missing keys read as 0 or "", so callers see 0 before any login has saved an id.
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
        try {
            return db.selector(Store.class).where("StoreId", "=", getStoreId()).findFirst();
        } catch (DbException e) {
            return null;
        }
    }

    public Manager getManager() {
        try {
            return db.selector(Manager.class).where("ManagerId", "=", getManagerId()).findFirst();
        } catch (DbException e) {
            return null;
        }
    }

    public int getShoppingCartNum() {
        return prefer.getInt("cart_num", 0);
    }

    public void saveShoppingCartNum(int num) {
        // commit() writes synchronously, so the value is stored by the time this returns.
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
        // Only a saved fk_flag equal to the Supplier index sets the flag; every other value clears
        // it. Call this again after saveFkFlag for a change to take effect.
        Constants.IS_SUPPLIER_LOGIN = getFkFlag() == FkFlagEnum.Supplier.getIndex();
    }

    public void saveCustomizedFlag(boolean customized) {
        prefer.edit().putBoolean("customized_flag", customized).commit();
    }

    public void initCustomized() {
        // Copies the saved flag into Constants; false when it was never saved.
        Constants.IS_CUSTOMIZED = prefer.getBoolean("customized_flag", false);
    }

    /** The local price rules of one goods of the cart. */
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        try {
            // Matches all three ids; returns null when the query fails.
            return db.selector(PriceRules.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            return null;
        }
    }

    /******************** 价格 **********************/

    /** IsSingle is "1" (or "true") for a product with one goods only. */
    public boolean isSingle(String single) {
        // Trims before comparing, so " 1 " and "TRUE" count as single; null, "" and "0" do not.
        return !TextUtils.isEmpty(single) && ("1".equals(single.trim()) || "true".equalsIgnoreCase(single.trim()));
    }

    /**
     * The step price for a quantity: the rule whose range [MinQuantity, MaxQuantity] (MaxQuantity 0:
     * open) holds num; below every rule the lowest one; without rules defaultPrice.
     */
    public double getStepPrice(List<PriceRules> rules, int num, double defaultPrice) {
        if (rules == null || rules.isEmpty()) return defaultPrice;
        PriceRules lowest = null;
        for (PriceRules rule : rules) {
            // The first rule whose range holds num wins, so overlapping ranges resolve by list
            // order. E.g. with rules {1-9: 10, 10-open: 8} and num 12, the first fails (12 > 9)
            // and the second matches, giving 8.
            if (num >= rule.MinQuantity && (rule.MaxQuantity <= 0 || num <= rule.MaxQuantity)) return rule.Price;
            // Tracks the rule with the smallest MinQuantity in case none matches.
            if (lowest == null || rule.MinQuantity < lowest.MinQuantity) lowest = rule;
        }
        // With the rules above and num 0 nothing matches and 0 < 1, so the lowest tier's 10 is
        // returned. With only {5-9: 10} and num 12 nothing matches and 12 is not below 5, so the
        // result is defaultPrice.
        return num < lowest.MinQuantity ? lowest.Price : defaultPrice;
    }

    /** Unit price text of a listed product at its cart quantity (or its minimum batch). */
    public String handlerProductPrice(Product product) {
        // A multi-goods product with a real price spread shows only the range: MinPrice 3 and
        // MaxPrice 5 give "¥", formatted 3, "~", formatted 5. Single products, equal prices or a
        // MinPrice of 0 fall through to the tiered price.
        if (!isSingle(product.IsSingle) && product.MaxPrice > product.MinPrice && product.MinPrice > 0) {
            return "¥" + MoneyUtil.moneyFormat2(product.MinPrice) + "~" + MoneyUtil.moneyFormat2(product.MaxPrice);
        }
        List<PriceRules> rules = product.PriceRule;
        if (rules == null || rules.isEmpty()) {
            // Rules sent with the product win. Otherwise the cached rules for its goods are used,
            // keyed by GoodsId or, when that is 0, by ProductGoodsId.
            rules = findPriceRulesById(product.SupplierId, product.ProductId, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        }
        // Uses the cart quantity, else the minimum batch, and never less than 1: ProductNum 0 with
        // MinQuantity 0 prices one unit.
        int num = product.ProductNum > 0 ? product.ProductNum : Math.max(product.MinQuantity, 1);
        // The first positive of SalesPrice and Price; otherwise MinPrice, which may be 0.
        double base = product.SalesPrice > 0 ? product.SalesPrice : product.Price > 0 ? product.Price : product.MinPrice;
        double price = getStepPrice(rules, num, base);
        // Deduction goods show money only; all others are formatted by sale mode.
        return product.IsDeduction == 1 ? getDeductionPrice(price, product.SalesIntegral)
                : getRulesBySaleMode(product.SaleMode, price, product.SalesIntegral);
    }

    /** Total text: "¥P+N积分", "N积分" or "¥P" ("¥0.00" when both are 0). */
    public String getPriceRules(double price, int integral) {
        // E.g. price 12.5 and integral 30 give money plus "+30积分", while price 0 and integral 30
        // give "30积分".
        if (price > 0 && integral > 0) return "¥" + MoneyUtil.moneyFormat2(price) + "+" + integral + "积分";
        if (integral > 0) return integral + "积分";
        // A zero or negative price with no points prints as zero money.
        return "¥" + MoneyUtil.moneyFormat2(price > 0 ? price : 0);
    }

    /** A deduction goods is paid in money; its points only deduct at settlement. */
    public String getDeductionPrice(double price, int integral) {
        return "¥" + MoneyUtil.moneyFormat2(price);
    }

    /** The deduction rule of a goods. */
    public String getRulesByDeduction(double price, int integral) {
        // Money plus a note of how many points can deduct; the points are not subtracted from the
        // price.
        return "¥" + MoneyUtil.moneyFormat2(price) + "，可用" + integral + "积分抵扣";
    }

    /** Sale mode 1: points only; 2: money plus points; otherwise money only. */
    public String getRulesBySaleMode(int saleMode, double price, int integral) {
        switch (saleMode) {
            case 1:
                // Mode 1 ignores the price, and mode 2 prints both parts even when either is 0.
                return integral + "积分";
            case 2:
                return "¥" + MoneyUtil.moneyFormat2(price) + "+" + integral + "积分";
            default:
                return "¥" + MoneyUtil.moneyFormat2(price);
        }
    }

    /******************** 本地缓存的配置 **********************/

    public CoreConfig initCoreConfig() {
        // Reads the first cached row (null if there is none) and hands it to MyApplication, whose
        // getter calls this again while its copy is null.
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

    /**
     * Unlike the other init methods, this one stores the dealer neither in a field nor in
     * MyApplication.
     */
    public Dealer initDealer() {
        return findFirst(Dealer.class);
    }

    private <T> T findFirst(Class<T> cls) {
        try {
            // Every database error becomes null, so callers cannot tell an empty table from a
            // failed read.
            return db.findFirst(cls);
        } catch (DbException e) {
            return null;
        }
    }
}
