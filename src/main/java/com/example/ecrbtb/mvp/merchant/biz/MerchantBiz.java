/*
 * Sends parameter maps to Route.axd methods through the inherited baseOkHttpRequest and hands the
 * parsed reply to a MyResponseListener. Each request builds a fresh HashMap and passes an
 * anonymous IDataResponse, which parses the reply with the inherited mGson. Transport errors reach
 * listener.onError unchanged, and onComplete is left empty. getInstance writes the shared mContext
 * before the holder class loads, so the single instance is built with it.
 */
package com.example.ecrbtb.mvp.merchant.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.StringUtils;

import java.util.HashMap;

public class MerchantBiz extends BaseBiz {

    /**
     * Only the application context is kept, and a null ctx leaves mContext as it was. The holder
     * class loads on the first call, so INSTANCE is built from mContext at that moment and later
     * calls do not replace it.
     */
    public static MerchantBiz getInstance(Context ctx){
        if(ctx!=null){
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static MerchantBiz INSTANCE = new MerchantBiz(mContext);
    }

    public MerchantBiz(Context context) {
        super(context);
    }

    /**
     * Sends the store id as FK_id with FK_Flag 1. The whole reply body is parsed as a Credit, so
     * an empty body hands the listener null.
     */
    public void requestCreditData(final MyResponseListener<Credit> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("FK_Flag","1");
        hm.put("FK_id",getStoreId()+"");
        baseOkHttpRequest("Route.axd?method=vast.credit.account.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                Credit credit = mGson.fromJson(response,Credit.class);
                listener.onResponse(credit);
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }
        });
    }

    /**
     * Unlike the credit call, these keys have no underscores (FKFlag, FKId), and the manager id is
     * also sent as UserId.
     */
    public void requestDealerData(final MyResponseListener<Dealer> listener){
        HashMap<String,String> hm = new HashMap<>();
        hm.put("FKFlag","1");
        hm.put("FKId",getStoreId()+"");
        hm.put("UserId",getManagerId()+"");
        baseOkHttpRequest("Route.axd?method=vast.distribution.dealer.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                Dealer dealer = mGson.fromJson(response,Dealer.class);
                listener.onResponse(dealer);
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }
        });
    }


    public void getOrderPayResult(String recordToken,final MyResponseListener<String> listener){
        HashMap<String, String> hm = new HashMap<>();
        hm.put("recordToken",recordToken);
        baseOkHttpRequest("Route.axd?method=vast.Payment.monitor.pay&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse successResponse = mGson.fromJson(response,SuccessResponse.class);
                // Success needs all three conditions: a parsed body, Success true, and Content
                // exactly "1". For example, Success true with Content "0" goes to onError with the
                // server's Message, or with the fallback text when that Message is empty.
                if(successResponse != null && successResponse.Success && "1".equals(successResponse.Content)){
                    listener.onResponse(successResponse.Message);
                }else{
                    String message = (successResponse == null || StringUtils.isEmpty(successResponse.Message)) ? "获取订单状态失败" : successResponse.Message;
                    listener.onError(message);
                }
            }

            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }
        });
    }
}
