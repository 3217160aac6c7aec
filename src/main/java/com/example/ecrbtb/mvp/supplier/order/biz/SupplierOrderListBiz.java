/*
 * Runs the supplier side of order handling: each request method fills a parameter map, posts it to
 * a Route.axd method through the inherited baseOkHttpRequest, parses the reply with the inherited
 * mGson and reports to a MyResponseListener. Most requests identify the caller with FK_Flag "2"
 * and the supplier id, and the later endpoints also add v "2.0" and Token. The raw order-list
 * reply is saved to a local file under the key "supplier_order", so getSupplierOrderData can
 * rebuild the same list later without a network call. handlerMultiItemEntityData flattens one list
 * response into header, item and footer rows for a multi-type list. Delivery submission turns the
 * chosen products into an XML fragment through composeRetreatSendData and xmlValue. The shared
 * instance comes from getInstance, which stores the application context before the holder class
 * first builds the instance.
 */
package com.example.ecrbtb.mvp.supplier.order.biz;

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
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.ex.DbException;

public class SupplierOrderListBiz extends BaseBiz {
    /**
     * Application context stored by getInstance. It is handed to the constructor when the holder
     * builds the instance, and it is used as the file context when the order list is cached and
     * read back.
     */
    private static Context mContext;
    /**
     * Static, so it is reassigned from CategoryBiz.getInstance each time the constructor runs.
     */
    private static CategoryBiz mCategoryBiz;

    public SupplierOrderListBiz(Context context) {
        super(context);
        mCategoryBiz = CategoryBiz.getInstance(context);
    }

    /**
     * A null ctx keeps whatever context an earlier call stored. SingletonHolder is only loaded
     * when it is first referenced below, so the context stored by the first call is the one passed
     * to the constructor, and every later call returns that same instance.
     */
    public static SupplierOrderListBiz getInstance(Context ctx) {
        if (ctx != null)
            mContext = ctx.getApplicationContext();
        return SupplierOrderListBiz.SingletonHolder.INSTANCE;
    }

    /**
     * 请求供应商订单总数
     *
     * @param listener
     */
    public void requestSupplierOrderCount(final MyResponseListener<OrderCount> listener) {
        // Two fields identify the requesting supplier: FK_Flag, which every supplier request in
        // this class fixes at "2", and the supplier id.
        final HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "2");
        hm.put("FK_id", "" + getSupplierId());

