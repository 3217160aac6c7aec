/*
 * Sends order-management requests to the "Route.axd" gateway through BaseBiz.baseOkHttpRequest and
 * passes each result or error message to a MyResponseListener. The sale-order list request caches
 * its raw JSON in a file. getSaleOrderData reads that file back, and handlerMultiItemEntityData
 * flattens it into rows for a multi-type list adapter. Detail, adjust, delivery, invoice, log and
 * retreat calls are independent one-shot requests keyed by order id or odd number. Callers get one
 * shared instance through getInstance, and the static mContext it sets is what the cache helpers
 * read and write with.
 */
package com.example.ecrbtb.mvp.saleorder_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Describe:销售单biz
 */

public class SaleOrderListBiz extends BaseBiz {

    /**
     * Static so the lazily created singleton and the callbacks always use the context from the
     * latest getInstance call with a non-null argument.
     */
    private static Context mContext;
    /**
     * Assigned by every constructor call, so the last SaleOrderListBiz built decides which
     * CategoryBiz this static field holds.
     */
    private static CategoryBiz mCategoryBiz;

    /**
     * The holder class is loaded on its first access in getInstance. INSTANCE is therefore built
     * with whatever mContext holds at that moment, and later calls never rebuild it.
     */
    private static class SingletonHolder {
        private static SaleOrderListBiz INSTANCE = new SaleOrderListBiz(mContext);
    }

