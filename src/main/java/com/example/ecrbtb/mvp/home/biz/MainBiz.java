/*
 * Fetches site configuration, the footer menu, cart and order counts, the site proprietor and
 * registration protocols from Route.axd service methods, and stores several of the results in the
 * local database so they can be read back later. Every request method builds a parameter map,
 * passes it to baseOkHttpRequest with an IDataResponse callback, parses the string with Gson and
 * reports the outcome to a MyResponseListener. Most stored types are replaced by deleting the
 * table and then saving; registration protocols are replaced per registration flag instead. Two
 * requests chain another one: requestWebsite waits on requestOverallWebsite, and
 * requestStoreOrderCount waits on requestOrderCounts. requestFootBar reads the inherited
 * proprietor field directly, so that field must be set before it is called.
 */
package com.example.ecrbtb.mvp.home.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

@SuppressWarnings("unchecked")
public class MainBiz extends BaseBiz {
    /**
     * Public, but getInstance is the way to reach the one shared instance that the holder class
     * creates.
     */
    public MainBiz(Context mContext) {
        super(mContext);
    }

    public static MainBiz getInstance(Context mContext) {
        // The context is stored before SingletonHolder is touched because the holder's class
        // initialization runs on first access and builds INSTANCE with whatever mContext holds at
        // that moment. A null argument keeps the previous context, and later calls only replace
        // the static context, never the instance.
        if (mContext != null) {
            MainBiz.mContext = mContext;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取商城核心配置
     */
    public void requestCoreConfig(final MyResponseListener<CoreConfig> listener) {
        // GroupName Wholesale with ModuleKey Order selects the order settings from
        // vast.core.config.get; requestIntegralRule and requestWebsite call the same method with
        // other module keys.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Order");

        baseOkHttpRequest("Route.axd?method=vast.core.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is the config object itself, not a SuccessResponse wrapper. An empty
                // body makes Gson return null, which skips the save but is still handed to
                // onResponse.
                CoreConfig coreConfig = mGson.fromJson(data, CoreConfig.class);
                if (coreConfig != null) {
                    updateCoreConfig(coreConfig);
                }
                listener.onResponse(coreConfig);
            }

            @Override
            public void onError(String msg) {
                // The transport message is not passed on; the listener receives an empty string.
                listener.onError("");
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    private void updateCoreConfig(CoreConfig coreConfig) {
        if (coreConfig != null) {
            try {
                // Deleting every row first keeps the table down to a single CoreConfig; if the
                // delete throws, the save is skipped and the old row stays.
                db.delete(CoreConfig.class);
                db.save(coreConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取积分兑换规则
     */
    public void requestIntegralRule(final MyResponseListener<IntegralRule> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Integraltion");

        baseOkHttpRequest("Route.axd?method=vast.core.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Same shape as requestCoreConfig: a bare IntegralRule body, and a null result is
                // reported without being saved.
                IntegralRule integralRule = mGson.fromJson(data, IntegralRule.class);
                if (integralRule != null) {
                    updateIntegralRule(integralRule);
                }
                listener.onResponse(integralRule);
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    private void updateIntegralRule(IntegralRule integralRule) {
        if (integralRule != null) {
            try {
                db.delete(IntegralRule.class);
                db.save(integralRule);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取商家站点信息
     */
    public void requestWebsite(final MyResponseListener<WebSite> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("GroupName", "Wholesale");
        hm.put("ModuleKey", "Website");

        baseOkHttpRequest("Route.axd?method=vast.core.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(final String data) {
                // The Wholesale website config may be null here, and it is reported only after the
                // Overall request has finished, whether that request succeeds or fails.
                final WebSite webSite = mGson.fromJson(data, WebSite.class);
                requestOverallWebsite(new MyResponseListener<WebSite>() {
                    @Override
                    public void onResponse(WebSite overall) {
                        // The Overall ImageDomain replaces the Wholesale one and also sets the
                        // global Constants.IMAGE_URL. When the Overall result is null or has an
                        // empty ImageDomain, IMAGE_URL keeps its previous value.
                        if (overall != null && !TextUtils.isEmpty(overall.ImageDomain)) {
                            if (webSite != null) {
                                webSite.ImageDomain = overall.ImageDomain;
                            }
                            String imageDomain;
                            if (overall.ImageDomain.startsWith("http://") || overall.ImageDomain.startsWith("https://")) {
                                imageDomain = overall.ImageDomain;
                            } else {
                                imageDomain = "http://" + overall.ImageDomain;
                            }
                            if (!imageDomain.endsWith("/")) {
                                imageDomain += "/";
                            }

                            Constants.IMAGE_URL = imageDomain;
                        }
                        // This save runs after requestOverallWebsite has already saved its own row, and
                        // updateWebsite clears the table first. The row left stored is therefore
                        // this merged Wholesale config, not the Overall one.
                        if (webSite != null) {
                            updateWebsite(webSite);
                        }
                        listener.onResponse(webSite);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // When the Overall request fails, the Wholesale config is still saved and
                        // delivered through onResponse, so requestWebsite reports onError only
                        // when its own request fails.
                        if (webSite != null) {
                            updateWebsite(webSite);
                        }
                        listener.onResponse(webSite);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    private void updateWebsite(WebSite webSite) {
        if (webSite != null) {
            try {
                db.delete(WebSite.class);
                db.save(webSite);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取商家站点信息
     */
    public void requestOverallWebsite(final MyResponseListener<WebSite> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // The Overall group with v 2.0 on vast.core.role.config.get returns a SuccessResponse
        // wrapper, unlike the bare body that requestWebsite parses.
        hm.put("GroupName", "Overall");
        hm.put("ModuleKey", "Website");
        hm.put("v", "2.0");

        baseOkHttpRequest("Route.axd?method=vast.core.role.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(final String data) {
                SuccessResponse<WebSite> webSiteResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<WebSite>>() {
                }.getType());
                // Success false goes to onError with the server Message, or with an empty string
                // when nothing could be parsed.
                if (webSiteResponse != null && webSiteResponse.Success) {
                    updateWebsite(webSiteResponse.Content);
                    listener.onResponse(webSiteResponse.Content);
                } else {
                    listener.onError(webSiteResponse != null ? webSiteResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }


            @Override
            public void onComplete(String s) {
            }
        });
    }

    /**
     * 获取底部菜单栏
     */
    public void requestFootBar(final MyResponseListener<List<FootBar>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // proprietor is read without a null check, so the inherited field must be populated before
        // this request is made.
        hm.put("FKId", String.valueOf(proprietor.FKId));
        hm.put("FKFlag", String.valueOf(proprietor.FKFlag));
        hm.put("FKWay", String.valueOf(proprietor.FKFlag));

        baseOkHttpRequest("Route.axd?method=vast.theme.footbar.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<FootBar>> webSiteResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<FootBar>>>() {
                }.getType());
                if (webSiteResponse != null && webSiteResponse.Success) {
                    // Only a successful response replaces the stored footer rows; a failure leaves
                    // the rows that getLocalFootBar reads untouched.
                    updateFootBar(webSiteResponse.Content);
                    listener.onResponse(webSiteResponse.Content);
                } else {
                    listener.onError(webSiteResponse != null ? webSiteResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    /**
     * 获取本地保存的底部菜单栏
     */
    public List<FootBar> getLocalFootBar() {
        List<FootBar> list = null;
        try {
            // Returns null when the read throws; otherwise it returns whatever findAll yields for
            // the table.
            list = db.findAll(FootBar.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void updateFootBar(List<FootBar> footBarList) {
        // A null list leaves the table as it is, while an empty list clears it; the rows are then
        // saved one at a time.
        if (footBarList != null) {
            try {
                db.delete(FootBar.class);
                for (FootBar footBar : footBarList) {
                    db.save(footBar);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前用户的进货车数量
     */
    public void requestCartCount(final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // The cart is identified by the store token and the store id. FK_Id carries the supplier
        // id only when a supplier is logged in, and 0 otherwise.
        hm.put("Token", getStoreToken());
        hm.put("FKFlag", "2");
        hm.put("FK_Flag", "2");
        if (Constants.IS_SUPPLIER_LOGIN) {
            hm.put("FK_Id", String.valueOf(getSupplierId()));
        } else {
            hm.put("FK_Id", "0");
        }
        hm.put("UserId", String.valueOf(getStoreId()));

        baseOkHttpRequest("Route.axd?method=vast.order.cart.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is a bare integer; a non-null count is stored through
                // saveShoppingCartNum before the listener is told.
                Integer cartCountResponse = mGson.fromJson(data, Integer.class);
                if (cartCountResponse != null) {
                    saveShoppingCartNum(cartCountResponse);
                    listener.onResponse(cartCountResponse);
                } else {
                    listener.onError("获取进货车数量失败");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    /**
     * 获取当前商家的进行中的订单数量
     */
    public void requestStoreOrderCount(final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // FK_Flag 1 with the store id asks vast.order.store.count about the store;
        // requestSupplierOrderCount calls the same method with flag 2 and the supplier id.
        hm.put("FK_Flag", "1");
        hm.put("FK_id", "" + getStoreId());

        baseOkHttpRequest("Route.axd?method=vast.order.store.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                try {
                    // The body is a JSON array and only its first element is used. An empty array,
                    // a null parse result and a JSONException all fall through to the onError
                    // after the try block.
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        final OrderCount orderCount = new Gson().fromJson(jsonArray.get(0).toString(), OrderCount.class);
                        if (orderCount != null) {
                            // The first counts are extended with data from requestOrderCounts: its
                            // four resale and wholesale order and retreat fields replace those in
                            // the first element. For example, an OrderWholesaleCount of 3 from the
                            // second call overrides whatever the first call returned.
                            requestOrderCounts(new MyResponseListener<OrderCount>() {
                                @Override
                                public void onResponse(OrderCount data) {
                                    if (data != null) {
                                        orderCount.OrderResaleCount = data.OrderResaleCount;
                                        orderCount.OrderWholesaleCount = data.OrderWholesaleCount;
                                        orderCount.RetreatResaleCount = data.RetreatResaleCount;
                                        orderCount.RetreatWholesaleCount = data.RetreatWholesaleCount;
                                    }
                                    listener.onResponse(orderCount);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // A failed second request still delivers the first counts as a
                                    // success, only without the values from the second call.
                                    listener.onResponse(orderCount);
                                }
                            });

                            // Returning here stops the trailing onError from also firing once the
                            // chained request has been started.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onError("获取订单总数失败");
            }

            @Override
            public void onError(String msg) {
                // Unlike the config requests, the order count methods pass the transport message
                // on to the listener.
                listener.onError(msg);
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    /**
     * 获取当前商家的订单数量
     */
    public void requestOrderCounts(final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Version 2.0 of vast.store.order.counts returns a SuccessResponse wrapper;
        // requestStoreOrderCount uses only its four resale and wholesale fields.
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_id", "" + getStoreId());

        baseOkHttpRequest("Route.axd?method=vast.store.order.counts&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<OrderCount> cartCountResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderCount>>() {
                }.getType());
                if (cartCountResponse != null && cartCountResponse.Success) {
                    listener.onResponse(cartCountResponse.Content);
                } else {
                    listener.onError(cartCountResponse != null ? cartCountResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    /**
     * 获取供应商首页交易信息
     */
    public void requestSupplierOrderCounts(final MyResponseListener<SupplierMainCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // FK_Flag and FKWay set to 2, together with the supplier id, select the supplier-side deal
        // counts.
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("FK_Flag", "2");
        hm.put("FKWay", "2");

        baseOkHttpRequest("Route.axd?method=vast.order.deal.counts&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<SupplierMainCount> mainCountResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<SupplierMainCount>>() {
                }.getType());
                if (mainCountResponse != null && mainCountResponse.Success) {
                    listener.onResponse(mainCountResponse.Content);
                } else {
                    listener.onError(mainCountResponse != null ? mainCountResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    /**
     * 获取当前供应商的进行中的订单数量
     */
    public void requestSupplierOrderCount(final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "2");
        hm.put("FK_id", "" + getSupplierId());

        baseOkHttpRequest("Route.axd?method=vast.order.store.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        // Unlike the store variant, the first element is returned as it is, with
                        // no second request, and a null parse result is still reported through
                        // onResponse.
                        final OrderCount orderCount = new Gson().fromJson(jsonArray.get(0).toString(), OrderCount.class);
                        listener.onResponse(orderCount);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onError("获取订单总数失败");
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    /**
     * 根据当前域名获取站点所属信息
     */
    public void requestProprietor(final MyResponseListener<Proprietor> listener) {
        HashMap<String, String> hm = new HashMap<>();
        String domainStr = Constants.BASE_URL;
        if (!TextUtils.isEmpty(domainStr)) {
            int idx = domainStr.indexOf("://"); // after http:// or https://
            int endIdx = domainStr.endsWith("/") ? domainStr.length() - 1 : domainStr.length();
            domainStr = domainStr.substring(idx + 3, endIdx);
        }

        hm.put("Domain", domainStr);
        hm.put("Terminal", "h5");
        hm.put("v", "2.0");

        baseOkHttpRequest("Route.axd?method=vast.core.domain.getproprietordomain&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Proprietor>> proprietorResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<List<Proprietor>>>() {
                }.getType());
                // Only the first proprietor of a successful, non-empty list is saved and returned;
                // an empty or null list is treated as a failure.
                if (proprietorResponse != null && proprietorResponse.Success
                        && proprietorResponse.Content != null && !proprietorResponse.Content.isEmpty()) {
                    Proprietor proprietor = proprietorResponse.Content.get(0);
                    updateProprietor(proprietor);
                    listener.onResponse(proprietor);
                } else {
                    listener.onError(proprietorResponse != null ? proprietorResponse.Message : "");
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    private void updateProprietor(Proprietor proprietor) {
        if (proprietor != null) {
            try {
                db.delete(Proprietor.class);
                db.save(proprietor);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取注册协议（默认获取商家）
     */
    public void requestRegisterProtocol(final int registerFlag, final MyResponseListener<RegisterProtocol> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        // When the proprietor field is null, FKId falls back to getProprietorId and FKFlag falls
        // back to 2. A registerFlag of 2 requests the supplier protocol, and any other value
        // requests the store protocol.
        hm.put("FKId", String.valueOf(proprietor != null ? proprietor.FKId : getProprietorId()));
        hm.put("FKFlag", String.valueOf(proprietor != null ? proprietor.FKFlag : 2));
        hm.put("GroupName", "Roles");
        hm.put("ModuleKey", registerFlag == 2 ? "SupplierSetting" : "StoreSetting");

        baseOkHttpRequest("Route.axd?method=vast.core.role.config.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<RegisterProtocol> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<RegisterProtocol>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    updateRegisterProtocol(successResponse.Content, registerFlag);
                    listener.onResponse(successResponse.Content);
                } else {
                    // A missing or empty server Message is replaced with a fixed failure text.
                    String errorMsg = successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? successResponse.Message : "获取注册协议失败";
                    listener.onError(errorMsg);
                }
            }

            @Override
            public void onError(String msg) {
                listener.onError("");
            }

            @Override
            public void onComplete(String s) {
            }
        });
    }

    private void updateRegisterProtocol(RegisterProtocol registerProtocol, int registerFlag) {
        if (registerProtocol != null) {
            try {
                // Stamping the flag on the row lets getRegisterProtocol find it again. Deleting
                // only the rows with the same flag lets the store and supplier protocols be stored
                // side by side.
                registerProtocol.RegisterFlag = registerFlag;
                db.delete(RegisterProtocol.class, WhereBuilder.b("RegisterFlag", "=", registerFlag));
                db.save(registerProtocol);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取本地的注册协议
     *
     * @param registerFlag 1: 注册门店  2：注册供应商
     */
    public RegisterProtocol getRegisterProtocol(int registerFlag) {
        try {
            // Loads every protocol row and returns the first one whose RegisterFlag matches; it
            // returns null when none match or the read fails.
            List<RegisterProtocol> registerProtocols = db.findAll(RegisterProtocol.class);
            if (registerProtocols != null) {
                for (RegisterProtocol registerProtocol : registerProtocols) {
                    if (registerProtocol.RegisterFlag == registerFlag) {
                        return registerProtocol;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 内部静态类
     */
    private static class SingletonHolder {
        /**
         * Created on first access to this holder, which getInstance triggers after setting
         * mContext; class initialization guarantees that this creation runs only once.
         */
        private static MainBiz INSTANCE = new MainBiz(mContext);
    }
}
