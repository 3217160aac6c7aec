/*
 * Issues the group-buy and pre-sale server calls and holds two local helpers for spec pricing.
 * Each call method starts from getParams(flag) and adds its own keys. It then hands an endpoint
 * name, a Gson result type and a fallback failure text to request, which unwraps the
 * SuccessResponse and answers the listener with Content or an error string. getPriceRulesData and
 * isMultiSpec touch no network. The instance is a lazily built singleton whose constructor
 * receives the context stored by the first getInstance call.
 */
package com.example.ecrbtb.mvp.group_list.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拼团(Flag 1)与预售(Flag 2)：活动列表、详情、货品、参数、结算与下单，以及拼团/预售单。
 */
public class GroupListBiz extends BaseBiz {

    /**
     * Rewritten by each getInstance call with a non-null context, but read only once, when
     * SingletonHolder is initialised; later contexts do not change the instance.
     */
    private static Context mContext;

    public GroupListBiz(Context context) {
        super(context);
    }

    /**
     * Keeps the application context, so this static field holds no Activity.
     */
    public static GroupListBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * The JVM initialises this holder class once, on the first read of INSTANCE inside
         * getInstance, which is after mContext has been assigned.
         */
        private static GroupListBiz INSTANCE = new GroupListBiz(mContext);
    }

    /** 当前门店的会员等级 */
    public int getLevelId() {
        Store store = getStore();
        // With no stored store, the level is 0.
        return store != null ? store.LevelId : 0;
    }

    /** 活动列表，每页20条 */
    public void requestGroupListData(int flag, int pageIndex, MyResponseListener<List<GroupProduct>> listener) {
        HashMap<String, String> hm = getParams(flag);
        // pageIndex is 1-based, as the list screens send it.
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", "20");
        request("vast.market.group.page", hm, new TypeToken<SuccessResponse<List<GroupProduct>>>() {
        }.getType(), "获取活动列表失败", listener);
    }

    public void requestGroupDetail(int flag, int fkId, int groupType, int groupId, int groupItemId, MyResponseListener<GroupDetailResponse> listener) {
        HashMap<String, String> hm = getParams(flag);
        hm.put("FKId", String.valueOf(fkId));
        hm.put("GroupType", String.valueOf(groupType));
        hm.put("GroupId", String.valueOf(groupId));
        hm.put("GroupItemId", String.valueOf(groupItemId));
        request("vast.market.group.detail", hm, new TypeToken<SuccessResponse<GroupDetailResponse>>() {
        }.getType(), "获取活动详情失败", listener);
    }

    public void rquestGroupGoodsData(int flag, int fkId, int groupType, int groupId, MyResponseListener<List<GroupGoods>> listener) {
        HashMap<String, String> hm = getParams(flag);
        hm.put("FKId", String.valueOf(fkId));
        hm.put("GroupType", String.valueOf(groupType));
        hm.put("GroupId", String.valueOf(groupId));
        request("vast.market.group.goods", hm, new TypeToken<SuccessResponse<List<GroupGoods>>>() {
        }.getType(), "获取活动商品失败", listener);
    }

    public void requestGroupProductParams(int fkId, int productId, MyResponseListener<GroupProductParams> listener) {
        // Sends Flag 0 instead of a caller-supplied flag.
        HashMap<String, String> hm = getParams(0);
        hm.put("FKId", String.valueOf(fkId));
        hm.put("ProductId", String.valueOf(productId));
        request("vast.market.group.params", hm, new TypeToken<SuccessResponse<GroupProductParams>>() {
        }.getType(), "获取商品参数失败", listener);
    }

    /** 当前门店在该活动已下的单数 */
    public void rquestGroupOrderCount(int flag, int groupId, MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = getParams(flag);
        hm.put("GroupId", String.valueOf(groupId));
        // Empty fallback text: an unsuccessful answer without a Message reaches onError with an
        // empty string.
        request("vast.market.group.ordercount", hm, new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), "", listener);
    }

    /** 结算：选购数量大于0的货品，得到确认单 */
    public void commitGroupSettlement(int flag, int groupType, int groupId, int groupItemId, int fkId, List<GroupGoods> goodsList,
                                      MyResponseListener<GroupOrder> listener) {
        // Only specs with a positive GoodsNumber become lines, and a null list sends an empty
        // array. Example: specs with GoodsNumber 3 and 0 give one line {GoodsId, ProductId,
        // GroupItemId, Quantity 3}, sent as JSON in the Goods field.
        List<HashMap<String, Integer>> goods = new ArrayList<>();
        if (goodsList != null) {
            for (GroupGoods item : goodsList) {
                if (item.GoodsNumber <= 0) continue;
                HashMap<String, Integer> map = new HashMap<>();
                map.put("GoodsId", item.Id);
                map.put("ProductId", item.ProductId);
                map.put("GroupItemId", item.GroupItemId);
                map.put("Quantity", item.GoodsNumber);
                goods.add(map);
            }
        }
        HashMap<String, String> hm = getParams(flag);
        hm.put("GroupType", String.valueOf(groupType));
        hm.put("GroupId", String.valueOf(groupId));
        hm.put("GroupItemId", String.valueOf(groupItemId));
        hm.put("FKId", String.valueOf(fkId));
        hm.put("Goods", mGson.toJson(goods));
        request("vast.market.group.settlement", hm, new TypeToken<SuccessResponse<GroupOrder>>() {
        }.getType(), "结算失败", listener);
    }

    /** 提交拼团/预售单，得到支付页地址 */
    public void commitGroupOrderData(GroupOrderData orderData, MyResponseListener<String> listener) {
        // The flag comes from the order data itself, and the whole object is serialised into
        // OrderData.
        HashMap<String, String> hm = getParams(orderData.Flag);
        hm.put("OrderData", mGson.toJson(orderData));
        request("vast.market.group.submit", hm, new TypeToken<SuccessResponse<String>>() {
        }.getType(), "提交订单失败", listener);
    }

    /** 货品选购数量所在的阶梯价（MinQuantity 不超过数量的最高一档，低于所有档取最低一档），无规则取销售价 */
    public double getPriceRulesData(GroupGoods item) {
        // Scans every rule once, so list order does not matter, and strict comparisons keep the
        // first of several rules sharing a MinQuantity. Example: tiers 1→10.0, 10→9.0 and 50→8.0
        // give 9.0 for GoodsNumber 12 and 8.0 for 60. For GoodsNumber 0 no tier matches, so the
        // lowest tier's 10.0 is returned.
        if (item.PriceRules == null || item.PriceRules.isEmpty()) {
            return item.SalesPrice;
        }
        GroupPriceRule match = null;
        GroupPriceRule lowest = null;
        for (GroupPriceRule rule : item.PriceRules) {
            if (lowest == null || rule.MinQuantity < lowest.MinQuantity) lowest = rule;
            if (item.GoodsNumber >= rule.MinQuantity && (match == null || rule.MinQuantity > match.MinQuantity)) match = rule;
        }
        return (match != null ? match : lowest).Price;
    }

    public boolean isMultiSpec(List<GroupGoods> goodsList) {
        // Null or a single spec counts as not multi-spec.
        return goodsList != null && goodsList.size() > 1;
    }

    /******************** 拼团/预售单 **********************/

    /** status：0 全部，1 待支付，2 成功，-1 失败；每页20单 */
    public void requestGroupOrderList(int flag, int status, int pageIndex,
                                      MyResponseListener<List<com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder>> listener) {
        HashMap<String, String> hm = getParams(flag);
        hm.put("Status", String.valueOf(status));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", "20");
        request("vast.market.grouporder.page", hm,
                new TypeToken<SuccessResponse<List<com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder>>>() {
                }.getType(), "获取订单失败", listener);
    }

    public void requestGroupOrderDetail(int flag, int id, MyResponseListener<GroupOrderDetail> listener) {
        HashMap<String, String> hm = getParams(flag);
        hm.put("Id", String.valueOf(id));
        request("vast.market.grouporder.get", hm, new TypeToken<SuccessResponse<GroupOrderDetail>>() {
        }.getType(), "获取订单信息失败", listener);
    }

    /** payType：1 定金/全款，2 尾款；得到收银台的 data 参数 */
    public void requestGroupOrderPayData(int id, int payType, MyResponseListener<String> listener) {
        // Flag is 0 here as well.
        HashMap<String, String> hm = getParams(0);
        hm.put("Id", String.valueOf(id));
        hm.put("PayType", String.valueOf(payType));
        request("vast.market.grouporder.pay", hm, new TypeToken<SuccessResponse<String>>() {
        }.getType(), "获取支付信息失败", listener);
    }

    public void requestCancelGroupOrder(int flag, int id, MyResponseListener<String> listener) {
        HashMap<String, String> hm = getParams(flag);
        hm.put("Id", String.valueOf(id));
        request("vast.market.grouporder.cancel", hm, new TypeToken<SuccessResponse<String>>() {
        }.getType(), "取消失败", listener);
    }

    /**
     * Builds a fresh map per call, so each caller can add keys freely; every request therefore
     * carries Token, StoreId and Flag.
     */
    private HashMap<String, String> getParams(int flag) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getStoreToken());
        hm.put("StoreId", String.valueOf(getStoreId()));
        hm.put("Flag", String.valueOf(flag));
        return hm;
    }

    /** Posts the form; answers with Content when Success, else with Message (or failMessage). */
    private <T> void request(String method, HashMap<String, String> hm, final Type type, final String failMessage,
                             final MyResponseListener<T> listener) {
        // The endpoint is chosen by the method query value, with Json as the response format.
        baseOkHttpRequest("Route.axd?method=" + method + "&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // type is the TypeToken's full generic type, so Gson builds Content as the
                // listener's T; callers must pass a type and listener that agree. An empty body
                // parses to null and takes the failure branch.
                SuccessResponse<T> response = mGson.fromJson(json, type);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // A non-empty server Message wins over failMessage.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? failMessage : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors reach the listener unchanged, without failMessage.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }
}
