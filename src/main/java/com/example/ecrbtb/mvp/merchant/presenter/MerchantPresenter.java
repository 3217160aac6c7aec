/*
 * Gives screens the login, store and manager data held by MerchantBiz and UserBiz, and runs the
 * credit, dealer and order-payment requests. Each network callback is re-posted to the Android
 * main thread before it reaches the view or listener. Credit and dealer loads show the loading
 * page when online. Every path ends by handing the view the received object, or null on an error
 * or when offline. Only the IMerchantView constructor sets merchantView, so the credit and dealer
 * loads need an instance built that way.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;
import android.util.TypedValue;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MerchantPresenter implements BasePresenter {

    private MerchantBiz mMerchantBiz;
    private UserBiz mUserBiz;
    private IMerchantView merchantView;

    /**
     * Leaves merchantView null, so only methods that do not touch the view can be used on such an
     * instance.
     */
    public MerchantPresenter(Context context) {
        mMerchantBiz = MerchantBiz.getInstance(context);
        mUserBiz = UserBiz.getInstance(context);
    }

    /**
     * The view supplies the Context used to get both singletons, so getMerchantContext must
     * already return a usable context when this runs.
     */
    public MerchantPresenter(IMerchantView merchantView) {
        this.merchantView = merchantView;
        mMerchantBiz = MerchantBiz.getInstance(merchantView.getMerchantContext());
        mUserBiz = UserBiz.getInstance(merchantView.getMerchantContext());
    }

    public int getStoreId() {
        return mMerchantBiz.getStoreId();
    }

    public String getStoreToken() {
        return mMerchantBiz.getStoreToken();
    }

    public String getToken() {
        return mMerchantBiz.getToken();
    }

    /**
     * Converts dp to pixels with the display metrics and drops the fraction. For example, 10.5dp
     * at density 2.0 gives 21.
     */
    public int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public Manager getManagerById() {
        return mMerchantBiz.getManager();
    }

    public Store getStoreById() {
        return mMerchantBiz.getStore();
    }

    public boolean isLogin() {
        return mMerchantBiz.isLogin();
    }

    public void exitLogin() {
        // The global flag picks which session to end: the supplier login when it is set, otherwise
        // the store login.
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }

    public void getCreditData(){
        // When offline, the loading page is skipped and null is reported at once, on the caller's
        // thread.
        if (MyApplication.getInstance().isNetWork()) {
            merchantView.showLoadingPage();
            mMerchantBiz.requestCreditData(new MyResponseListener<Credit>() {
                @Override
                public void onResponse(final Credit managers) {
                    // Re-posts to the main thread before touching the view, which updates widgets.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(merchantView != null){
                                merchantView.getCreditData(managers);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(merchantView != null){
                                // The error text is dropped. The view gets null and the normal
                                // page, so a failure looks the same as having no credit data.
                                merchantView.getCreditData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        } else {
            merchantView.getCreditData(null);
            merchantView.showNetErrorToast();
        }
    }

    public void getDealerData(){
        if (MyApplication.getInstance().isNetWork()) {
            merchantView.showLoadingPage();
            mMerchantBiz.requestDealerData(new MyResponseListener<Dealer>() {
                @Override
                public void onResponse(final Dealer dealer) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(merchantView != null){
                                // For MerchantSaleFragment, a null dealer here hides the dealer
                                // center entry.
                                merchantView.getDealerData(dealer);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(merchantView != null){
                                // As with credit, the error text is not passed on; null dealer
                                // data is the only sign of a failure.
                                merchantView.getDealerData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        } else {
            merchantView.getDealerData(null);
            merchantView.showNetErrorToast();
        }
    }

    /**
     * Does no network check and touches no view. Results go only to the listener, on the main
     * thread, and are dropped if the listener is null.
     */
    public void getOrderPayResult(String recordToken, final OnOrderPayListener listener){
        mMerchantBiz.getOrderPayResult(recordToken, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    public MultiPickPhoto getMultiPickPhotoByJson(String json){
        Gson gson = new Gson();
        // Gson maps JSON fields onto MultiPickPhoto by name and throws JsonSyntaxException on
        // malformed input.
        return gson.fromJson(json, MultiPickPhoto.class);
    }

    public String getLocJson(AMapLocation aMapLocation){
        // Builds the JSON by hand and writes all three values as strings. For example, latitude
        // 31.2 becomes "marsLat":"31.2".
        return "{\"marsLat\":\"" + aMapLocation.getLatitude() + "\",\"marsLon\":\"" + aMapLocation.getLongitude() + "\",\"address\":\"" + aMapLocation.getAddress() + "\"}";
    }
}