    /**
     * Public constructor. An instance made with it is separate from the singleton, but it still
     * overwrites the shared static mCategoryBiz.
     */
    public SaleOrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * Stores the application context first and then touches the holder, so the first non-null call
     * decides the context the singleton is built with. A null ctx leaves mContext unchanged.
     */
    public static SaleOrderListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SaleOrderListBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 销售订单数据请求
     *
     * @param orderNum    订单号
     * @param orderStatus 订单状态
     * @param pageIndex   页码
     */
    public void requestSaleOrderData(String orderNum, String orderStatus, int pageIndex,
                                     final MyResponseListener<OrderResponse> listener) {
        // The list endpoint spells its owner keys FKFlag/FKId without an underscore. Several other
        // endpoints in this class use FK_Flag/FK_Id, so keep each key exactly as the endpoint
        // expects.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FKFlag", "1");
        hm.put("FKId", "" + getStoreId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        // Fixed page size. Callers page by incrementing pageIndex and can treat a page shorter
        // than 20 orders as the last one.
        hm.put("PageSize", String.valueOf(20));
        hm.put("IsShowAllProduct", "True");//是否请求出所有产品数据
        // Condition is an XML fragment. For example, orderNum "A1" and orderStatus "2" give
        // "<oddnumber>A1</oddnumber><listtype>2</listtype>", and empty or null values for both
        // give "".
        StringBuffer condition = new StringBuffer();
        if (!TextUtils.isEmpty(orderNum)) {
            //搜索 订单号
            condition.append("<oddnumber>" + orderNum + "</oddnumber>");
        }
        // Appending "" changes nothing. An empty status simply adds no listtype filter.
        if (TextUtils.isEmpty(orderStatus)) {
            condition.append("");
        } else {
            //tab状态
            condition.append("<listtype>" + orderStatus + "</listtype>");
        }
        hm.put("Condition", condition.toString());
        hm.put("SortField", "o.Id");
        hm.put("SortDirect", "DESC");
        // Newest orders come first because the results are sorted by o.Id descending.
        baseOkHttpRequest("Route.axd?method=vast.order.order.page&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw body is written before parsing and whatever Success holds, so
                // getSaleOrderData can later rebuild rows from the most recently saved response.
                SDCardUtils.saveJsonToFile(mContext, "salse_order", data);
                SuccessResponse<OrderResponse> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<OrderResponse>>() {
                        }.getType());
                // A body that Gson parses to null, or one with Success false, is reported through
                // onError rather than onResponse.
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // The server's Message is passed on when present; otherwise a fixed failure
                    // text is used.
                    listener.onError(responseData != null ? responseData.Message : "请求失败");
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

    /**
     * 从文件获取销售订单数据
     */
    public List<MultiItemEntity> getSaleOrderData() {
        // Starts as an empty list, so a missing file, an empty file or an unsuccessful cached
        // response all return no rows.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext, "salse_order");
        if (!TextUtils.isEmpty(orderJson)) {
            SuccessResponse<OrderResponse> responseData = mGson.fromJson(orderJson,
                    new TypeToken<SuccessResponse<OrderResponse>>() {
                    }.getType());
            if (responseData != null && responseData.Success) {
                // Rebuilds rows from the cached JSON the same way a live response would be turned
                // into rows.
                multiItemEntityList = handlerMultiItemEntityData(responseData.Content);
            }
        }
        return multiItemEntityList;
    }

    /**
     * 组合订单、产品的显示数据
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(OrderResponse orderData) {
        // Produces one flat list per order: a SaleOrder header, then that order's items, then the
        // Order itself as a footer. For example, orders 1 and 2 with items a(OrderId 1), b(OrderId
        // 2) and c(ParentId 1) give [S1, a, c, O1, S2, b, O2].
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        // An empty or null item list returns nothing at all, even when orders exist.
        if (orderData == null || orderData.Order == null || orderData.Order.isEmpty() ||
                orderData.OrderItem == null || orderData.OrderItem.isEmpty()) {
            return multiItemEntityList;
        }
        // Every order scans the whole item list, so the cost grows with orders times items, and
        // items keep their response order inside each order.
        for (Order order : orderData.Order) {
            //先添加订单分割相关数据
            SaleOrder saleOrder = new SaleOrder();
            saleOrder.OddNumber = order.OddNumber;
            saleOrder.PayStatus = order.PayStatus;
            saleOrder.PayTypeId = order.PayTypeId;
            saleOrder.Status = order.Status;
            multiItemEntityList.add(saleOrder);
            //添加订单对应的产品数据
            //找到订单下的商品
            List<OrderItem> orderItems = new ArrayList<>();
            for (OrderItem orderItem : orderData.OrderItem) {
                // An item matches on either its own OrderId or its ParentId. An item whose two ids
                // point at different orders is added under both orders, and its order field ends
                // up pointing at the later one.
                if (orderItem.OrderId == order.Id || orderItem.ParentId == order.Id) {
                    // Modifies the response objects in place, linking each item back to its order
                    // so that item rows can read order data.
                    orderItem.order = order;
                    orderItems.add(orderItem);
                    multiItemEntityList.add(orderItem);
                }
            }
            // Replaces the order's OrderItems with only the matched items.
            order.OrderItems = orderItems;
            //添加订单
            multiItemEntityList.add(order);
        }
        return multiItemEntityList;
    }

    /**
     * 取消订单
     */
    public void cancelOrder(int orderId, String cause, String otherCause, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        hm.put("OrderId", "" + orderId);
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        // The store id and name stand in as the operator, with the name suffixed to mark the
        // action as the customer's.
        hm.put("LoginId", "" + getStoreId());
        hm.put("LoginName", getStoreName() + "【客户】");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.cancel&format=Json", hm, new IDataResponse<String>() {

            @Override
            public void getResponseData(String data) {
                // The body is expected to be a bare integer. parseInt throws NumberFormatException
                // for anything else, and the listener is then not called. A value above 0 counts
                // as success.
                Integer result = Integer.parseInt(data);
                if (result > 0) {
                    listener.onResponse(data);
                } else {
                    listener.onError("取消订单失败");
                }
            }

            @Override
            public void onError(String err) {
                // The transport error text is discarded, and callers always see the same
                // cancel-failed message.
                listener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 请求调价时配置的信息
     */
    public void requestAdjustInitData(int orderId, final MyResponseListener<OrderAdjust> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.adjust.init&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The endpoint returns a JSON array and only its first element is used.
                ArrayList<OrderAdjust> datas = mGson.fromJson(data,
                        new TypeToken<ArrayList<OrderAdjust>>() {
                        }.getType());
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    // No data is delivered as onResponse(null), not onError, so callers must
                    // null-check the result.
                    listener.onResponse(null);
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

    /**
     * 调整订单价格
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause,
                            final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        // orderAdjust must be non-null, because its Id, OriginalAmount and FreeFreight are read
        // directly. requestAdjustInitData can deliver null.
        hm.put("OrderId", "" + orderAdjust.Id);
        hm.put("Cause", cause);
        hm.put("OriginalAmount", orderAdjust.OriginalAmount + "");
        hm.put("AdjustAmount", adjustAmount);
        hm.put("FreeFreight", orderAdjust.FreeFreight + "");
        baseOkHttpRequest("Route.axd?method=vast.order.adjust.insert&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Same integer-body rule as cancelOrder. For example, "5" gives onResponse("5"),
                // "-11" gives the adjust-once message, and "0" gives the generic failure.
                Integer result = Integer.parseInt(data);
                if (result > 0) {
                    listener.onResponse(data);
                } else {
                    if (result == -11) {
                        listener.onError("只允许对订单调价一次");
                    } else {
                        listener.onError("价格调整失败");
                    }
                }
            }

            @Override
            public void onError(String err) {
                listener.onError("价格调整失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 请求订单发货的数据
     */
    public void requestOrderDeliveryData(String oddNumber, int depotId, final MyResponseListener<DeliveryResponse> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        // The odd number is sent Base64-encoded through StringUtils, as requestDetailData also
        // does.
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("depotId", String.valueOf(depotId));
        // A null token is sent as the text "null" because of the string concatenation.
        hm.put("Token", "" + getToken());
        baseOkHttpRequest("Route.axd?method=vast.order.sendgoods.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<DeliveryResponse> responseData = mGson.fromJson(response,
                        new TypeToken<SuccessResponse<DeliveryResponse>>() {
                        }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData != null ? responseData.Message : "请求失败");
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

    /**
     * 请求产品批次数据
     */
    public void requestGoodsBatchData(int goodsId, int depotId, final MyResponseListener<List<SendBatch>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", "" + getStoreId());
        // Only one goods id is sent, although the parameter is named in the plural.
        hm.put("GoodsIds", String.valueOf(goodsId));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());
        baseOkHttpRequest("Route.axd?method=vast.mall.goods.batchs&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<SendBatch>> responseData = mGson.fromJson(response,
                        new TypeToken<SuccessResponse<List<SendBatch>>>() {
                        }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    listener.onError(responseData != null ? responseData.Message : "请求失败");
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

    /**
     * 提交发货
     */
    public void commitOrderDelivery(int orderId, int depotId, int isOpenBatch, int isFull,
                                    List<DeliveryProduct> productList, Logistic logistic,
                                    String oddNumber, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        // Marks the operator as the ordering party by suffixing the store name.
        hm.put("FK_Name", getStoreName() + "【定货商】");
        hm.put("OrderId", String.valueOf(orderId));
        hm.put("DepotId", String.valueOf(depotId));
        hm.put("IsBatch", String.valueOf(isOpenBatch));
        hm.put("IsFull", String.valueOf(isFull));
        // Goods carries the XML built by composeRetreatSendData, and batch lines are included only
        // when isOpenBatch is 1.
        hm.put("Goods", composeRetreatSendData(isOpenBatch, productList));
        // logistic must be non-null. String.valueOf turns a null Name into the text "null".
        hm.put("LogisticsId", String.valueOf(logistic.Id));
        hm.put("LogisticsName", String.valueOf(logistic.Name));
        hm.put("LogisticsOdd", oddNumber);
        baseOkHttpRequest("Route.axd?method=vast.order.goods.send&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<Integer> responseData = mGson.fromJson(data,
                        new TypeToken<SuccessResponse<Integer>>() {
                        }.getType());
                if (responseData != null && responseData.Success) {
                    // Success or failure is reported with fixed texts, and the Integer content and
                    // server Message are not passed on.
                    listener.onResponse("确认发货成功");
                } else {
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onError(String err) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 请求订单详情数据
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderDetail> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Requests the order as the buyer (FKFlag "2", IsBuyer true), unlike the list request's
        // FKFlag "1".
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "true");
        hm.put("FKId", "" + getStoreId());
        hm.put("FKFlag", "2");
        baseOkHttpRequest("Route.axd?method=vast.order.trade.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderDetail> datas = mGson.fromJson(data,
                        new TypeToken<ArrayList<OrderDetail>>() {
                        }.getType());
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    // Like the other array endpoints, an empty result is delivered as null.
                    listener.onResponse(null);
                }
            }

            @Override
            public void onError(String err) {
                listener.onError(err);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }


    /**
     * 请求收货信息
     *
     * @param orderId  订单ID
     * @param listener 监听返回
     */
    public void requestReceiveRefundData(int orderId, final MyResponseListener<ReceiveRefund> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.receiverefundinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<ReceiveRefund> datas = mGson.fromJson(data,
                        new TypeToken<ArrayList<ReceiveRefund>>() {
                        }.getType());
                // Only the first receive/refund record is used.
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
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


    /**
     * 请求出货信息
     *
     * @param orderId  订单ID
     * @param listener 监听返回
     */
    public void requestDeliverData(int orderId, final MyResponseListener<List<OrderDeliver>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.dispatchinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                List<OrderDeliver> datas = mGson.fromJson(data,
                        new TypeToken<ArrayList<OrderDeliver>>() {
                        }.getType());
                // The whole list is passed on, but an empty list becomes null, so callers never
                // receive an empty list.
                if (datas != null && !datas.isEmpty()) {
                    listener.onResponse(datas);
                } else {
                    listener.onResponse(null);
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

    /**
     * 请求发票信息
     *
     * @param orderId  订单ID
     * @param listener 监听返回
     */
    public void requestInvoiceData(int orderId, final MyResponseListener<OrderInvoice> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.invoiceinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderInvoice> datas = mGson.fromJson(data,
                        new TypeToken<ArrayList<OrderInvoice>>() {
                        }.getType());
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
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


    /**
     * 请求订单日志信息
     *
     * @param orderId  订单ID
     * @param listener 监听返回
     */
    public void requestLoginfoData(int orderId, final MyResponseListener<List<OrderLog>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.loginfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderLog> datas = mGson.fromJson(data,
                        new TypeToken<ArrayList<OrderLog>>() {
                        }.getType());
                if (datas != null && datas.size() > 0) {
                    // The full log list is delivered, with empty treated as null as in
                    // requestDeliverData.
                    listener.onResponse(datas);
                } else {
                    listener.onResponse(null);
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


    /**
     * 请求退货信息
     *
     * @param orderId  订单ID
     * @param listener 监听返回
     */
    public void requestRetreatData(int orderId, final MyResponseListener<OrderRetreat> listener) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);
        baseOkHttpRequest("Route.axd?method=vast.order.trade.retreatinfo&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderRetreat> datas = mGson.fromJson(data,
                        new TypeToken<ArrayList<OrderRetreat>>() {
                        }.getType());
                // Only the first retreat record is used, and null means the order has none.
                if (datas != null && datas.size() > 0) {
                    listener.onResponse(datas.get(0));
                } else {
                    listener.onResponse(null);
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


    /**
     * 通过各项条件查找可用促销活动
     *
     * @return List<PriceRules>
     */
    @Override
    public List<PriceRules> findPriceRulesById(int SupplierId, int ProductId, int GoodsId) {
        List<PriceRules> PriceRulesLists = null;
        try {
            // Local xUtils database lookup matching all three ids; no network call is made.
            PriceRulesLists = db.selector(PriceRules.class)
                    .where("SupplierId", "=", SupplierId)
                    .and("ProductId", "=", ProductId)
                    .and("GoodsId", "=", GoodsId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null when the query throws DbException, so callers must handle null.
        return PriceRulesLists;
    }


    /**
     * 处理折合人民币和积分显示的文字
     *
     * @param payables          折合人民币价格
     * @param payableIntegral   应付积分
     * @param deductionIntegral 抵扣积分
     * @return String
     */
    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral, boolean isDeduction) {

        String rules;
        int integral;
        // Without deduction, the deducted points are added back into the points shown. With
        // deduction, only the payable points are shown and the deduction is appended at the end.
        if (!isDeduction) {
            integral = payableIntegral + deductionIntegral;
        } else {
            integral = payableIntegral;
        }

        // For example, payables 0, payableIntegral 100, deductionIntegral 20 gives "120积分" when
        // isDeduction is false and "100积分 抵扣20积分" when it is true.
        if (payables > 0 && integral > 0) {
            rules = "¥" + MoneyUtil.moneyFormat2(payables) + " + " + integral + "积分";
        } else if (integral > 0) {
            rules = integral + "积分";
        } else if (payables > 0) {
            rules = "¥" + MoneyUtil.moneyFormat2(payables);
        } else {
            // Zero or negative payables together with no points fall back to a zero price.
            rules = "¥0.00";
        }

        // The deduction suffix is added only in deduction mode and only for a positive deduction.
        if (deductionIntegral > 0 && isDeduction) {
            rules += " 抵扣" + deductionIntegral + "积分";
        }
        return rules;
    }

    /**
     * 拼装xml的产品数据
     *
     * @param isOpenBatch 是否开启批次
     * @param productList 发货的商品列表
     */
    public String composeRetreatSendData(int isOpenBatch, List<DeliveryProduct> productList) {
        StringBuilder sb = new StringBuilder();
        // Each product becomes one <Good> element, and its field values are written into the tags
        // as they are.
        for (DeliveryProduct item : productList) {
            sb.append("<Good>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>");
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>");
            sb.append("<Name>" + item.OrderItemName + "</Name>");
            sb.append("<Quantity>" + item.Quantity + "</Quantity>");
            sb.append("<Price>" + item.Price + "</Price>");
            sb.append("<BarCode>" + item.BarCode + "</BarCode>");
            sb.append("<SpecValue>" + item.SpecValue + "</SpecValue>");
            sb.append("<OrderItemId>" + item.OrderItemId + "</OrderItemId>");
            // Batch detail is written only when batching is on (value 1) and the product has
            // selected batches. Otherwise the server gets only the item-level Quantity.
            if (isOpenBatch == 1 && item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
                sb.append("<BatchInventorys>");
                for (SendBatch batch : item.SelectedBatchs) {
                    sb.append("<BatchInventory>");
                    sb.append("<BatchNumber>" + batch.BatchNumber + "</BatchNumber>");
                    // The per-batch quantity comes from BatchCount, so these values are what the
                    // server receives for each batch.
                    sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");
                    sb.append("</BatchInventory>");
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        // An empty productList yields "", and a null list throws NullPointerException in the loop.
        return sb.toString();
    }
}