        this.baseOkHttpRequest("Route.axd?method=vast.order.store.count&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is expected to be a JSON array, and only its first element is mapped
                // to OrderCount. Both an empty array and a JSONException fall through to the
                // generic error below.
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        OrderCount orderCount = mGson.fromJson(jsonArray.get(0).toString(), OrderCount.class);
                        listener.onResponse(orderCount);
                        // Returning here keeps a successful call from also reaching the error
                        // callback after the try block.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onError("获取订单总数失败");
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 请求供应商订单列表
     **/
    public void requestSupplierOrderData(String orderNum, String orderStatus, int pageIndex, final MyResponseListener<SupplierOrderResponse> listener) {

        // The page size is fixed at 20 and the order is by a.Id descending, so page 1 holds the 20
        // highest ids that match the OddNumber and Condition filters. The caller's strings are
        // sent unchanged.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        hm.put("OddNumber", orderNum);
        hm.put("Condition", orderStatus);
        hm.put("SortField", "a.Id");
        hm.put("SortDirect", "DESC");

        this.baseOkHttpRequest("Route.axd?method=vast.supplier.order.list&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                //保存到本地
                SDCardUtils.saveJsonToFile(mContext, "supplier_order", data);
                //返回数据
                ListDataResponse<SupplierOrderResponse> responseData = mGson.fromJson(data, new TypeToken<ListDataResponse<SupplierOrderResponse>>() {
                }.getType());
                // Only the first entry of data is passed on. A null body, a null list or an empty
                // list all produce the same error text.
                if (responseData == null || responseData.data == null || responseData.data.isEmpty()) {
                    listener.onError("获取数据失败");
                    return;
                }
                listener.onResponse(responseData.data.get(0));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /****
     * 从文件中获取订单数据
     * ****/
    public List<MultiItemEntity> getSupplierOrderData() {
        // The result is never null. It stays empty when the cache file is empty or absent, or when
        // the cached JSON has no data entries.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        String orderJson = SDCardUtils.getFileByJson(mContext, "supplier_order");
        if (!TextUtils.isEmpty(orderJson)) {
            //返回数据
            ListDataResponse<SupplierOrderResponse> responseData = mGson.fromJson(orderJson, new TypeToken<ListDataResponse<SupplierOrderResponse>>() {
            }.getType());
            if (responseData != null && responseData.data != null && !responseData.data.isEmpty()) {
                multiItemEntityList = handlerMultiItemEntityData(responseData.data.get(0));
            }
        }

        return multiItemEntityList;
    }

    /***
     * 处理订单数据
     * ***/
    public List<MultiItemEntity> handlerMultiItemEntityData(SupplierOrderResponse orderResponse) {
        // Each Order adds 2 + n rows: a SupplierOrder header copying six fields, then its n
        // children, then the Order itself as a footer. For example, order A with 2 items and order
        // B with 1 item give A-header, item, item, A, B-header, item, B, which is 7 rows. A null
        // or empty response gives an empty list.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (orderResponse == null || orderResponse.Order == null || orderResponse.Order.isEmpty()) {
            return multiItemEntityList;
        }
        for (Order order : orderResponse.Order) {
            SupplierOrder supplierOrder = new SupplierOrder();
            supplierOrder.OddNumber = order.OddNumber;
            supplierOrder.PayStatus = order.PayStatus;
            supplierOrder.PayTypeId = order.PayTypeId;
            supplierOrder.Status = order.Status;
            supplierOrder.Proprietor = order.Proprietor;
            supplierOrder.IsAlone = order.IsAlone;
            multiItemEntityList.add(supplierOrder);
            List<OrderItem> orderItems = new ArrayList<>();
            for (OrderItem orderItem : order.children) {
                // Each item row keeps a back-reference to its parent order, so a row can reach the
                // order's data without searching the list.
                orderItem.order = order;
                orderItems.add(orderItem);
                multiItemEntityList.add(orderItem);
            }
            // OrderItems is replaced by a new list that holds the same objects as children.
            order.OrderItems = orderItems;
            multiItemEntityList.add(order);
        }
        return multiItemEntityList;
    }

    /**
     * 取消订单接口
     * vast.order.trade.cancel
     **/
    public void cancelOrder(int orderId, String cause, String otherCause, final MyResponseListener<String> listener) {
        // LoginId repeats the supplier id. LoginName is the supplier name with the supplier marker
        // appended, the same form used by the other operator-name fields in this class.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("OrderId", "" + orderId);
        hm.put("Cause", cause);
        hm.put("OtherCause", otherCause);
        hm.put("LoginId", "" + getSupplierId());
        hm.put("LoginName", getSupplierName() + "【供应商】");


        this.baseOkHttpRequest("Route.axd?method=vast.order.trade.cancel&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The body is read as an integer. Any positive value counts as success and is
                // passed on as the raw string, and zero or below gives the fixed failure text.
                // Transport errors also report that fixed text rather than the server's message.
                Integer result = Integer.parseInt(data);
                if (result > 0) {
                    listener.onResponse(data);//取消订单成功
                } else {
                    listener.onError("取消订单失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("取消订单失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 调价信息初始化
     * vast.order.adjust.init
     **/
    public void requestAdjustInitData(int orderId, final MyResponseListener<OrderAdjust> listener) {
        // Only OrderId is sent, with no supplier identification. The reply feeds adjustOrder,
        // whose OrderId, OriginalAmount and FreeFreight come from the object returned here.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("OrderId", "" + orderId);

        this.baseOkHttpRequest("Route.axd?method=vast.order.adjust.init&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The reply is parsed as an array and only its first element is used. An empty
                // array calls onResponse with null, so the listener must handle a null success
                // value.
                ArrayList<OrderAdjust> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderAdjust>>() {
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
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 订单调价提交
     * vast.order.adjust.insert
     **/
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause, final MyResponseListener<String> listener) {
        // OrderId, OriginalAmount and FreeFreight are copied from the OrderAdjust loaded by
        // requestAdjustInitData. AdjustAmount and cause are sent exactly as given.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("OrderId", "" + orderAdjust.Id);
        hm.put("Cause", cause);
        hm.put("OriginalAmount", "" + orderAdjust.OriginalAmount);
        hm.put("AdjustAmount", adjustAmount);
        hm.put("FreeFreight", "" + orderAdjust.FreeFreight);

        this.baseOkHttpRequest("Route.axd?method=vast.order.adjust.insert&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A positive integer means success. -11 maps to the message that an order may be
                // adjusted only once, and every other value, such as 0, maps to the generic
                // failure text.
                Integer result = Integer.parseInt(data);
                if (result > 0) {
                    listener.onResponse(data);//调价成功
                } else {
                    if (result == -11) {
                        listener.onError("只允许对订单调价一次");
                    } else {
                        listener.onError("价格调整失败");
                    }
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("价格调整失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 确定入账
     * vast.order.confirm.receivables
     **/
    public void confirmAccount(int orderId, final MyResponseListener<String> listener) {
        // v "2.0" and Token are added here, and the delivery and batch requests below send them
        // too.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("OrderId", "" + orderId);
        hm.put("Token", "" + getToken());


        this.baseOkHttpRequest("Route.axd?method=vast.order.confirm.receivables&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse>() {
                }.getType());
                // Success is read from the Success flag of the parsed body rather than from a
                // numeric reply, and the listener gets a fixed confirmation text instead of the
                // body.
                if (successResponse != null && successResponse.Success) {//入账成功
                    listener.onResponse("确认入账成功！");
                } else {
                    // On failure the server's Message is preferred. The fixed text is used when
                    // the body could not be parsed or carries no Message.
                    listener.onError(successResponse != null && successResponse.Message != null ? successResponse.Message.toString() : "确认入账失败！");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认入账失败！");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /*****
     * 获取订单发货信息
     * *****/
    public void requestOrderDeliveryData(String oddNumber, int depotId, final MyResponseListener<DeliveryResponse> listener) {
        // OddNumber is Base64-encoded through StringUtils before sending, as in requestDetailData,
        // while requestConfirmReceive sends it raw.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("v", "2.0");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("FK_Flag", "2");
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());


        this.baseOkHttpRequest("Route.axd?method=vast.order.sendgoods.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<DeliveryResponse> responseData = mGson.fromJson(response, new TypeToken<SuccessResponse<DeliveryResponse>>() {
                }.getType());
                // On failure the server's Message is passed on, and the fixed text is used only
                // when the body could not be parsed. On success the Content is passed on as is.
                if (responseData == null || !responseData.Success) {
                    listener.onError(responseData != null ? responseData.Message : "获取数据失败");
                    return;
                }
                listener.onResponse(responseData.Content);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 获取商品批次信息
     * vast.mall.goods.batchs
     * v：接口版本号
     * GoodsIds：商品id
     * depotId：仓库id
     **/
    public void requestGoodsBatchData(int goodsId, int depotId, final MyResponseListener<List<SendBatch>> listener) {

        // The single goodsId is sent under GoodsIds as its decimal string, and depotId selects the
        // warehouse whose batches are listed.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", "" + getSupplierId());

        hm.put("GoodsIds", String.valueOf(goodsId));
        hm.put("depotId", String.valueOf(depotId));
        hm.put("Token", "" + getToken());


        this.baseOkHttpRequest("Route.axd?method=vast.mall.goods.batchs&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String response) {
                SuccessResponse<List<SendBatch>> responseData = mGson.fromJson(response, new TypeToken<SuccessResponse<List<SendBatch>>>() {
                }.getType());
                // This follows the same Success/Message/Content handling as
                // requestOrderDeliveryData, with Content typed as a list of SendBatch.
                if (responseData == null || !responseData.Success) {
                    listener.onError(responseData != null ? responseData.Message : "获取数据失败");
                    return;
                }
                listener.onResponse(responseData.Content);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 确认发货提交接口
     * method=vast.order.goods.send
     * @param orderId
     * @param depotId
     * @param isOpenBatch
     * @param isFull
     * @param productList
     * @param logistic
     * @param oddNumber
     * @param listener
     */
    public void commitOrderDelivery(int orderId, int depotId, int isOpenBatch,int isFull, List<DeliveryProduct> productList, Logistic logistic, String oddNumber, final MyResponseListener<String> listener) {

        // FK_Name carries the supplier name with its marker. isOpenBatch is both sent as IsBatch
        // and passed to composeRetreatSendData, so batch elements appear in Goods only when
        // IsBatch is 1.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(getSupplierId()));
        hm.put("FK_Name", getSupplierName() + "【供应商】");

        hm.put("OrderId", String.valueOf(orderId));
        hm.put("DepotId", String.valueOf(depotId));
        hm.put("IsBatch", String.valueOf(isOpenBatch));
        hm.put("IsFull", String.valueOf(isFull));

        hm.put("Goods", composeRetreatSendData(isOpenBatch,productList));
        // logistic must not be null, because its Id and Name are read directly. String.valueOf
        // turns a null Name into the text "null".
        hm.put("LogisticsId", String.valueOf(logistic.Id));
        hm.put("LogisticsName", String.valueOf(logistic.Name));
        hm.put("LogisticsOdd", oddNumber);


        this.baseOkHttpRequest("Route.axd?method=vast.order.goods.send&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // Only the Success flag is checked and the Integer Content is ignored. Failures,
                // including transport errors, report one fixed text.
                SuccessResponse<Integer> responseData = mGson.fromJson(data, new TypeToken<SuccessResponse<Integer>>() {
                }.getType());
                if (responseData != null && responseData.Success) {
                    listener.onResponse("确认发货成功");
                } else {
                    listener.onError("确认发货失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError("确认发货失败");
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 确认收货接口
     * vast.order.trade.chkreceiving
     */
    public void requestConfirmReceive(String oddNumber, final MyResponseListener<String> listener) {
        // The order number is sent unencoded, and the supplier id and marked name are sent as the
        // operator.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("OddNumber", oddNumber);
        hm.put("OperatorId", "" + getSupplierId());
        hm.put("OperatorName", getSupplierName() + "【供应商】");

        this.baseOkHttpRequest("Route.axd?method=vast.order.trade.chkreceiving&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // As in cancelOrder, any positive integer body counts as success and the raw body
                // is passed on.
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
            public void onComplete(String data) {

            }
        });
    }

    /**
     * Although FK_Flag and FK_Id identify the supplier, IsBuyer is sent as "true". The array reply
     * yields its first element, or null when it is empty.
     */
    public void requestDetailData(String oddNumber, final MyResponseListener<OrderDetail> listener) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("OddNumber", StringUtils.getBase64String(oddNumber));
        hm.put("IsBuyer", "true");
        hm.put("FK_Id", "" + getSupplierId());
        hm.put("FK_Flag", "2");

        this.baseOkHttpRequest("Route.axd?method=vast.order.trade.get&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                ArrayList<OrderDetail> datas = mGson.fromJson(data, new TypeToken<ArrayList<OrderDetail>>() {
                }.getType());
                if (datas != null && datas.size() > 0)
                    listener.onResponse(datas.get(0));
                else
                    listener.onResponse(null);


            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String data) {

            }
        });
    }

    /**
     * 根据供应商ID、商品id和商品规格id查找对应的价格规则
     *
     * @param supplierId 供应商ID
     * @param productId  商品id
     * @param goodsId    商品规格id
     */

    @Override
    public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
        // The filter requires equality on all three ids. The result stays null when the query
        // throws DbException, so callers get null rather than an empty list in that case.
        List<PriceRules> priceRulesList = null;
        try {
            priceRulesList = db.selector(PriceRules.class).where("SupplierId", "=", supplierId).and("ProductId", "=", productId).and("GoodsId", "=", goodsId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return priceRulesList;
    }

    /**
     * 获取针对订单商品的价格规则
     *
     * @param payables         商品支付价格（可能为多个商品）
     * @param payableIntegral  可得积分（可能为多个商品）
     * @param deductionIntegral 抵扣积分（可能为多个商品）
     * @param isDeduction      是否抵扣
     */

    public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral, boolean isDeduction) {
        // When isDeduction is false, the deduction points are added to the points earned. With
        // isDeduction true they are instead appended as a separate deduction note.
        String rules = "";
        int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);

        // Example: payables 12.5, payableIntegral 10, deductionIntegral 5, isDeduction false gives
        // integral 15 and "¥" + moneyFormat2(12.5) + " + 15积分". With isDeduction true, integral is
        // 10 and " 抵扣5积分" is appended after it. Zero money with zero points gives "¥0.00".
        if (payables > 0 && integral > 0) {
            rules = "¥" + MoneyUtil.moneyFormat2(payables) + " + " + (integral) + "积分";
        } else if (integral > 0) {
            rules = integral + "积分";
        } else if (payables > 0) {
            rules = "¥" + MoneyUtil.moneyFormat2(payables);
        } else {
            rules = "¥0.00";
        }

        if (deductionIntegral > 0 && isDeduction) {
            rules += " 抵扣" + deductionIntegral + "积分";
        }

        return rules;
    }

    /**
     * 组装发货商品数据
     * @param isOpenBatch 是否开启批次
     * @param productList 商品列表
     */
    public String composeRetreatSendData(int isOpenBatch,List<DeliveryProduct> productList) {
        // The result is a run of sibling Good elements with no enclosing root, and an empty
        // productList gives "". Text fields go through xmlValue, while ids, quantities and prices
        // are appended directly.
        StringBuilder sb = new StringBuilder();
        for (DeliveryProduct item : productList) {
            sb.append("<Good>");
            sb.append("<ProductId>" + item.ProductId + "</ProductId>"); //商品ID
            sb.append("<GoodsId>" + item.GoodsId + "</GoodsId>"); //商品规格ID
            sb.append("<Name>" + xmlValue(item.OrderItemName) + "</Name>"); //商品名称
            sb.append("<Quantity>" + item.Quantity + "</Quantity>"); //商品数量
            sb.append("<Price>" + item.Price + "</Price>"); //商品价格
            sb.append("<BarCode>" + xmlValue(item.BarCode) + "</BarCode>"); //商品条码
            sb.append("<SpecValue>" + xmlValue(item.SpecValue) + "</SpecValue>"); //商品规格值
            sb.append("<OrderItemId>" + item.OrderItemId + "</OrderItemId>");
            // Any isOpenBatch value other than 1 leaves out the batch block even when batches were
            // selected. A product whose selection is null or empty gets no block either.
            if(isOpenBatch==1&&(item.SelectedBatchs!=null&&!item.SelectedBatchs.isEmpty())) {
                sb.append("<BatchInventorys>");
                // Each selected batch becomes one BatchInventory, with its BatchCount written as
                // the Quantity. For example, a product with two selected batches yields a
                // BatchInventorys element holding two entries.
                for (SendBatch batch : item.SelectedBatchs) {
                    sb.append("<BatchInventory>");
                    sb.append("<BatchNumber>" + xmlValue(batch.BatchNumber) + "</BatchNumber>");//批次号
                    sb.append("<Quantity>" + batch.BatchCount + "</Quantity>");//批次数量
                    sb.append("</BatchInventory>");
                }
                sb.append("</BatchInventorys>");
            }
            sb.append("</Good>");
        }
        return sb.toString();
    }

    /**
     * 转义XML特殊字符，null 仍输出 "null"
     */
    private static String xmlValue(Object value) {
        // htmlEncode escapes characters such as <, >, & and quotes, so a name or barcode that
        // contains them cannot break the surrounding tags.
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    /**
     * The JVM initializes this nested class lazily and thread-safely on the first access to
     * INSTANCE, which creates exactly one instance.
     */
    private static class SingletonHolder {
        /**
         * This reads mContext as it is at that moment, which is the context set by the getInstance
         * call that first triggers the load.
         */
        private static SupplierOrderListBiz INSTANCE = new SupplierOrderListBiz(mContext);
    }

}
