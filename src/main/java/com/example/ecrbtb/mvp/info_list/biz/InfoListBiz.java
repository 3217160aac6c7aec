/*
 * Fetches the current account's messages page by page, and marks single messages read, through the
 * Route.axd JSON API using one process-wide instance. Both requests start from receiverParams,
 * which names the receiver as supplier or store, then add their own fields and hand the map to
 * baseOkHttpRequest. Each response string is parsed with Gson into a SuccessResponse and becomes
 * one onResponse or onError on the caller's listener. Transport errors are forwarded unchanged.
 */
package com.example.ecrbtb.mvp.info_list.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Messages of the logged-in store (FK_Flag 1) or supplier (FK_Flag 2).
 */
public class InfoListBiz extends BaseBiz {
    /**
     * Page length sent as PageSize. InfoListPresenter treats a page shorter than this as the last
     * one.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Application context captured by getInstance. SingletonHolder builds the instance from it
     * once, on first access.
     */
    private static Context mContext;

    public InfoListBiz(Context context) {
        super(context);
    }

    /**
     * The first call decides which context the singleton keeps, because SingletonHolder is
     * initialised lazily on first access. If ctx is null on that first call, the instance is built
     * with whatever mContext holds, which is null if it was never set. Later calls update mContext
     * but not the instance already built.
     */
    public static InfoListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static InfoListBiz INSTANCE = new InfoListBiz(mContext);
    }

    /**
     * Builds the receiver fields both calls share: API version, session token, and the role. A
     * supplier login sends FK_Flag 2 with the supplier id; otherwise FK_Flag 1 with the store id.
     * The map is built fresh on each request, so the current value of IS_SUPPLIER_LOGIN is used
     * every time.
     */
    private HashMap<String, String> receiverParams() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("Token", getToken());
        hm.put("FK_Flag", Constants.IS_SUPPLIER_LOGIN ? "2" : "1");
        hm.put("FK_Id", String.valueOf(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()));
        return hm;
    }

    /**
     * 消息分页列表
     */
    public void requestInfoList(int pageIndex, String keyword, final MyResponseListener<List<MessageInfo>> listener) {
        HashMap<String, String> hm = receiverParams();
        hm.put("Keyword", keyword);
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(PAGE_SIZE));
        baseOkHttpRequest("Route.axd?method=vast.core.message.page&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The TypeToken keeps the generic List<MessageInfo> type, so Gson builds
                // MessageInfo objects rather than maps.
                SuccessResponse<List<MessageInfo>> response = mGson.fromJson(data, new TypeToken<SuccessResponse<List<MessageInfo>>>() {
                }.getType());
                // Success is checked before Content is used. A null Content on success is passed
                // on as null, and on a load-more InfoListPresenter treats that as the last page.
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // Uses the server's Message when there is one and a fixed fallback text
                    // otherwise. An empty body, which Gson parses to null, also ends here with the
                    // fallback.
                    listener.onError(response != null && response.Message != null ? response.Message : "获取消息失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Nothing to do on completion: results reach the listener only through getResponseData
            // and onError.
            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 设为已读
     */
    public void requestMessageRead(int messageId, final MyResponseListener<String> listener) {
        // Sends the same receiver fields as the list call, plus the message Id.
        HashMap<String, String> hm = receiverParams();
        hm.put("Id", String.valueOf(messageId));
        baseOkHttpRequest("Route.axd?method=vast.core.message.read&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> response = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // Unlike the list call, a null server Message is passed on as null, and an
                    // empty body gives an empty error string.
                    listener.onError(response != null ? response.Message : "");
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
