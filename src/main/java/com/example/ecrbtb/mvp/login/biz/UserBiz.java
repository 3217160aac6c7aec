/*
 * Handles login, registration, password and profile requests for the two account kinds, the store
 * (agent) and the supplier, and keeps the local session in SharedPreferences, the xUtils database
 * and static Constants fields. A login request first checks the user name and password, which
 * returns a passport token or a list of accounts. That token is then exchanged for a
 * LoginResponse, whose role and manager are written locally by storeLoginSuccess or
 * supplierLoginSuccess. In non-customized builds the previous session is cleared with
 * exitStoreLogin or exitSupplierLogin before the new one is saved, because those methods drop the
 * tables the save writes into. The other requests send a form map through the inherited
 * baseOkHttpRequest and parse the JSON reply with Gson.
 */
package com.example.ecrbtb.mvp.login.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreLoginResponse;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.UpdateResponse;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.ChangePassResponse;
import com.example.ecrbtb.mvp.merchant.bean.ChangePayPassResponse;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.TagAliasOperatorHelper;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * A single shared instance is used, obtained through getInstance; the public constructor still
 * allows separate instances, which share the same static mContext.
 */
public class UserBiz extends BaseBiz {

    /**
     * Static so that the lazily created singleton and every callback can use it; it holds the
     * application context, so it is not tied to any Activity's lifecycle.
     */
    private static Context mContext;

    public UserBiz(Context context) {
        super(context);
    }

