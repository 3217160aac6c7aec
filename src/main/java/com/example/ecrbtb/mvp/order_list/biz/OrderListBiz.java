/*
 * Wraps the buyer-side order calls to the backend: each request method fills a parameter map,
 * posts it through baseOkHttpRequest to a Route.axd method, parses the reply (Gson or org.json)
 * and reports to a MyResponseListener through onResponse or onError. The order-list reply is also
 * written to a local JSON file under the key "purchase_order", which getOrderData later reads back
 * and flattens with handlerMultiItemEntityData into rows for a multi-type list. One shared
 * instance comes from getInstance. The class also offers a local database lookup of price rules
 * and formatting of a money-plus-points price label.
 */
package com.example.ecrbtb.mvp.order_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.ex.DbException;

public class OrderListBiz extends BaseBiz {
    /**
     * Set by getInstance to the application context, not the context passed in. Read when the
     * singleton is built and by the file cache read and write.
     */
    private static Context mContext;
    /**
     * Reassigned each time the constructor runs, from the context given to that constructor.
     */
    private static CategoryBiz mCategoryBiz;

    public OrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Holder idiom: INSTANCE is created on the first access of this class, which is the first
     * getInstance call. It is built with whatever mContext holds at that moment, and later calls
     * never rebuild it.
     */
    private static class SingletonHolder {
        private static OrderListBiz INSTANCE = new OrderListBiz(mContext);
    }

    public static OrderListBiz getInstance(Context ctx) {
        // The context is stored before the holder is touched, so the first call's context is the
        // one the instance is built with. A null ctx keeps the previously stored context.
        if (ctx != null) mContext = ctx.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }




