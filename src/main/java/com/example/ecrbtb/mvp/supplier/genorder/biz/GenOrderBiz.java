/*
 * Server calls for ordering on behalf of a customer store. Settlement parsing is handed straight
 * to OrderBiz. Order submission takes OrderBiz's parameters and adds the supplier id, the supplier
 * token and the discount fields. The goods lookup posts the store token and store id, and turns
 * the SuccessResponse it gets back into success or error callbacks. One shared instance is served
 * through a holder class.
 */
package com.example.ecrbtb.mvp.supplier.genorder.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 代客下单业务: the supplier orders for the customer store it logged in to (store token and id);
 * the order carries the supplier and its direct discount.
 */
public class GenOrderBiz extends BaseBiz {

    /**
     * Static so the holder's initializer can read it. getInstance sets it to the application
     * context, so no Activity is held.
     */
    private static Context mContext;

    public GenOrderBiz(Context context) {
        super(context);
    }

    /**
     * The holder builds the instance the first time it is used, with whatever mContext holds then.
     * So the first call needs a non-null context; later calls only update mContext and never
     * rebuild the instance.
     */
    public static GenOrderBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Class-loading rules make this run once, on the first getInstance call, which gives a
         * lazily created single instance.
         */
        private static GenOrderBiz INSTANCE = new GenOrderBiz(mContext);
    }

    /**
     * 处理结算数据: same settlement data as the store's order confirmation.
     */
    public void handlerOrderData(String json, IOrderResponse response) {
        OrderBiz.getInstance(mContext).handlerOrderData(json, response);
    }

    /**
     * 提交代客订单; answers the cashier page of the new order.
     */
    public void commitOrderData(OrderData orderData, MyResponseListener<String> listener) {
        OrderBiz orderBiz = OrderBiz.getInstance(mContext);
        // OrderBiz builds the usual order parameters, and the supplier and discount keys are put
        // on top of them. HashMap.put replaces any key OrderBiz already set.
        HashMap<String, String> hm = orderBiz.getOrderParams(orderData);
        hm.put("SupplierId", String.valueOf(getSupplierId()));
        // Order submission signs with getToken, while requestGoodsData below uses getStoreToken
        // and the store id.
        hm.put("SupplierToken", getToken());
        hm.put("DiscountType", String.valueOf(orderData.DiscountType));
        hm.put("DiscountRate", String.valueOf(orderData.DiscountRate));
        orderBiz.commitOrderForm(hm, listener);
    }

    /**
     * 商品的货品 of one product, with their price rules and the customer's cart counts.
     */
    public void requestGoodsData(int supplierId, int productId, final MyResponseListener<List<Goods>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getStoreToken());
        hm.put("StoreId", String.valueOf(getStoreId()));
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("ProductId", String.valueOf(productId));
        baseOkHttpRequest("Route.axd?method=vast.mall.product.goods&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // The TypeToken keeps the generic List<Goods> type so Gson can parse Content into
                // Goods objects.
                SuccessResponse<List<Goods>> response = mGson.fromJson(json, new TypeToken<SuccessResponse<List<Goods>>>() {
                }.getType());
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // When the body doesn't parse or has no message, the fixed text "获取商品规格失败" is
                    // passed on instead.
                    listener.onError(response == null || response.Message == null ? "获取商品规格失败" : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }
}