    /**
     * Each call with a non-null context replaces mContext. Only the first access to
     * SingletonHolder builds the instance, so the constructor gets whatever mContext holds at that
     * moment, including null if the first call passed null.
     */
    public static UserBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        // Reading SingletonHolder.INSTANCE makes the JVM initialize the holder class once, which
        // gives lazy creation without explicit locking.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Built during class initialization from the current static mContext; later changes to
         * mContext still reach code that reads the static field, but they do not reach the
         * constructor again.
         */
        private static UserBiz INSTANCE = new UserBiz(mContext);
    }

    /**
     * 用户登录
     *
     * @param loginFlag     1、代理商登录；2、供应商登录
     * @param userName
     * @param password
     * @param loginListener
     */
    public void requetLogin(final int loginFlag, String userName, String password, final OnLoginListener loginListener) {
        // Login runs in two stages: verification, then a token login chosen by loginFlag and the
        // type of the verified data. Every failure path ends in loginFailed, and an empty error
        // text is replaced with the generic message.
        requstVerifyLogin(loginFlag, userName, password, new MyResponseListener<Object>() {
            @Override
            public void onResponse(Object data) {
                // For a supplier, data is the passport token string returned by verification, and
                // toString() passes it as is.
                if (loginFlag == 2) {//供应商第一种登录方式
                    requstSupplierTokenLogin(data.toString(), new MyResponseListener<LoginResponse<Supplier>>() {
                        @Override
                        public void onResponse(LoginResponse<Supplier> response) {
                            // role and manager must both be present, because supplierLoginSuccess
                            // and loginSuccess dereference them without further checks.
                            if (response != null && response.role != null && response.manager != null) {
                                // The exit call must come before supplierLoginSuccess, because it
                                // drops the Supplier and other tables and resets the addresses.
                                // Run afterwards, it would wipe the session that was just saved.
                                if (!Constants.IS_CUSTOMIZED) {
                                    exitSupplierLogin();
                                } else {
                                    MyApplication.getInstance().initUpdateTabArray();
                                    CacheDataCleanManager.clearAllCache(mContext);
                                }
                                // Writes the new session locally before the listener is told, so
                                // that code reacting to loginSuccess already sees the stored ids
                                // and token.
                                supplierLoginSuccess(response);
                                loginListener.loginSuccess(response.manager.Token);
                            } else {
                                loginListener.loginFailed("登录失败");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            loginListener.loginFailed(TextUtils.isEmpty(error) ? "登录失败" : error);
                        }
                    });
                } else if (loginFlag == 1 && data instanceof List) {//返回多个企业账户
                    loginListener.loginSuccess((List<User>) data);
                } else {
                    // Reached for a store login with a single account, and also for any loginFlag
                    // other than 1 or 2, since only the value 2 selects the supplier branch.
                    requstStoreTokenLogin(data.toString(), new MyResponseListener<LoginResponse<Store>>() {
                        @Override
                        public void onResponse(LoginResponse<Store> response) {
                            if (response != null && response.role != null && response.manager != null) {
                                if (!Constants.IS_CUSTOMIZED) {
                                    exitStoreLogin();
                                } else {
                                    MyApplication.getInstance().initUpdateTabArray();
                                    CacheDataCleanManager.clearAllCache(mContext);
                                }
                                storeLoginSuccess(response);
                                loginListener.loginSuccess(response.manager.Token);
                            } else {
                                loginListener.loginFailed("登录失败");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            loginListener.loginFailed(TextUtils.isEmpty(error) ? "登录失败" : error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // Failure of the first stage: the verification request itself failed or returned
                // Success false.
                loginListener.loginFailed(TextUtils.isEmpty(error) ? "登录失败" : error);
            }
        });
    }

    /**
     * 账号选择登录
     *
     * @param user
     * @param loginListener
     */
    public void requetUserLogin(User user, final OnLoginListener loginListener) {
        // Continues a login with an account chosen from the list returned for a multi-account
        // store. The account's own domains replace the global addresses before the token request
        // is sent, so that request already goes to the chosen account's server.
        if (!TextUtils.isEmpty(user.Domain)) {
            user.Domain = (user.Domain.startsWith("http://") || user.Domain.startsWith("https://")) ? user.Domain : "https://" + user.Domain;
            Constants.API_URL = user.Domain.endsWith("/") ? user.Domain : user.Domain + "/";
            // The client is reset right after API_URL changes. The H5Domain branch below changes
            // only BASE_URL and makes no such call.
            RetrofitClient.resetInstance(mContext);
        }
        if (!TextUtils.isEmpty(user.H5Domain)) {
            user.H5Domain = (user.H5Domain.startsWith("http://") || user.H5Domain.startsWith("https://")) ? user.H5Domain : "https://" + user.H5Domain;
            Constants.BASE_URL = user.H5Domain.endsWith("/") ? user.H5Domain : user.H5Domain + "/";
        }
        // user.Token is used as the passport token, in place of the value that requstVerifyLogin
        // would have returned.
        requstStoreTokenLogin(user.Token, new MyResponseListener<LoginResponse<Store>>() {
            @Override
            public void onResponse(LoginResponse<Store> response) {
                if (response != null && response.role != null && response.manager != null) {
                    // In non-customized builds, exitStoreLogin resets API_URL and BASE_URL to the
                    // defaults. storeLoginSuccess then sets BASE_URL again only from response.url.
                    if (!Constants.IS_CUSTOMIZED) {
                        exitStoreLogin();
                    } else {
                        MyApplication.getInstance().initUpdateTabArray();
                        CacheDataCleanManager.clearAllCache(mContext);
                    }
                    storeLoginSuccess(response);
                    loginListener.loginSuccess(response.manager.Token);
                } else {
                    loginListener.loginFailed("登录失败");
                }
            }

            @Override
            public void onError(String error) {
                loginListener.loginFailed(TextUtils.isEmpty(error) ? "登录失败" : error);
            }
        });
    }

    /**
     * 代客户登录
     *
     * @param storeId 客户的Id
     * @param listener
     */
    public void storeLogin(int storeId, final MyResponseListener<Store> listener) {
        // Lets a logged-in supplier act as one of its customers. Only the store-side keys are
        // written, and the "token" key keeps the supplier's own token.
        requstStoreLogin(storeId, new MyResponseListener<StoreLoginResponse>() {
            @Override
            public void onResponse(StoreLoginResponse response) {
                // A null StoreLoginResponse reaches this point because requstStoreLogin forwards
                // whatever it parsed without checking Success.
                if (response != null && response.store != null && response.manager != null) {
                    saveStore(response.store);
                    // Each edit().commit() writes synchronously and on its own, so an interruption
                    // between these lines leaves only some of the keys updated.
                    prefer.edit().putString("store_token", response.manager.Token).commit();
                    prefer.edit().putInt("store_id", response.store.Id).commit();
                    prefer.edit().putString("store_name", response.store.Name).commit();
                    prefer.edit().putInt("level_id", response.store.LevelId).commit();
                    MyApplication.getInstance().initUpdateTabArray();
                    CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
                    // The listener gets the Store only after the preferences, tab state and web
                    // cookie are updated.
                    listener.onResponse(response.store);
                } else {
                    listener.onError("代客户登录失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 代理商登录成功后，获取主数据信息并保存至本地
     *
     * @param response
     */
    public void storeLoginSuccess(LoginResponse<Store> response) {
        // Precondition: response.role and response.manager are non-null, as checked by every
        // caller in this class. manager.Token is dereferenced below even though the TokenKey line
        // tolerates a null manager.
        Store store = response.role;
        saveStore(store);
        Manager manager = response.manager;
        saveManager(manager);
        String domain = response.url;
        if (!TextUtils.isEmpty(domain) && !TextUtils.equals(domain, Constants.BASE_URL)) {
            domain = (domain.startsWith("http://") || domain.startsWith("https://")) ? domain : "https://" + domain;
            Constants.BASE_URL = domain.endsWith("/") ? domain : domain + "/";
        }
        // The account-kind flag is saved before initConstans and before getFkFlag() is read for
        // the push alias.
        saveFkFlag(FkFlagEnum.Store.getIndex());
        initConstans();
        // Falls back to "StoreManagerTicket" when the manager has no TokenKey.
        Constants.STORE_TOKEN_KEY = (manager != null && !StringUtils.isEmpty(manager.TokenKey)) ? manager.TokenKey : "StoreManagerTicket";
        saveProprietorId(store.ProprietorId);
        // login_flag records the account kind: 1 for store and 2 for supplier, the same values
        // requetLogin takes.
        prefer.edit().putInt("login_flag", 1).commit();//1登录为代理商；2登录为供应商
        prefer.edit().putInt("store_id", store.Id).commit();
        prefer.edit().putString("store_name", store.Name).commit();
        // For a store, "token" and "store_token" hold the same value. storeLogin later overwrites
        // only "store_token".
        prefer.edit().putString("token", manager.Token).commit();
        prefer.edit().putString("store_token", manager.Token).commit();
        prefer.edit().putInt("manager_id", manager.ManagerId).commit();
        prefer.edit().putString("manager_name", manager.UserName).commit();
        prefer.edit().putInt("level_id", store.LevelId).commit();
        // The alias is built from the saved ids. The web cookie is set last, after BASE_URL has
        // reached its final value for this session.
        setJpushAlias(store.Proprietor, store.ProprietorId, getFkFlag(), store.Id);
        //设置h5页面的cookie
        CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
    }

    /**
     * 供应商登录成功后，获取主数据信息并保存至本地
     *
     * @param response
     */
    public void supplierLoginSuccess(LoginResponse<Supplier> response) {
        // Mirrors storeLoginSuccess for a supplier, with the same precondition that role and
        // manager are non-null. It writes supplier_id and supplier_name instead of the store keys
        // and does not set store_token or level_id.
        Supplier supplier = response.role;
        saveSupplier(supplier);
        Manager manager = response.manager;
        saveManager(manager);
        String domain = response.url;
        // Same domain normalization as for a store: an empty url, or one equal to BASE_URL, leaves
        // BASE_URL unchanged.
        if (!TextUtils.isEmpty(domain) && !TextUtils.equals(domain, Constants.BASE_URL)) {
            domain = (domain.startsWith("http://") || domain.startsWith("https://")) ? domain : "https://" + domain;
            Constants.BASE_URL = domain.endsWith("/") ? domain : domain + "/";
        }
        saveFkFlag(FkFlagEnum.Supplier.getIndex());
        initConstans();
        // Falls back to "ClerkTicket" when the manager has no TokenKey.
        Constants.SUPPLIER_TOKEN_KEY = (manager != null && !StringUtils.isEmpty(manager.TokenKey)) ? manager.TokenKey : "ClerkTicket";
        saveProprietorId(supplier.ProprietorId);
        prefer.edit().putInt("login_flag", 2).commit();//1登录为代理商；2登录为供应商
        // A supplier has only "token". store_token is set later by storeLogin when the supplier
        // acts for a customer.
        prefer.edit().putString("token", manager.Token).commit();
        prefer.edit().putInt("supplier_id", supplier.Id).commit();
        prefer.edit().putString("supplier_name", supplier.Name).commit();
        prefer.edit().putInt("manager_id", manager.ManagerId).commit();
        prefer.edit().putString("manager_name", manager.UserName).commit();
        //极光推送设置别名
        setJpushAlias(supplier.Proprietor, supplier.ProprietorId, getFkFlag(), supplier.Id);
        //设置h5页面的cookie
        CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
    }

    /**
     * 极光推送推送设置别名
     *
     * @param proprietor
     * @param proprietorId
     * @param fkFlag
     * @param fkId
     */
    public void setJpushAlias(int proprietor, int proprietorId, int fkFlag, int fkId) {
        // The alias joins five values with underscores in this order: proprietor, proprietorId,
        // fkId, fkFlag, fkId. For example, proprietor 3, proprietorId 7, fkFlag 1 and fkId 42 give
        // "3_7_42_1_42".
        TagAliasOperatorHelper alias = TagAliasOperatorHelper.getInstance();
        alias.setJpushAlias(mContext, proprietor + "_" + proprietorId + "_" + fkId + "_" + fkFlag + "_" + fkId);
    }

    /**
     * 验证用户登录信息：用户名与密码是否一致
     *
     * @param loginFlag
     * @param userName
     * @param password
     * @param listener
     */
    public void requstVerifyLogin(final int loginFlag, String userName, String password, final MyResponseListener<Object> listener) {
        // Every request in this class is a flat string map. The "v" entry is 2.0 for the token and
        // join methods.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("UserName", userName);
        hm.put("Password", password);
        // Only loginFlag 2 uses the supplier verify method; every other value uses the store
        // method.
        String url = loginFlag == 2 ? "Route.axd?method=vast.supplier.manager.verifylogin&format=Json" : "Route.axd?method=vast.store.manager.verifylogin&format=Json";
        baseOkHttpRequest(url, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // The reply is parsed twice. The first, untyped pass reads only Success and
                // Message to decide how to parse Content.
                SuccessResponse requstResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (requstResponse != null && requstResponse.Success) {
                    // Message "240" on a store login means Content is a list of accounts.
                    // Otherwise Content is the passport token string passed to the token login.
                    if (loginFlag == 1 && !TextUtils.isEmpty(requstResponse.Message) && requstResponse.Message.equals("240")) {
                        SuccessResponse<List<User>> loginResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<List<User>>>() {
                        }.getType());
                        listener.onResponse(loginResponse.Content);
                    } else {
                        // The token is delivered as the listener's Object. requetLogin turns it
                        // back into a String with toString().
                        SuccessResponse<String> loginResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<String>>() {
                        }.getType());
                        listener.onResponse(loginResponse.Content);
                    }
                } else {
                    // Gson returns null for an empty body, which leads to the fixed server-error
                    // text. Otherwise the error text is the untyped Content converted to a string.
                    listener.onError(requstResponse != null ? requstResponse.Content.toString() : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			// Nothing is done on completion; the listener hears only through getResponseData or
			// onError.
			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 代理商登录
     *
     * @param passportToken 验证用户返回的密钥
     * @param listener
     */
    public void requstStoreTokenLogin(String passportToken, final MyResponseListener<LoginResponse<Store>> listener) {
        // Exchanges the passport token from verification, or a chosen account's Token, for the
        // store's LoginResponse, which carries role, manager and url.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("PassportToken", passportToken);
        baseOkHttpRequest("Route.axd?method=vast.store.token.login&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // Same two-pass parse as the verify call: the untyped pass gates on Success, then
                // Content is read as LoginResponse<Store>.
                SuccessResponse successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    SuccessResponse<LoginResponse<Store>> loginResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<LoginResponse<Store>>>() {
                    }.getType());
                    listener.onResponse(loginResponse.Content);
                } else {
                    // On failure the store variant reports Content as text.
                    listener.onError(successResponse != null ? successResponse.Content.toString() : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 供应商令牌登录
     *
     * @param passportToken 验证用户返回的密钥
     * @param listener
     */
    public void requstSupplierTokenLogin(String passportToken, final MyResponseListener<LoginResponse<Supplier>> listener) {
        // Supplier counterpart of requstStoreTokenLogin, using the supplier token-login method.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("PassportToken", passportToken);
        baseOkHttpRequest("Route.axd?method=vast.supplier.token.login&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    SuccessResponse<LoginResponse<Supplier>> loginResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<LoginResponse<Supplier>>>() {
                    }.getType());
                    listener.onResponse(loginResponse.Content);
                } else {
                    // Here the failure text comes from Message rather than Content.
                    listener.onError(successResponse != null ? successResponse.Message.toString() : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 手机注册 - 手机号码校验
     *
     * @param mobilePhone 手机号码
     * @param listener
     */
    public void requestManagerMobilePhone(String mobilePhone, final MyResponseListener<ManagerPhone> listener) {
        // Registration check that looks up a manager by mobile number. Success delivers a
        // ManagerPhone.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Mobile", mobilePhone);
        hm.put("assemblyName", "Store");
        hm.put("className", "Manager");
        // The zone is taken from getProprietorId(). The two register methods below send
        // getZoneId() instead.
        hm.put("ZoneId", getProprietorId() + "");
        baseOkHttpRequest("Route.axd?method=vast.join.mobile.getmanager&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    SuccessResponse<ManagerPhone> loginResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<ManagerPhone>>() {
                    }.getType());
                    listener.onResponse(loginResponse.Content);
                } else {
                    // An empty or missing Message falls back to the not-registered text.
                    listener.onError((successResponse != null && !StringUtils.isEmpty(successResponse.Message)) ? successResponse.Message : "该手机号码未注册");
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are replaced with a fixed text, so the original error detail
                // does not reach the listener.
                listener.onError("验证手机号码失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 手机注册 - 邀请码校验
     *
     * @param invCode     邀请码
     * @param mobilePhone 手机号码
     * @param listener
     */
    public void requestCheckMobilePhone(String invCode, String mobilePhone, final MyResponseListener<String> listener) {
        // Checks an invitation code, sent as VirtualDir, together with a mobile number.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("VirtualDir", invCode);
        hm.put("Mobile", mobilePhone);
        hm.put("assemblyName", "Store");
        hm.put("className", "Manager");
        hm.put("ZoneId", getProprietorId() + "");
        baseOkHttpRequest("Route.axd?method=vast.join.mobile.isexists&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // A single typed parse is enough, since Content is a String both on success and on
                // failure.
                SuccessResponse<String> successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    // The server's Content is shown as the error when present; otherwise a fixed
                    // message says the code is wrong or the number is taken.
                    listener.onError((successResponse != null && !StringUtils.isEmpty(successResponse.Content)) ? successResponse.Content : "邀请码不正确或手机号码已注册");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("验证手机号码失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 客户登录
     *
     * @param customerId 客户Id
     * @param listener
     */
    public void requstStoreLogin(int customerId, final MyResponseListener<StoreLoginResponse> listener) {
        // Called by storeLogin. The Token sent is the current getToken() value, which for a
        // supplier is its own login token.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getToken());
        hm.put("StoreId", String.valueOf(customerId));
        baseOkHttpRequest("Route.axd?method=vast.supplier.supplier.loginstore&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // No Success check is made here: the parsed object, possibly null, goes straight
                // to the listener, and storeLogin validates its fields.
                StoreLoginResponse loginResponse = mGson.fromJson(result, new TypeToken<StoreLoginResponse>() {
                }.getType());
                listener.onResponse(loginResponse);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 注册 - 发送验证码
     *
     * @param mobilePhone 手机号码
     * @param listener
     */
    public void requestValidateCode(String mobilePhone, final MyResponseListener<String> listener) {
        // Requests an SMS code for store registration. Role is always "Store".
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Mobile", mobilePhone);
        hm.put("Role", "Store");
        baseOkHttpRequest("Route.axd?method=vast.join.validatecode.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // Parsed with the raw class, so Content is whatever Gson builds for the untyped
                // field, and toString() gives its text.
                SuccessResponse successResponse = mGson.fromJson(result, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    listener.onError((successResponse != null && !TextUtils.isEmpty(successResponse.Message)) ? successResponse.Message : "验证码发送失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("验证码发送失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 代理商注册 - 注册
     *
     * @param invOrDomain     邀请码或者域名
     * @param companyName     公司名称
     * @param mobilePhone     手机号码
     * @param verfiyCode      验证码
     * @param managerPassword 登录密码
     * @param listener
     */
    public void requstStoreRegister(String invOrDomain, String companyName, String mobilePhone, String verfiyCode, String managerPassword, final MyResponseListener<String> listener) {
        // invOrDomain is sent as VirtualDir, the same field requestCheckMobilePhone uses for the
        // invitation code. On success the listener gets Content as text.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("VirtualDir", invOrDomain);
        hm.put("Name", companyName);
        hm.put("Mobile", mobilePhone);
        hm.put("validateCode", verfiyCode);
        hm.put("Password", managerPassword);
        // getZoneId() + "" turns the int into text; the map holds only strings.
        hm.put("ZoneId", getZoneId() + "");
        baseOkHttpRequest("Route.axd?method=vast.store.shop.insert&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    listener.onError(successResponse != null ? successResponse.Content.toString() : "注册失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("注册失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 供应商注册 - 注册
     *
     * @param companyName     公司名称
     * @param mobilePhone     手机号码
     * @param verfiyCode      验证码
     * @param managerPassword 登录密码
     * @param listener
     */
    public void requstSupplierRegister(String companyName, String mobilePhone, String verfiyCode, String managerPassword, final MyResponseListener<String> listener) {
        // Same as store registration but without VirtualDir, and it calls the supplier insert
        // method.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Name", companyName);
        hm.put("Mobile", mobilePhone);
        hm.put("validateCode", verfiyCode);
        hm.put("Password", managerPassword);
        // Uses getZoneId(), the same as requstStoreRegister.
        hm.put("ZoneId", getZoneId() + "");
        baseOkHttpRequest("Route.axd?method=vast.supplier.supplier.insert&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    listener.onError(successResponse != null ? successResponse.Content.toString() : "注册失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("注册失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 忘记密码-发送验证码
     *
     * @param mobilePhone 手机号码
     * @param forgetToken 密钥
     * @param listener
     */
    public void sendValidateCode(String mobilePhone, String forgetToken, final MyResponseListener<String> listener) {
        // First step of the forgotten-password flow. sendValidateCode, verfiyValidateCode and
        // requstResetPassword all pass the same forgetToken and the same fixed assemblyName,
        // className and ForgetType values.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Mobile", mobilePhone);
        hm.put("ForgetToken", forgetToken);
        hm.put("assemblyName", "Store");
        hm.put("className", "Manager");
        // ForgetType is always "0" in all three forgotten-password calls.
        hm.put("ForgetType", "0");
        baseOkHttpRequest("Route.axd?method=vast.join.password.sendverify&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse successResponse = mGson.fromJson(result, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    listener.onError((successResponse != null && !TextUtils.isEmpty(successResponse.Message)) ? successResponse.Message : "验证码发送失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("验证码发送失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 忘记密码-验证码校验
     *
     * @param verfiyCode  验证码
     * @param forgetToken 密钥
     * @param listener
     */
    public void verfiyValidateCode(String verfiyCode, String forgetToken, final MyResponseListener<String> listener) {
        // Second step: checks the SMS code under the same ForgetToken. Failure shows the server's
        // Content or a fixed text.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("verfiyCode", verfiyCode);
        hm.put("ForgetToken", forgetToken);
        hm.put("assemblyName", "Store");
        hm.put("className", "Manager");
        hm.put("ForgetType", "0");
        baseOkHttpRequest("Route.axd?method=vast.join.password.verify&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    listener.onError(successResponse != null ? successResponse.Content.toString() : "验证失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("验证失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 忘记密码-重置密码
     *
     * @param password    登录密码
     * @param forgetToken 密钥
     * @param listener
     */
    public void requstResetPassword(String password, String forgetToken, final MyResponseListener<String> listener) {
        // Final step: sets the new password for the ForgetToken used in the two previous steps.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("password", password);
        hm.put("ForgetToken", forgetToken);
        hm.put("assemblyName", "Store");
        hm.put("className", "Manager");
        hm.put("ForgetType", "0");
        baseOkHttpRequest("Route.axd?method=vast.join.password.forget&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content.toString());
                } else {
                    listener.onError(successResponse != null ? successResponse.Content.toString() : "重置密码失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("重置密码失败");
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 提交修改代理商登录密码
     *
     * @param oldPass 原密码
     * @param newPass 新密码
     * @param listener
     */
    public void commitStoreChangePass(String oldPass, String newPass, final MyResponseListener<String> listener) {
        // Authenticated with getToken(). The reply is a ChangePassResponse rather than a
        // SuccessResponse.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getToken());
        hm.put("oldpassword", oldPass);
        hm.put("password", newPass);
        baseOkHttpRequest("Route.axd?method=vast.store.manager.changepassword&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // result is already a String, so toString() returns the same text.
                ChangePassResponse passResponse = mGson.fromJson(result.toString(), ChangePassResponse.class);
                if (passResponse != null) {
                    // Any Result of 0 or above counts as success; for example 0 succeeds and -1
                    // fails.
                    if (passResponse.Result >= 0) {
                        // When the server issues a new token, it replaces "token" and the stored
                        // cookie is removed. store_token is left unchanged.
                        if (!TextUtils.isEmpty(passResponse.Token)) {
                            prefer.edit().putString("token", passResponse.Token).commit();
                            prefer.edit().remove("cookie").commit();
                        }
                        listener.onResponse(!TextUtils.isEmpty(passResponse.Msg) ? passResponse.Msg : "密码修改成功");
                    } else {
                        listener.onError(!TextUtils.isEmpty(passResponse.Msg) ? passResponse.Msg : "密码修改失败");
                    }
                } else {
                    listener.onError("修改密码失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 提交修改供应商登录密码
     *
     * @param oldPass 原密码
     * @param newPass 新密码
     * @param listener
     */
    public void commitSupplierChangePass(String oldPass, String newPass, final MyResponseListener<String> listener) {
        // Supplier variant of the password change. Only the method name differs; the token and
        // cookie handling is the same.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getToken());
        hm.put("oldpassword", oldPass);
        hm.put("password", newPass);
        baseOkHttpRequest("Route.axd?method=vast.supplier.manager.changepassword&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                ChangePassResponse passResponse = mGson.fromJson(result.toString(), ChangePassResponse.class);
                if (passResponse != null) {
                    // Same rule as the store variant: Result 0 or above means success.
                    if (passResponse.Result >= 0) {
                        if (!TextUtils.isEmpty(passResponse.Token)) {
                            prefer.edit().putString("token", passResponse.Token).commit();
                            prefer.edit().remove("cookie").commit();
                        }
                        listener.onResponse(!TextUtils.isEmpty(passResponse.Msg) ? passResponse.Msg : "密码修改成功");
                    } else {
                        listener.onError(!TextUtils.isEmpty(passResponse.Msg) ? passResponse.Msg : "密码修改失败");
                    }
                } else {
                    listener.onError("修改密码失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}

		});
    }

    /**
     * 修改支付密码
     *
     * @param loginPass
     * @param oldPass   原支付密码
     * @param newPass   新密码
     * @param listener
     */
    public void commitChangePayPass(String loginPass, String oldPass, String newPass, final MyResponseListener<String> listener) {
        // Changes the store's payment password. Sends FK_Id = getStoreId() and needs the login
        // password as well as the old payment password.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getToken());
        hm.put("FK_Id", getStoreId() + "");
        hm.put("loginPassword", loginPass);
        hm.put("oldPassword", oldPass);
        hm.put("Password", newPass);
        baseOkHttpRequest("Route.axd?method=vast.store.shop.updpaypwd&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // The reply is a JSON array of results. Only the first element is read, and an
                // empty or unparsable array counts as failure.
                List<ChangePayPassResponse> passResponse = mGson.fromJson(result.toString(), new TypeToken<List<ChangePayPassResponse>>() {
                }.getType());
                if (passResponse != null && !passResponse.isEmpty()) {
                    ChangePayPassResponse payPassResponse = passResponse.get(0);
                    // Result of 0 or above means success. Desc, when present, is shown either way.
                    if (payPassResponse.Result >= 0) {
                        listener.onResponse(!TextUtils.isEmpty(payPassResponse.Desc) ? payPassResponse.Desc : "支付密码修改成功");
                    } else {
                        listener.onError(!TextUtils.isEmpty(payPassResponse.Desc) ? payPassResponse.Desc : "支付密码修改失败");
                    }
                } else {
                    listener.onError("支付密码修改失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 修改代理商信息
     *
     * @param logo       头像地址
     * @param name       代理商名称
     * @param tel        联系电话
     * @param latitude   纬度
     * @param longitude  经度
     * @param address    地址
     * @param listener
     */
    public void commitStoreSetting(String logo, String name, String tel, String province, String city, String area, String latitude, String longitude, String address,
                                   final MyResponseListener<String> listener) {
        // Id and FK_Id both carry the current store id, and FK_Flag is fixed at "1".
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Id", getStoreId() + "");
        hm.put("FK_Id", getStoreId() + "");
        hm.put("FK_Flag", "1");
        // Logo, Name and Tel are sent only when non-empty, so a blank field does not overwrite the
        // saved value.
        if (!TextUtils.isEmpty(logo)) {
            hm.put("Logo", logo);
        }
        if (!TextUtils.isEmpty(name)) {
            hm.put("Name", name);
        }
        if (!TextUtils.isEmpty(tel)) {
            hm.put("Tel", tel);
        }
        // The location fields are always put, even when null or empty; HashMap accepts null
        // values.
        hm.put("Province", province);
        hm.put("City", city);
        hm.put("Area", area);
        hm.put("Latitude", latitude);
        hm.put("Longitude", longitude);
        hm.put("Address", address);
        baseOkHttpRequest("Route.axd?method=vast.store.shop.edit&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // Only Result is checked. Msg is ignored and fixed success or failure texts are
                // reported.
                ChangePassResponse passResponse = mGson.fromJson(result.toString(), ChangePassResponse.class);
                if (passResponse != null && passResponse.Result >= 0) {
                    listener.onResponse("保存成功");
                } else {
                    listener.onError("保存失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 修改供应商信息
     *
     * @param logo       头像地址
     * @param address    地址
     * @param intro      介绍
     * @param listener
     */
    public void commitSupplierSetting(String logo, String address, String intro, final MyResponseListener<String> listener) {
        // Supplier profile edit with FK_Flag "2". Logo, Address and Intro are each sent only when
        // non-empty.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Id", getSupplierId() + "");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("FK_Flag", "2");
        if (!TextUtils.isEmpty(logo)) {
            hm.put("Logo", logo);
        }
        if (!TextUtils.isEmpty(address)) {
            hm.put("Address", address);
        }
        if (!TextUtils.isEmpty(intro)) {
            hm.put("Intro", intro);
        }
        baseOkHttpRequest("Route.axd?method=vast.supplier.supplier.edit&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                ChangePassResponse passResponse = mGson.fromJson(result.toString(), ChangePassResponse.class);
                // Same rule as the store edit: Result 0 or above means saved.
                if (passResponse != null && passResponse.Result >= 0) {
                    listener.onResponse("保存成功");
                } else {
                    listener.onError("保存失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 上传图片
     *
     * @param imagePaths 图片路径列表
     * @param listener
     */
    public void requestUploadImages(List<String> imagePaths, final MyResponseListener<String> listener) {
        // FK_Flag and FK_Id identify the uploading account; both are chosen from the current login
        // kind.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", String.valueOf(getFkFlag()));
        // The id sent depends on IS_SUPPLIER_LOGIN: the supplier id when it is true, otherwise the
        // store id.
        hm.put("FK_Id", String.valueOf(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()));
        hm.put("Token", getToken());
        // The images travel as one string of concatenated <Image>…</Image> elements, each holding
        // one file's Base64 text.
        StringBuffer imageBuffer = new StringBuffer();
        if (imagePaths != null && !imagePaths.isEmpty()) {
            for (String s : imagePaths) {
                // A file that fails to convert gives empty text and is skipped. For two paths
                // where only the first converts, Images holds a single element.
                String bse64String = StringUtils.imgToBase64(s, null);
                if (!TextUtils.isEmpty(bse64String)) {
                    imageBuffer.append("<Image>" + bse64String + "</Image>");
                }
            }
        }
        // When no image converted, the Images field is left out entirely rather than sent empty.
        if (imageBuffer.length() > 0) {
            hm.put("Images", imageBuffer.toString());
        }
        baseOkHttpRequest("Route.axd?method=vast.material.upload.images&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                SuccessResponse<String> successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (successResponse != null && successResponse.Success) {
                    listener.onResponse(successResponse.Content);
                } else {
                    // On failure this request reports Message, not Content.
                    listener.onError(successResponse != null ? successResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * app更新版本检测
     *
     * @param listener
     */
    public void checkUpdate(final MyResponseListener<UpdateResponse> listener) {
        // The build field names the app variant whose update is checked.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("build", "ecp_android_b2b_standard");
        // This overload of baseOkHttpRequest takes its own base address, so the check does not use
        // Constants.API_URL.
        baseOkHttpRequest("http://update.example/", "API/CheckUpdate_ECP", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // The parsed UpdateResponse is forwarded without any success check, and it may be
                // null for an empty body.
                listener.onResponse(mGson.fromJson(result, UpdateResponse.class));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

			@Override
			public void onComplete(String result) {

			}
		});
    }

    /**
     * 下载更新
     *
     * @param url
     * @param callBack
     */
    public void downloadUpdate(String url, CallBack callBack) {
        // Delegates to the inherited download helper, with progress and outcome reported through
        // callBack.
        baseOkHttpDownload(url, callBack);
    }

    /**
     * 保存代理商信息
     *
     * @param store
     */
    public void saveStore(Store store) {
        // Replaces any stored row for the same store: the old row found through getStoreById is
        // deleted, then the new object is saved. A null store is ignored.
        if (store != null) {
            try {
                // The lookup is by the StoreId column with store.Id.
                Store localStore = getStoreById(store.Id);
                if (localStore != null) {
                    db.delete(localStore);
                }
                db.save(store);
            } catch (DbException e) {
                // Database errors are printed and swallowed, so the caller cannot tell whether the
                // save happened.
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新代理商信息
     *
     * @param store
     */
    public void updateStore(Store store) {
        // Copies only the seven editable profile fields onto the stored row and updates just those
        // columns. When no row exists, nothing is written.
        if (store != null) {
            try {
                Store localStore = getStoreById(store.Id);
                if (localStore != null) {
                    localStore.Logo = store.Logo;
                    localStore.Name = store.Name;
                    localStore.Tel = store.Tel;
                    localStore.Province = store.Province;
                    localStore.City = store.City;
                    localStore.Area = store.Area;
                    localStore.Address = store.Address;
                    // The column list limits the UPDATE to these columns; other stored Store
                    // fields keep their values.
                    db.update(localStore, "Logo", "Name", "Tel", "Province", "City", "Area", "Address");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存登录人信息
     *
     * @param manager
     */
    public void saveManager(Manager manager) {
        // Same delete-then-save replacement as saveStore, matched on ManagerId.
        if (manager != null) {
            try {
                Manager localManager = getManagerById(manager.ManagerId);
                if (localManager != null) {
                    db.delete(localManager);
                }
                db.save(manager);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存供应商信息
     *
     * @param supplier
     */
    public void saveSupplier(Supplier supplier) {
        // Same delete-then-save replacement as saveStore, matched on the SupplierId column with
        // supplier.Id.
        if (supplier != null) {
            try {
                Supplier localSupplier = getSupplierById(supplier.Id);
                if (localSupplier != null) {
                    db.delete(localSupplier);
                }
                db.save(supplier);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新供应商信息
     *
     * @param supplier
     */
    public void updateSupplier(Supplier supplier) {
        // Copies Logo, Address and Intro onto the stored supplier and updates only those columns.
        // A missing row is left missing.
        if (supplier != null) {
            try {
                Supplier localSupplier = getSupplierById(supplier.Id);
                if (localSupplier != null) {
                    localSupplier.Logo = supplier.Logo;
                    localSupplier.Address = supplier.Address;
                    localSupplier.Intro = supplier.Intro;
                    db.update(localSupplier, "Logo", "Address", "Intro");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null both when no row matches and when the query throws.
     */
    public Manager getManagerById(int managerId) {
        Manager manager = null;
        try {
            // findFirst takes the first match, so if duplicate rows exist only one is returned.
            manager = db.selector(Manager.class).where("ManagerId", "=", managerId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * Queries the StoreId column. saveStore and updateStore rely on this lookup to find existing
     * rows.
     */
    public Store getStoreById(int storeId) {
        Store store = null;
        try {
            store = db.selector(Store.class).where("StoreId", "=", storeId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return store;
    }

    /**
     * Queries the SupplierId column. Like the other getters, it returns null on no match or on
     * error.
     */
    public Supplier getSupplierById(int supplierId) {
        Supplier supplier = null;
        try {
            supplier = db.selector(Supplier.class).where("SupplierId", "=", supplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return supplier;
    }

    /**
     * True only when a row is found. A database error also gives false.
     */
    public boolean findByStoreId(int storeId) {
        Store store = getStoreById(storeId);
        return store != null;
    }

    public boolean findByManagerId(int managerId) {
        Manager manager = getManagerById(managerId);
        return manager != null;
    }

    public boolean findBySupplierId(int supplierId) {
        Supplier supplier = getSupplierById(supplierId);
        return supplier != null;
    }

    /******************** 修改当前用户信息 **********************/

    public void updateStoreName(String name) {
        // The id comes from getStoreId(). When no matching row exists, the name is not saved.
        int id = getStoreId();
        try {
            Store store = db.selector(Store.class).where("StoreId", "=", id).findFirst();
            if (store != null) {
                store.Name = name;
                // saveOrUpdate writes the whole object back, not just Name.
                db.saveOrUpdate(store);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as updateStoreName, for the Address field.
     */
    public void updateAddress(String address) {
        int id = getStoreId();
        try {
            Store store = db.selector(Store.class).where("StoreId", "=", id).findFirst();
            if (store != null) {
                store.Address = address;
                db.saveOrUpdate(store);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /******************** 登录与退出登录 **********************/

    /**
     * 清除代理商登录信息
     */
    public void removeStoreLogin() {
        // Clears the store-side session: preferences, cached files and store-related tables.
        // exitStoreLogin calls it, and it can also be called on its own.
        CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
        MyApplication.getInstance().initUpdateTabArray();
        // These keys are the store-side values that storeLogin and storeLoginSuccess write.
        prefer.edit().remove("store_token").commit();
        prefer.edit().remove("level_id").commit();
        prefer.edit().remove("store_id").commit();
        prefer.edit().remove("store_name").commit();
        prefer.edit().remove("cart_num").commit();//购物车商品件数

        // Deletes the cached category, discount, gift and coupon files.
        SDCardUtils.deleteCacheFile(mContext, "category_product");//商品分类
        SDCardUtils.deleteCacheFile(mContext, "shopping_discount");//折扣购
        SDCardUtils.deleteCacheFile(mContext, "shopping_gift");//积分兑换缓存
        SDCardUtils.deleteCacheFile(mContext, "shopping_coupon");//优惠券列表

        //删除数据库表
        try {
            // Each drop is guarded by tableIsExist. A DbException on any drop skips the rest of
            // this block, but the exception stays inside this method.
            if (tableIsExist(Store.class.getSimpleName())) {//代理商
                db.dropTable(Store.class);
            }

            if (tableIsExist(Dealer.class.getSimpleName())) {//标签
                db.dropTable(Dealer.class);
            }
            if (tableIsExist(Seller.class.getSimpleName())) {//卖家
                db.dropTable(Seller.class);
            }
            if (tableIsExist(Product.class.getSimpleName())) {//分类
                db.dropTable(Product.class);
            }

            if (tableIsExist(Goods.class.getSimpleName())) {//商品
                db.dropTable(Goods.class);
            }
            if (tableIsExist(PriceRules.class.getSimpleName())) {//价格
                db.dropTable(PriceRules.class);
            }

            if (tableIsExist(CommonInvoice.class.getSimpleName())) {//增值税普通发票
                db.dropTable(CommonInvoice.class);
            }
            if (tableIsExist(IncrementInvoice.class.getSimpleName())) {//增值税专用发票
                db.dropTable(IncrementInvoice.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出代理商登录
     */
    public void exitStoreLogin() {
        // Full store logout: resets the addresses, clears cache and push, removes session keys and
        // files, runs removeStoreLogin, and drops the login-scoped tables.
        try {
            //恢复默认的接口与页面地址
            Constants.API_URL = "https://www.mall.example/";
            // Both addresses go back to the defaults, and the client is reset after API_URL
            // changes.
            Constants.BASE_URL = "https://m.mall.example/";
            RetrofitClient.resetInstance(mContext);
            MyApplication.getInstance().initUpdateTabArray();
            CacheDataCleanManager.clearAllCache(mContext);
            Constants.IS_SUPPLIER_LOGIN = false;//是否供应商登录
            // Push is stopped only when it is running.
            if (!JPushInterface.isPushStopped(mContext)) {
                JPushInterface.stopPush(mContext);
            }
            // Removes the keys shared by both account kinds. The store-specific keys are removed
            // by removeStoreLogin below.
            prefer.edit().remove("manager_id").commit();
            prefer.edit().remove("manager_name").commit();
            prefer.edit().remove("token").commit();
            prefer.edit().remove("cookie").commit();

            // Deletes the cached order and after-sales files.
            SDCardUtils.deleteCacheFile(mContext, "quick_order_commodity");//快销订单商品
            SDCardUtils.deleteCacheFile(mContext, "quick_order_purchase");//进货单
            SDCardUtils.deleteCacheFile(mContext, "salse_order");//销单
            SDCardUtils.deleteCacheFile(mContext, "supplier_order");//订货单
            SDCardUtils.deleteCacheFile(mContext, "order_retreat_list");//销货出退
            SDCardUtils.deleteCacheFile(mContext, "purchase_order");//订单缓存
            SDCardUtils.deleteCacheFile(mContext, "my_retreat_list");//我的售后列表

            // Runs after the shared keys are cleared. Its own DbException handling means a failed
            // drop there does not stop the steps below.
            removeStoreLogin();

            //删除数据库表
            if (tableIsExist(Category.class.getSimpleName())) {//分类款式
                db.dropTable(Category.class);
            }
            // Dropping Manager removes every stored login person, not just the current one.
            if (tableIsExist(Manager.class.getSimpleName())) {//登录人信息
                db.dropTable(Manager.class);
            }
            if (tableIsExist(FootBar.class.getSimpleName())) {//底部菜单
                db.dropTable(FootBar.class);
            }

            // Non-customized builds also forget the proprietor and rebuild the core tables through
            // the init calls. Customized builds keep them.
            if (!Constants.IS_CUSTOMIZED) {
                prefer.edit().remove("proprietor_id").commit();//主体id
                if (tableIsExist(CoreConfig.class.getSimpleName())) {//核心配置
                    db.dropTable(CoreConfig.class);
                }
                if (tableIsExist(IntegralRule.class.getSimpleName())) {//积分管理
                    db.dropTable(IntegralRule.class);
                }
                if (tableIsExist(WebSite.class.getSimpleName())) {//网站
                    db.dropTable(WebSite.class);
                }
                if (tableIsExist(Proprietor.class.getSimpleName())) {//主体
                    db.dropTable(Proprietor.class);
                }

                // The init methods run after their tables are dropped. A DbException from any
                // earlier drop in this try skips them.
                initCoreConfig();//核心配置
                initIntegralRule();//积分管理
                initWebSite();//网站
                initProprietor();//主体
                initDealer();//标签
            }
        } catch (DbException e) {
            // A DbException in this method is printed; the steps after the failing drop are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * 退出供应商登录
     */
    public void exitSupplierLogin() {
        // Supplier logout. It does not call removeStoreLogin, so store_id, store_name, level_id
        // and cart_num stay in preferences, and the Store, Dealer and invoice tables are not
        // dropped here. store_token is removed because storeLogin may have set it.
        try {
            //恢复默认的接口与页面地址
            Constants.API_URL = "https://www.mall.example/";
            // Same address reset and client reset as in exitStoreLogin.
            Constants.BASE_URL = "https://m.mall.example/";
            RetrofitClient.resetInstance(mContext);
            MyApplication.getInstance().initUpdateTabArray();
            CacheDataCleanManager.clearAllCache(mContext);
            Constants.IS_SUPPLIER_LOGIN = false;//是否供应商登录
            if (!JPushInterface.isPushStopped(mContext)) {
                JPushInterface.stopPush(mContext);
            }

            // Removes the supplier-side keys, the shared manager and token keys, and the cookie.
            prefer.edit().remove("supplier_id").commit();
            prefer.edit().remove("supplier_name").commit();
            prefer.edit().remove("manager_id").commit();
            prefer.edit().remove("manager_name").commit();
            prefer.edit().remove("token").commit();
            // store_token is cleared as well, since a supplier acting for a customer through
            // storeLogin wrote it.
            prefer.edit().remove("store_token").commit();
            prefer.edit().remove("cookie").commit();
            CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL); // with the tokens gone: the web pages' login is cleared

            //删除数据库表
            if (tableIsExist(Supplier.class.getSimpleName())) {//供应商信息
                // Drops Supplier and the catalogue tables. The Manager table is not dropped in
                // this method.
                db.dropTable(Supplier.class);
            }

            if (tableIsExist(Seller.class.getSimpleName())) {//卖家
                db.dropTable(Seller.class);
            }
            if (tableIsExist(Product.class.getSimpleName())) {//分类
                db.dropTable(Product.class);
            }
            if (tableIsExist(Goods.class.getSimpleName())) {//商品
                db.dropTable(Goods.class);
            }
            if (tableIsExist(PriceRules.class.getSimpleName())) {//价格
                db.dropTable(PriceRules.class);
            }
            if (tableIsExist(Category.class.getSimpleName())) {//分类款式
                db.dropTable(Category.class);
            }
            if (tableIsExist(FootBar.class.getSimpleName())) {//底部菜单
                db.dropTable(FootBar.class);
            }

            // Same build-dependent reset of proprietor data and core tables as in exitStoreLogin.
            if (!Constants.IS_CUSTOMIZED) {
                prefer.edit().remove("proprietor_id").commit();//主体id
                if (tableIsExist(CoreConfig.class.getSimpleName())) {//核心配置
                    db.dropTable(CoreConfig.class);
                }
                if (tableIsExist(IntegralRule.class.getSimpleName())) {//积分管理
                    db.dropTable(IntegralRule.class);
                }
                if (tableIsExist(WebSite.class.getSimpleName())) {//网站
                    db.dropTable(WebSite.class);
                }
                if (tableIsExist(Proprietor.class.getSimpleName())) {//主体
                    db.dropTable(Proprietor.class);
                }

                // The init methods rebuild the core tables just dropped and are skipped if an
                // earlier drop threw.
                initCoreConfig();//核心配置
                initIntegralRule();//积分管理
                initWebSite();//网站
                initProprietor();//主体
                initDealer();//标签
            }
        } catch (DbException e) {
            // Any DbException above is printed, and the remaining drops and init calls do not run.
            e.printStackTrace();
        }
    }

}
