/*
 * Sends supplier-home requests through baseOkHttpRequest and turns each reply into a typed
 * callback. Each request method only picks an endpoint and a Gson type token; request adds the
 * common parameters, parses the reply as SuccessResponse of that type, and calls onResponse with
 * Content or onError with a message. One shared instance is built lazily.
 */
package com.example.ecrbtb.mvp.supplier.main.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Supplier home requests: software/account info, logo and today's statistics. Every call sends
 * v=2.0, FK_Flag=2, the supplier id as FK_Id and the token.
 */
public class SupplierMainBiz extends BaseBiz {
    /**
     * Written on every getInstance call with a non-null context, but read only once, when the
     * holder class builds the instance.
     */
    private static Context mContext;

    public SupplierMainBiz(Context context) {
        super(context);
    }

    public static SupplierMainBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call with the context stored at that moment; later
         * contexts do not rebuild it.
         */
        private static SupplierMainBiz INSTANCE = new SupplierMainBiz(mContext);
    }

    public String getManagerName() {
        // Empty string when the preference is absent.
        return prefer.getString("manager_name", "");
    }

    public void requestBaseInfo(MyResponseListener<SupplierBaseInfo> listener) {
        request("Route.axd?method=vast.supplier.supplier.baseinfo&format=Json",
                new TypeToken<SuccessResponse<SupplierBaseInfo>>() {}.getType(), listener);
    }

    public void requestLogo(MyResponseListener<SupplierLogo> listener) {
        request("Route.axd?method=vast.supplier.supplier.logo&format=Json",
                new TypeToken<SuccessResponse<SupplierLogo>>() {}.getType(), listener);
    }

    public void requestStatistics(MyResponseListener<SupplierStatistics> listener) {
        request("Route.axd?method=vast.supplier.statistics.today&format=Json",
                new TypeToken<SuccessResponse<SupplierStatistics>>() {}.getType(), listener);
    }

    /**
     * The type token must carry the full generic type, since T is erased at runtime and Gson needs
     * it to fill Content.
     */
    private <T> void request(String url, final Type type, final MyResponseListener<T> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("Token", getToken());
        baseOkHttpRequest(url, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<T> response = mGson.fromJson(data, type);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // A null parse result, such as from empty data, passes the raw data on as the
                    // error text.
                    listener.onError(response != null ? response.Message : data);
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
}