    /**
     * 请求交易单各状态计数
     */
    public void requestOrderCount(final MyResponseListener<OrderCount> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("ManagerId", "" + getManagerId());

        // The reply is expected to be a JSON array, and only its first element is mapped to
        // OrderCount.
        baseOkHttpRequest("Route.axd?method=vast.order.trade.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if(jsonArray.length()>0){

                        OrderCount orderCount = new Gson().fromJson(jsonArray.get(0).toString(),OrderCount.class);
                        if(orderCount!=null){
                            listener.onResponse(orderCount);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // One fixed error covers three cases: an empty array, a first element that maps to
                // null, and a JSONException.
                listener.onError("获取订单总数失败");

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String startTime) {
            }
        });
    }


    /**
     * 请求订单数据
     *
     * @param oddNumber   订单号
     * @param orderStatus 状态
     * @param pageIndex   加载页
     */
    public void requestOrderData(String oddNumber, String orderStatus, int pageIndex, final MyResponseListener<OrderResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        hm.put("FKId", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20. pageIndex is sent as given.
        hm.put("PageSize", String.valueOf(20));
        hm.put("IsShowAllProduct", "True");

        // Condition is an XML-like fragment built from the filters. For example, oddNumber "A1"
        // with orderStatus "3" gives "<oddnumber>A1</oddnumber><listtype>3</listtype>". When both
        // are empty, an empty string is sent.
        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(oddNumber)) {
            condition.append("<oddnumber>" + oddNumber + "</oddnumber>");
        }
        if (TextUtils.isEmpty(orderStatus)) {
            condition.append("");
        } else {
            condition.append("<listtype>" + orderStatus + "</listtype>");
        }

        hm.put("Condition", condition.toString());
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");

        baseOkHttpRequest("Route.axd?method=vast.order.order.oneselforder&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw reply is saved before parsing, whether or not it reports Success. This
                // file is what getOrderData reads.
                SDCardUtils.saveJsonToFile(mContext, "purchase_order", data);
                SuccessResponse<OrderResponse> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<OrderResponse>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else listener.onError(responseData == null ? "获取订单失败" : responseData.Message);

            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String startTime) {
            }
        });
    }

    /**
     * Rebuilds list rows from the cached order-list reply without a network call. Returns an empty
     * list when there is no cached text or the cached reply is not a success.
     */
    public List<MultiItemEntity> getOrderData(){
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext,"purchase_order");
        if(!TextUtils.isEmpty(orderJson)){
            SuccessResponse<OrderResponse> responseData = mGson.fromJson(orderJson, new TypeToken<SuccessResponse<OrderResponse>>() {
            }.getType());
            if (responseData != null && responseData.Success) {
                multiItemEntityList = handlerMultiItemEntityData(responseData.Content);
            }
        }
        return multiItemEntityList;
    }

    /**
     * Flattens the reply into one header row (TradeOrder), the matching item rows, and then the
     * Order itself as a closing row, for each order in reply order. Nothing is produced unless
     * both the Order and OrderItem lists are non-empty. For example, orders 5 and 6 with items
     * whose OrderId values are 5, 5 and 6 give [Trade5, item, item, Order5, Trade6, item, Order6].
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(OrderResponse orderData) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderData != null && orderData.Order!= null && !orderData.Order.isEmpty() && orderData.OrderItem != null && !orderData.OrderItem.isEmpty()) {
            for (Order order : orderData.Order) {
                TradeOrder tradeOrder = new TradeOrder();
                tradeOrder.Order = order;
                multiItemEntityList.add(tradeOrder);
                List<OrderItem> orderItems = new ArrayList<OrderItem>();
                for (OrderItem orderItem : orderData.OrderItem) {
                    // An item belongs to an order when either its OrderId or its ParentId equals
                    // the order's Id. Every item is checked against every order. If one item
                    // matches two orders, its order field ends up pointing at the later one.
                    if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                        orderItem.order = order;
                        orderItems.add(orderItem);
                    }
                }
                // Both the order and its items are changed in place, so the objects in orderData
                // now point at each other.
                order.OrderItems = orderItems;
                multiItemEntityList.addAll(orderItems);
                multiItemEntityList.add(order);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 取消订单
     */
    public void cancelOrder(int Id, String cause, String otherCause, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OrderId", "" + Id);
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        // The store id is also sent as the login id, and the store name with a fixed suffix is
        // sent as the login name.
        hm.put("LoginId", "" + getStoreId());
        hm.put("LoginName", getStoreName() + "【客户】");

        baseOkHttpRequest("Route.axd?method=vast.order.trade.cancel&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is expected to be a bare integer, and a positive value means success.
                // The listener then receives the raw body text.
                Integer result = Integer.parseInt(data);
                if (result > 0) {
                    listener.onResponse(data);
                } else listener.onError("取消订单失败");
            }

            @Override
            public void onError(String error) {
                // Here the transport error text is replaced by the fixed cancel-failure message,
                // unlike the other request methods.
                listener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String str) {

            }
        });
    }

    /**
     * 再次购买请求
     */
    public void requestAgainbuy(int orderId, final MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "2");
        // This request identifies the caller by token rather than by store id.
        hm.put("Token", "" + getToken());
        hm.put("OrderId", "" + orderId);

        baseOkHttpRequest("Route.axd?method=vast.order.trade.againbuy&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else
                    listener.onError(responseData == null || TextUtils.isEmpty(responseData.Message) ? "购买失败" : responseData.Message);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String str) {

            }
        });
    }

    /**
     * 确认收货
     */
    public void requestConfirmReceive(String oddnumber, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OddNumber", oddnumber);
        hm.put("OperatorId", "" + getStoreId());
        hm.put("OperatorName", getStoreName() + "【客户】");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.chkreceiving&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Same convention as cancelOrder: a positive integer body means the receipt was
                // confirmed.
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse(data);
                } else {
                    listener.onError("确认失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String str) {

            }
        });
    }

    /**
     * Submits an existing order with the chosen address and payment type, using only these three
     * ids and no store or session fields. A positive integer reply counts as success.
     */
    public void requestSubmitOrder(int orderId, int addressId, int payTypeId, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        hm.put("AddressId", "" + addressId);
        hm.put("PayTypeId", "" + payTypeId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.submitorder&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                if (Integer.parseInt(data) > 0) {
                    listener.onResponse(data);
                } else {
                    listener.onError("提交订单失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String s) {

            }
        });
    }

    /**
     * 请求订单详情
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderDetail> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // The odd number is sent Base64-encoded through StringUtils, and FKFlag here is "1" rather
        // than "2".
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("FKFlag", "1");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is expected to be a JSON array of details. Only the first element is
                // returned, and an empty or unparsed array is reported as an error.
                ArrayList<OrderDetail> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderDetail>>() {
                }.getType());
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onError("获取订单信息失败");
                }
            }

            @Override
            public void onError(String e) {
                listener.onError(e);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        List<PriceRules> list = null;
        try {
            list = db.selector(PriceRules.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 计算积分价
     */
    public String getOrderPriceRules(double totalMoney, int totalPoints, int minusPoints, boolean isIntegral) {
        totalPoints = totalPoints + (isIntegral ? 0 : minusPoints);
        String price = "";
        if (totalMoney > 0 && totalPoints > 0) {
            price = "¥" + MoneyUtil.moneyFormat2(totalMoney) + " + " + totalPoints + "积分";
        } else if (totalPoints > 0) {
            price = totalPoints + "积分";
        } else if (totalMoney > 0) {
            price = "¥" + MoneyUtil.moneyFormat2(totalMoney);
        } else {
            // Reached when neither the money nor the adjusted points is positive, including
            // negative inputs.
            price = "¥0.00";
        }

        // The deduction suffix appears only when points are being deducted, and only if
        // minusPoints is positive.
        if (minusPoints > 0 && isIntegral) {
            price += " 抵扣" + minusPoints + "积分";
        }
        return price;
    }


}
