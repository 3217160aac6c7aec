/*
 * Sends two supplier requests, a dealings detail query and a merge-pay order, through the shared
 * BaseBiz HTTP call. Each JSON reply becomes either its Content or an error text for the caller's
 * listener. One instance is shared. getInstance stores the application context in a static field
 * before the holder class is first touched, so that context is the one the instance is built with.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DealingPayBiz extends BaseBiz {
    private static Context mContext;
    private static class SingletonHolder {
        /**
         * Java initializes the holder on first access, which happens inside getInstance after
         * mContext is set. Later calls update mContext but return the instance already built. A
         * first call with null builds it with a null context.
         */
        private static DealingPayBiz INSTANCE = new DealingPayBiz(mContext);
    }

    public DealingPayBiz(Context context) {
        super(context);
    }

    public static DealingPayBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }

        return SingletonHolder.INSTANCE;
    }


    /**
     * FK_Id and SupplierId are both filled from getSupplierId. No Token is sent here, unlike in
     * the merge-pay request.
     */
    public void requestDealingPayData(int storeId, final String oddNumber, String beginTime, String endTime,
                                  final MyResponseListener<DealingPayResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("SupplierId", getSupplierId() + "");
        hm.put("StoreId", String.valueOf(storeId));
        hm.put("OddNumber", oddNumber);
        hm.put("BeginTime", beginTime);
        hm.put("EndTime", endTime);
        baseOkHttpRequest("Route.axd?method=vast.supplier.dealings.detail&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is parsed twice. The first, untyped pass only reads Success and
                // Message. The second pass uses a TypeToken so that Content becomes a
                // DealingPayResponse. When parsing yields null, the raw reply text is passed to
                // onError.
                SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
                if (successResponse != null && successResponse.Success) {
                    Type type = new TypeToken<SuccessResponse<DealingPayResponse>>() {}.getType();
                    SuccessResponse<DealingPayResponse> dealingResponse = mGson.fromJson(data, type);
                    listener.onResponse(dealingResponse.Content);
                } else {
                    listener.onError(successResponse != null ? successResponse.Message : data);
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

    // 合并付款
    public void requestMergePayInfoData( String orderIds, final MyResponseListener<String> myResponseListener) {
        // OrderIds goes to the server exactly as the caller built it, and this request also
        // carries the user token.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", getSupplierId() + "");
        hm.put("PayTypeId","1");
        hm.put("MergePayType","2");
        hm.put("OrderIds",orderIds);//待合并支付的单据id
        hm.put("Token", getToken());
        baseOkHttpRequest("Route.axd?method=vast.order.trade.mergepay&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is parsed once, straight into SuccessResponse<String>, and its Content
                // string goes to the listener. On failure the listener gets Message, or the raw
                // text when parsing yields null.
                Type type = new TypeToken<SuccessResponse<String>>(){}.getType();
                SuccessResponse<String> storeResponse = mGson.fromJson(data, type);
                if (storeResponse != null && storeResponse.Success) {
                    myResponseListener.onResponse(storeResponse.Content);
                } else {
                    myResponseListener.onError(storeResponse != null ? storeResponse.Message : data);
                }
            }

            @Override
            public void onError(String error) {
                myResponseListener.onError(error);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

}
