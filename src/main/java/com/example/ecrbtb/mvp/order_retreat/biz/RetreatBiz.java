/*
 * Builds the requests of the return workflow and sends them through the base class's HTTP call to
 * Route.axd, one method name per action. ownerParams decides who is asking. request parses the
 * SuccessResponse envelope and routes Content or an error text to the caller's listener.
 * commitRetreat wraps each state step, so its listener only gets a success tip. Results arrive
 * only on the listeners.
 */
package com.example.ecrbtb.mvp.order_retreat.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退换货单: lists, detail and every step of a return, for the buyer (the store) and the seller (the
 * logged-in store or supplier). Status: 0 待审核, 10 待买家发货, 20 待卖家收货, 30 待卖家退款/发货,
 * 40 待买家确认, 50 已完成; ReType 1 退货退款, otherwise 换货.
 */
public class RetreatBiz extends BaseBiz {
    /**
     * Static so that getInstance can set it before the holder class first builds the instance.
     */
    private static Context mContext;

    public RetreatBiz(Context context) {
        super(context);
    }

    private static class SingletonHolder {
        /**
         * Built once, on the first getInstance call, with the context stored by then; later
         * contexts only replace the static field.
         */
        private static RetreatBiz INSTANCE = new RetreatBiz(mContext);
    }

