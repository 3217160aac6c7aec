/*
 * Sends the product detail page's requests to the server: product detail, parameters, adding and
 * removing a favorite. Each call builds its base parameters in productParams and goes through
 * request, which posts to the route endpoint, parses the JSON into a SuccessResponse of the given
 * type and hands either Content or an error text to the listener. Favorite calls answer a String:
 * without a login they answer "-11" at once without any request, and otherwise asText turns the
 * Integer content into text. The instance is a singleton created on first access.
 */
package com.example.ecrbtb.mvp.detail.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 商品详情：商品与其货品（价格规则、赠品）、参数，收藏与取消收藏。
 */
public class DetailBiz extends BaseBiz {

    /**
     * Application context recorded by getInstance and read once, when the singleton is first
     * created.
     */
    private static Context mContext;

    public DetailBiz(Context context) {
        super(context);
    }

    public static DetailBiz getInstance(Context ctx) {
        // Every call records the application context, and a null ctx leaves the old one. The
        // holder class creates INSTANCE only on its first use, so only the context present then
        // reaches the constructor.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static DetailBiz INSTANCE = new DetailBiz(mContext);
    }

    private HashMap<String, String> productParams(int supplierId, int productId) {
        // Base parameters shared by every request: the version, FK_Flag, the store id and token
        // from BaseBiz, and the supplier and product ids.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        hm.put("Token", getStoreToken());
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("ProductId", String.valueOf(productId));
        return hm;
    }

    /** The product with its pictures ("Pics", comma separated), goods, price rules and gifts. */
    public void requestProductDetail(int supplierId, int productId, MyResponseListener<Product> listener) {
        request("vast.mall.product.detail", productParams(supplierId, productId),
                new TypeToken<SuccessResponse<Product>>() {}.getType(), "获取商品详情失败", listener);
    }

    public void requestProductParams(int supplierId, int productId, MyResponseListener<GroupProductParams> listener) {
        request("vast.mall.product.params", productParams(supplierId, productId),
                new TypeToken<SuccessResponse<GroupProductParams>>() {}.getType(), "获取商品参数失败", listener);
    }

    /** Answers the new favorite id, or "-11" when nobody is logged in. */
    public void requestCollection(int supplierId, int productId, MyResponseListener<String> listener) {
        // Answers on the caller's thread before any network work, so the listener must cope with
        // an immediate callback.
        if (!isLogin()) {
            listener.onResponse("-11");
            return;
        }
        request("vast.mall.favorite.add", productParams(supplierId, productId),
                new TypeToken<SuccessResponse<Integer>>() {}.getType(), "收藏失败", asText(listener));
    }

    /** Answers a positive number when the favorite is removed, or "-11" when nobody is logged in. */
    public void requestCancelCollection(int supplierId, int favoriteId, MyResponseListener<String> listener) {
        if (!isLogin()) {
            listener.onResponse("-11");
            return;
        }
        // Reuses the base parameters, then replaces ProductId with FavoriteId, because removal is
        // keyed by the favorite id.
        HashMap<String, String> hm = productParams(supplierId, 0);
        hm.remove("ProductId");
        hm.put("FavoriteId", String.valueOf(favoriteId));
        request("vast.mall.favorite.delete", hm, new TypeToken<SuccessResponse<Integer>>() {}.getType(), "取消收藏失败", asText(listener));
    }

    /**
     * Turns the Integer content into text, with null answered as "0"; errors pass through
     * unchanged.
     */
    private MyResponseListener<Integer> asText(final MyResponseListener<String> listener) {
        return new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                listener.onResponse(String.valueOf(data == null ? 0 : data));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        };
    }

    private <T> void request(String method, HashMap<String, String> hm, final Type type, final String failText,
                             final MyResponseListener<T> listener) {
        // Parsing runs inside the response callback. A parse exception leaves response null, which
        // is reported as failText. An unsuccessful answer reports the server's Message, or
        // failText when that message is empty. Network errors pass through as they are, and
        // onComplete does nothing.
        baseOkHttpRequest("Route.axd?method=" + method + "&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<T> response = null;
                try {
                    response = mGson.fromJson(data, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? failText : response.Message);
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
