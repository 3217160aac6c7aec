/*
 * Builds the supplier dealings page request and turns its JSON reply into a DealingsResponse or an
 * error message for the caller's listener. One shared instance is handed out through getInstance.
 * Each request ends in exactly one listener call, onResponse with the parsed Content or onError
 * with a message.
 */
package com.example.ecrbtb.mvp.supplier.dealings.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 功能描述：成交页面的网络请求
 */

public class DealingsBiz extends BaseBiz {
    /**
     * Holds the application context from the latest getInstance call that passed a non-null
     * context; it is read only when SingletonHolder is first loaded.
     */
    private static Context mContext;

    public DealingsBiz(Context context) {
        super(context);
    }

    public static DealingsBiz getInstance(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        // The holder class loads on its first use here, so the instance is built once, from
        // whatever mContext held on that first call; later contexts only overwrite the static
        // field.
        return DealingsBiz.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static DealingsBiz INSTANCE = new DealingsBiz(mContext);
    }

    /**
     * 请求成交的数据
     */
    public void requestDealingsData(final String keyword, final String beginTime,
                                    final String endTime, final MyResponseListener<DealingsResponse> listener) {
        String url = "Route.axd?method=vast.supplier.dealings.page&&format=Json";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        // Prefixing with an empty string turns the supplier id into text, because the parameter
        // map holds strings only.
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("Keyword", keyword);
        hm.put("BeginTime", beginTime);
        hm.put("EndTime", endTime);
        baseOkHttpRequest(url, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String result) {
                // This first parse reads only the Success and Message envelope, so a failed reply
                // is caught before its Content is bound to the DealingsResponse type.
                SuccessResponse gsonSuccess = mGson.fromJson(result, SuccessResponse.class);
                if (gsonSuccess != null && gsonSuccess.Success) {
                    SuccessResponse<DealingsResponse> successResponse = mGson.fromJson(result, new TypeToken<SuccessResponse<DealingsResponse>>() {
                    }.getType());
                    listener.onResponse(successResponse.Content);
                } else {
                    // If the reply does not parse into an envelope at all, the raw response text
                    // is passed on as the error instead.
                    listener.onError(gsonSuccess != null ? gsonSuccess.Message : result);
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