    public static RetreatBiz getInstance(Context ctx) {
        if (ctx != null) mContext = ctx.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * Who asks: the buyer is always the store; the seller is the supplier on a supplier login.
     */
    private HashMap<String, String> ownerParams(boolean isBuyer) {
        // Example: a seller on a supplier login gets FK_Flag 2, the supplier id, IsBuyer 0 and the
        // supplier name tagged 【供应商】. A buyer gets FK_Flag 1, the store id and the 【客户】 tag.
        boolean supplier = !isBuyer && Constants.IS_SUPPLIER_LOGIN;
        HashMap<String, String> hm = new HashMap<>();
        hm.put("FK_Flag", supplier ? "2" : "1");
        hm.put("FK_Id", "" + (supplier ? getSupplierId() : getStoreId()));
        hm.put("IsBuyer", isBuyer ? "1" : "0");
        // A store acting as seller is tagged 【门店】.
        hm.put("OperatorName", supplier ? getSupplierName() + "【供应商】" : getStoreName() + (isBuyer ? "【客户】" : "【门店】"));
        hm.put("Token", "" + getToken());
        return hm;
    }

    private <T> void request(String method, HashMap<String, String> hm, final Type type, final String failure,
                             final MyResponseListener<T> listener) {
        // method picks the server action; the envelope it answers with is parsed below.
        baseOkHttpRequest("Route.axd?method=" + method + "&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<T> responseData = null;
                // A parse failure leaves responseData null and falls through to the failure
                // branch.
                try {
                    // A refusal carries its message as Content, which the typed parse cannot read
                    responseData = mGson.fromJson(data, mGson.fromJson(data, SuccessResponse.class).Success ? type : SuccessResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a parsed envelope with Success true reaches onResponse, and its Content may
                // still be null.
                if (responseData != null && responseData.Success) {
                    listener.onResponse(responseData.Content);
                } else {
                    // Error text priority: Message, then Content when it is a non-empty string,
                    // then the caller's fixed failure text.
                    String message = responseData != null && !TextUtils.isEmpty(responseData.Message) ? responseData.Message : null;
                    if (message == null && responseData != null && responseData.Content instanceof String
                            && !TextUtils.isEmpty((String) responseData.Content)) {
                        message = (String) responseData.Content;
                    }
                    listener.onError(message != null ? message : failure);
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors pass straight through with the base layer's text.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {
            }
        });
    }

    /**
     * 退换货列表, 20 a page
     */
    public void requestRetreatList(boolean isBuyer, int pageIndex, MyResponseListener<PageData<Retreat>> listener) {
        HashMap<String, String> hm = ownerParams(isBuyer);
        hm.put("PageIndex", String.valueOf(pageIndex));
        // The page size is fixed; callers step PageIndex themselves.
        hm.put("PageSize", "20");
        request("vast.order.retreat.list", hm, new TypeToken<SuccessResponse<PageData<Retreat>>>() {
        }.getType(), "获取退换货列表失败", listener);
    }

    /**
     * 退换货详情
     */
    public void requestRetreatDetail(boolean isBuyer, String oddNumber, MyResponseListener<Retreat> listener) {
        HashMap<String, String> hm = ownerParams(isBuyer);
        hm.put("OddNumber", oddNumber);
        request("vast.order.retreat.get", hm, new TypeToken<SuccessResponse<Retreat>>() {
        }.getType(), "获取退换货信息失败", listener);
    }

    /**
     * 物流公司
     */
    public void requestLogisticList(MyResponseListener<List<Logistic>> listener) {
        HashMap<String, String> hm = new HashMap<>();
        // Only the token is sent, so the company list does not depend on buyer or seller.
        hm.put("Token", "" + getToken());
        request("vast.basic.logistics.list", hm, new TypeToken<SuccessResponse<List<Logistic>>>() {
        }.getType(), "获取物流公司失败", listener);
    }

    /**
     * One step of a return; Content is the changed row count, the listener gets the tip.
     */
    private void commitRetreat(String verb, HashMap<String, String> hm, Retreat retreat, final String tip,
                               final MyResponseListener<String> listener) {
        // Every step names the return by both Id and OddNumber, added to the caller's map in
        // place.
        hm.put("RetreatId", String.valueOf(retreat.Id));
        hm.put("OddNumber", retreat.OddNumber);
        // Content is parsed as an Integer and then ignored; the failure text defaults to the tip
        // plus 失败.
        request("vast.order.retreat." + verb, hm, new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), tip + "失败", new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                listener.onResponse(tip + "成功");
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 买家取消申请 (0)
     */
    public void cancelRetreat(Retreat retreat, MyResponseListener<String> listener) {
        // Always sent as the buyer, with store identity.
        commitRetreat("cancel", ownerParams(true), retreat, "取消申请", listener);
    }

    /**
     * 卖家审核 (0): pass with the address the goods go back to, or refuse with a reason
     */
    public void auditRetreat(Retreat retreat, boolean isPass, String text, MyResponseListener<String> listener) {
        HashMap<String, String> hm = ownerParams(false);
        hm.put("IsPass", isPass ? "1" : "0");
        // The text goes under a key chosen by outcome: ReturnAddress on pass, Remark on refusal.
        hm.put(isPass ? "ReturnAddress" : "Remark", text);
        commitRetreat("audit", hm, retreat, isPass ? "审核" : "拒绝申请", listener);
    }

    /**
     * 确认收货: the seller gets the returned goods (20), the buyer the goods or money (40)
     */
    public void receiveRetreat(boolean isBuyer, Retreat retreat, String tip, MyResponseListener<String> listener) {
        // The caller supplies the tip, since this one call confirms receipt for both sides.
        commitRetreat("receive", ownerParams(isBuyer), retreat, tip, listener);
    }

    /**
     * 卖家退款 (30, ReType 1)
     */
    public void refundRetreat(Retreat retreat, String remark, MyResponseListener<String> listener) {
        HashMap<String, String> hm = ownerParams(false);
        hm.put("Remark", remark);
        commitRetreat("refund", hm, retreat, "确认退款", listener);
    }

    /**
     * 发货: the buyer sends the goods back (10), the seller sends the exchanged goods (30). Batches
     * chosen on the items go as a JSON array of SendBatch.
     */
    public void sendRetreat(boolean isBuyer, Retreat retreat, int depotId, Logistic logistic, String postNumber,
                            String address, MyResponseListener<String> listener) {
        HashMap<String, String> hm = ownerParams(isBuyer);
        hm.put("DepotId", String.valueOf(depotId));
        // logistic must not be null; its Id and Name are read directly.
        hm.put("LogisticsId", String.valueOf(logistic.Id));
        hm.put("LogisticsName", logistic.Name);
        hm.put("LogisticsOdd", postNumber);
        hm.put("Address", address == null ? "" : address);
        // The chosen batches of all items are joined into one list. Items without SelectedBatchs
        // add nothing, and with no choices the field is an empty JSON array.
        List<SendBatch> batchs = new ArrayList<>();
        if (retreat.RetreatItems != null) {
            for (RetreatItem item : retreat.RetreatItems) {
                if (item.SelectedBatchs != null) batchs.addAll(item.SelectedBatchs);
            }
        }
        hm.put("Batchs", mGson.toJson(batchs));
        commitRetreat("send", hm, retreat, "确认发货", listener);
    }

    /**
     * 供应商地址
     */
    public void requestSupplierAddressList(MyResponseListener<List<Address>> listener) {
        // Sent with seller identity: supplier ids on a supplier login, store ids otherwise.
        request("vast.supplier.address.list", ownerParams(false), new TypeToken<SuccessResponse<List<Address>>>() {
        }.getType(), "获取地址失败", listener);
    }

    public void addSupplierAddress(Address address, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = ownerParams(false);
        hm.put("Name", address.Name);
        hm.put("Mobile", address.Mobile);
        hm.put("Province", address.Province);
        hm.put("City", address.City);
        hm.put("Area", address.Area);
        hm.put("Address", address.Address);
        request("vast.supplier.address.add", hm, new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), "添加地址失败", new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // The Integer Content is passed on as its decimal text.
                listener.onResponse(String.valueOf(data));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }
}
