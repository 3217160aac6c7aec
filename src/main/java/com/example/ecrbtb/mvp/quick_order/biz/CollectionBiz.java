/*
 * Fetches quick-order lists from the server (favorite products, often-bought products, orders with
 * status 7), plus barcode lookups and reorders, and can rebuild those lists offline. Each request
 * method posts a parameter map through the inherited baseOkHttpRequest and reports to a
 * MyResponseListener. List replies are written raw to a named cache file before parsing, and the
 * matching getters reparse that file. Product lists are normalized by handlerProductData and
 * stored through CategoryBiz, while purchase replies are flattened into header, item and footer
 * rows.
 */
package com.example.ecrbtb.mvp.quick_order.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Purchase;
import com.example.ecrbtb.mvp.quick_order.bean.PurchaseResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 收藏夹业务模型层
 */

public class CollectionBiz extends BaseBiz {
    /**
     * Application context used by the singleton and every callback for cache-file access; each
     * getInstance call with a non-null context replaces it.
     */
    private static Context mContext;

    public CollectionBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    public static CollectionBiz getInstance(Context context) {
        if (context != null) {
            // Assigned before SingletonHolder is touched, so the holder's lazy initialisation
            // builds the instance with this context; a null first context leaves mContext null
            // during construction.
            mContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Created once, when SingletonHolder is first loaded inside the first getInstance call;
         * later contexts never rebuild it.
         */
        private static CollectionBiz INSTANCE = new CollectionBiz(mContext);
    }

    private static CategoryBiz mCategoryBiz;

    public void requestCollectionData(int pageIndex, final MyResponseListener<List<Product>> listener) {
        // Requests one page of the store's favorite products, 20 per page, sorted by product name
        // ascending.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("OrderBy", "<ProductName>ASC</ProductName>");
        baseOkHttpRequest("Route.axd?method=vast.mall.product.favorite&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // The raw reply is cached before parsing so getCollectionData can rebuild the list
                // offline; the cache name carries no page index, so all pages share one entry.
                SDCardUtils.saveJsonToFile(mContext, "quick_order_collect", json);
                // 解析json后的集合数据
                List<Product> productList = handlerProductData(json);

                mCategoryBiz.saveProductData(productList);
                listener.onResponse(productList);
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

    /**
     * 获取收藏夹本地数据
     */
    public List<Product> getCollectionData() {
        // Yields an empty list when nothing is cached, otherwise the products parsed from the
        // stored favorites reply.
        String json = SDCardUtils.getFileByJson(mContext, "quick_order_collect");
        return handlerProductData(json);
    }

    public void requestCommodityData(int pageIndex, final MyResponseListener<List<Product>> listener) {
        // Same flow as the favorites request, against the often-bought endpoint and its own cache
        // file, without an ordering parameter.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        baseOkHttpRequest("Route.axd?method=vast.order.trade.oftenbuyproducts&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SDCardUtils.saveJsonToFile(mContext, "quick_order_commodity", json);
                // 解析json后的常购商品数据
                List<Product> productList = handlerProductData(json);

                mCategoryBiz.saveProductData(productList);
                listener.onResponse(productList);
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

    /**
     * 获取常购商品本地数据
     */
    public List<Product> getCommodityData() {
        String json = SDCardUtils.getFileByJson(mContext, "quick_order_commodity");
        return handlerProductData(json);
    }

    /**
     * 处理普通商品json数据
     */
    private List<Product> handlerProductData(String json) {
        // Returns an empty list, never null, for empty JSON or a reply without data; malformed
        // JSON makes Gson throw, and nothing here catches it.
        List<Product> productList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            ProductResponse responseData = mGson.fromJson(json, ProductResponse.class);
            if (responseData != null && responseData.data != null) {
                for (Product product : responseData.data) {
                    // Copies CartCount into ProductNum and ProductGoodsId into GoodsId; the list
                    // Gson built is returned with these fields changed in place.
                    product.ProductNum = product.CartCount;
                    product.GoodsId = product.ProductGoodsId;
                }
                productList = responseData.data;
            }
        }
        return productList;
    }

    /**
     * 根据商品ID和产品ID查询本地商品
     */
    public Goods findGoodsById(int goodsId, int productId) {
        Goods goods = null;
        try {
            // Matches on both ids; returns null when no row matches or the query throws
            // DbException, which is only printed.
            goods = db.selector(Goods.class).where("GoodsId", "=", goodsId).and("ProductId", "=", productId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return goods;
    }

    // 按订单项数量更新本地商品数量
    public void updateGoodsNum(OrderItem orderItem) {
        // 得到商品
        Goods orderGoods = findGoodsById(orderItem.GoodsId, orderItem.ProductId);

        // Does nothing when the goods row is absent locally.
        if (orderGoods != null) {
            try {
                // 补货数量 增加订单项数量
                orderGoods.GoodsNumber += orderItem.Quantity;
                // 购物车数量
                orderGoods.CartCount += orderItem.Quantity;

                // Only these two columns are written.
                db.update(orderGoods, "GoodsNumber", "CartCount");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 购买记录
     */
    public void requestPurchaseData(int pageIndex, final MyResponseListener<PurchaseResponse> listener) {
        // Requests one page of orders filtered by status 7 with all their products, caching the
        // raw reply for getPurchaseData and passing the parsed PurchaseResponse on unflattened.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("Condition", "o.Status=7");
        hm.put("isShowAllProduct", "True");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.list&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SDCardUtils.saveJsonToFile(mContext, "quick_order_purchase", json);
                PurchaseResponse repose = mGson.fromJson(json, PurchaseResponse.class);
                listener.onResponse(repose);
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

    /**
     * 再次购买
     */
    public void requestAgainbuy(int id, final MyResponseListener<Integer> listener) {
        // Reorders an existing order by id, identifying the store by token rather than FK_Id.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("Token", "" + getStoreToken());
        hm.put("OrderId", id + "");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.againbuy&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<Integer> response = mGson.fromJson(json, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                // On Success the listener gets the integer Content; otherwise the server Message,
                // or a fixed fallback text when Message is empty.
                if (response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(TextUtils.isEmpty(response.Message) ? "购买失败" : response.Message);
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

    /**
     * 通过条码获取商品
     */
    public void requestBarCodeData(String barCode, final MyResponseListener<BarCodeResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("fkflag", "2");
        // FK_Id is sent only under supplier login; otherwise the lookup relies on the token alone.
        if (Constants.IS_SUPPLIER_LOGIN) {
            hm.put("FK_Id", String.valueOf(getSupplierId()));
        }
        hm.put("Token", String.valueOf(getStoreToken()));
        hm.put("Barcode", barCode);
        baseOkHttpRequest("Route.axd?method=vast.mall.product.barcode&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                SuccessResponse<BarCodeResponse> response = mGson.fromJson(json, new TypeToken<SuccessResponse<BarCodeResponse>>() {
                }.getType());
                if (response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // A reply with Success false and a transport error both report the same fixed
                    // not-found text, so callers cannot tell them apart.
                    listener.onError("库存中未找到该商品");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("库存中未找到该商品");
            }

            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * 获取购买记录本地缓存数据
     *
     * @return List<MultiItemEntity> 数据集合（一层嵌套）
     */
    public List<MultiItemEntity> getPurchaseData() {
        // Returns an empty list when no purchase reply is cached; otherwise flattens the cached
        // reply exactly like a live one.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();

        String orderJson = SDCardUtils.getFileByJson(mContext, "quick_order_purchase");

        if (!TextUtils.isEmpty(orderJson)) {
            PurchaseResponse orderResponse = mGson.fromJson(orderJson, PurchaseResponse.class);
            multiItemEntityList = handlerMultiItemEntityData(orderResponse);
        }
        return multiItemEntityList;
    }

    /**
     * 组装多级列表数据集合
     *
     * @param purchaseResponse 购买记录订单数据
     * @return 多级列表数据集合
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(PurchaseResponse purchaseResponse) {
        // Builds rows for a multi-level list: per order, a Purchase header with OddNumber and
        // store name, then its items, then the Order itself as the closing row, which also
        // receives the matched items.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();

        if (purchaseResponse != null) {
            if (!purchaseResponse.data.isEmpty()) {
                for (OrderResponse orderResponse : purchaseResponse.data) {
                    // Responses lacking either orders or items are skipped whole, so no header is
                    // emitted for them.
                    if (orderResponse.Order != null && !orderResponse.Order.isEmpty() &&
                            orderResponse.OrderItem != null && !orderResponse.OrderItem.isEmpty()) {

                        for (Order order : orderResponse.Order) {
                            Purchase purchase = new Purchase();
                            purchase.OddNumber = order.OddNumber;
                            purchase.StoreName = order.fkName;
                            multiItemEntityList.add(purchase);

                            List<OrderItem> orderItems = new ArrayList<>();
                            for (OrderItem orderItem : orderResponse.OrderItem) {
                                // An item belongs to an order when its OrderId or ParentId equals
                                // the order Id; e.g. order 5 with items (OrderId 5), (ParentId 5),
                                // (OrderId 6) yields Purchase, first item, second item, Order. An
                                // item matching two orders is listed under both, and its order
                                // reference ends on the later one.
                                if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                                    orderItem.order = order;
                                    orderItems.add(orderItem);
                                    multiItemEntityList.add(orderItem);
                                }
                            }
                            order.OrderItems = orderItems;
                            multiItemEntityList.add(order);
                        }
                    }
                }
            }
        }
        return multiItemEntityList;
    }


    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> priceRulesList = null;
        try {
            // Returns every price rule for the supplier, product and goods triple, or null if the
            // query throws.
            priceRulesList = db.selector(PriceRules.class).where("SupplierId", "=", supplierId).
                    and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return priceRulesList;
    }

    /**
     * 获取OrderItem商品买入价
     */
    public String getOrderItemPrice(OrderItem orderItem) {
        String priceStr;
        // Points are the sum of SalesIntegral and DeductionIntegral; e.g. Price 12.5 with 10 and
        // 20 points gives "¥", the moneyFormat2 text of 12.5, then " + 30积分", while Price 0 with
        // the same points gives only "30积分".
        if (orderItem.Price > 0 && (orderItem.SalesIntegral > 0 || orderItem.DeductionIntegral > 0)) {
            priceStr = "¥" + MoneyUtil.moneyFormat2(orderItem.Price) + " + " + (orderItem.SalesIntegral + orderItem.DeductionIntegral) + "积分";
        } else if (orderItem.SalesIntegral > 0 || orderItem.DeductionIntegral > 0) {
            priceStr = (orderItem.SalesIntegral + orderItem.DeductionIntegral) + "积分";
        } else {
            if (orderItem.Price > 0) {
                priceStr = "¥" + MoneyUtil.moneyFormat2(orderItem.Price);
            } else {
                priceStr = "¥0.00";
            }
        }
        return priceStr;
    }
}
