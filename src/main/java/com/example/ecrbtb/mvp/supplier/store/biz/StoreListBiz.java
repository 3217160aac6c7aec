/*
 * Fetches one page of the supplier's customer stores from the store page route and turns the JSON
 * reply into a StoreListResponse for the listener. getInstance returns one shared instance. The
 * request identifies the supplier and the session through getSupplierId and getToken from BaseBiz.
 */
package com.example.ecrbtb.mvp.supplier.store.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreListResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The supplier's customer stores, 20 a page.
 */
public class StoreListBiz extends BaseBiz {
    public static final int PAGE_SIZE = 20;
    private static Context mContext;

    public StoreListBiz(Context context) {
        super(context);
    }

    public static StoreListBiz getInstance(Context ctx) {
        if (ctx != null) {
            // Only the context from the first call reaches the constructor. The holder class is
            // initialised on first use, just after this assignment, and later calls only overwrite
            // this field.
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static StoreListBiz INSTANCE = new StoreListBiz(mContext);
    }

    public void requestStoreList(int pageIndex, final MyResponseListener<StoreListResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("Token", getToken());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(PAGE_SIZE));
        baseOkHttpRequest("Route.axd?method=vast.supplier.store.page&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<StoreListResponse> response = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<StoreListResponse>>() {}.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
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
