/*
 * Turns the settlement answer into totals for the confirmation screen, and posts the address,
 * freight, pay-type, invoice-setting and order-creation requests through request, which unwraps a
 * SuccessResponse into a MyResponseListener answer or error text. Every request form starts from
 * storeParams. Invoice details live in local tables holding one row each, and after an order is
 * placed deleteGoods trims the local cart tables. One shared instance is reached through
 * getInstance; callers such as OrderPresenter move answers onto the main thread themselves.
 */
package com.example.ecrbtb.mvp.order.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.MoneyUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 订单确认业务: settlement data, addresses, freight, pay types, invoices (kept locally) and the
 * order submit. Requests run for the store that is logged in (for a supplier: the customer store).
 */
public class OrderBiz extends BaseBiz {

    /**
     * Written by getInstance before the holder is first loaded; the singleton is built with
     * whatever value it holds at that first call, so later contexts never reach it.
     */
    private static Context mContext;

    public OrderBiz(Context context) {
        super(context);
    }

    public static OrderBiz getInstance(Context ctx) {
        if (ctx != null) {
            // The application context outlives any one screen, so the singleton does not keep an
            // activity alive.
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loaded, and INSTANCE created, only on the first getInstance; the JVM runs this class setup
     * once even across threads.
     */
    private static class SingletonHolder {
        private static OrderBiz INSTANCE = new OrderBiz(mContext);
    }

    /** Content of the settlement answer, passed to the confirmation screen as "oder_data". */
    private static class SettlementData {
        /**
         * Gson fills these by name; a field missing from the JSON stays null or 0, and a null
         * SupplierOrders ends handlerOrderData with an error.
         */
        List<SupplierOrder> SupplierOrders;
        List<Coupon> Coupons;
        int AccountIntegral;
        int DeductionIntegral;
    }

    /**
     * A fresh map on every call, so each request may add its own fields without touching
     * another's.
     */
    private HashMap<String, String> storeParams() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getStoreToken());
        hm.put("StoreId", String.valueOf(getStoreId()));
        return hm;
    }

    /** Posts the form and hands on the Content of a successful SuccessResponse. */
    private <T> void request(String url, HashMap<String, String> hm, final Type type, final String failText,
                             final MyResponseListener<T> listener) {
        baseOkHttpRequest(url, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // Gson answers null for an empty body, which falls to failText below.
                SuccessResponse<T> response = mGson.fromJson(json, type);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // Server text wins when present; a null response, or Success false with an
                    // empty Message, gives failText instead.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? failText : response.Message);
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            // Left empty: every answer and error reaches the listener from the two methods above.
            @Override
            public void onComplete(String json) {

            }
        });
    }

    /**
     * 解析结算数据: the settlement Content (or the whole answer holding it) of the cart rows being
     * ordered. Totals are summed over the goods of every supplier order.
     */
    public void handlerOrderData(String json, IOrderResponse response) {
        SettlementData data;
        try {
            // Accepts either the whole answer or its Content: when the root object has a Content
            // member, mapping continues from that member.
            JsonElement root = new JsonParser().parse(json);
            if (root.isJsonObject() && root.getAsJsonObject().has("Content")) {
                root = root.getAsJsonObject().get("Content");
            }
            data = mGson.fromJson(root, SettlementData.class);
        } catch (RuntimeException e) {
            data = null;
        }
        // Returns before any other callback, so the screen gets onError alone.
        if (data == null || data.SupplierOrders == null) {
            response.onError("订单数据异常");
            return;
        }
        int totalCount = 0;
        int totalIntegral = 0;
        double totalPrice = 0;
        double discount = 0;
        double totalFreight = 0;
        StringBuilder goodsIds = new StringBuilder();
        StringBuilder productInfo = new StringBuilder();
        for (SupplierOrder supplierOrder : data.SupplierOrders) {
            // Discount and freight are added per supplier order even when that order has no
            // products.
            discount += supplierOrder.DiscountAmount;
            totalFreight += supplierOrder.Freight;
            if (supplierOrder.Products == null) continue;
            for (Product product : supplierOrder.Products) {
                if (product.Goods == null) continue;
                for (Goods goods : product.Goods) {
                    // Example: goods 101 at 10.0 × 2 with 5 points each and goods 102 at 3.5 × 1
                    // with none give count 3, price 23.5, points 10, ids 101,102 and info
                    // 101:2,102:1.
                    totalCount += goods.Quantity;
                    totalPrice += goods.Price * goods.Quantity;
                    totalIntegral += goods.SalesIntegral * goods.Quantity;
                    // The separator check on goodsIds also guards productInfo, so both lists
                    // always hold the same number of entries.
                    if (goodsIds.length() > 0) {
                        goodsIds.append(',');
                        productInfo.append(',');
                    }
                    goodsIds.append(goods.GoodsId);
                    productInfo.append(goods.GoodsId).append(':').append(goods.Quantity);
                }
            }
        }
        IntegralRule rule = MyApplication.getInstance().getIntegralRule();
        // Without an integral rule the rate is 0, so the deduction price is 0 whatever points may
        // be deducted.
        float deductRate = rule != null ? rule.DeductRate : 0f;

        // The callbacks fire in this order with coupons last, and Coupons may be passed on as
        // null.
        response.getSupplierOrderData(data.SupplierOrders);
        response.getCommitData(goodsIds.toString(), productInfo.toString());
        response.getPriceAndIntegral(totalCount, totalPrice, discount, totalIntegral, totalFreight);
        // Computed in float: 200 deductible points at a rate of 0.01 give about 2.0.
        response.getDeductionIntegral(data.AccountIntegral, data.DeductionIntegral, data.DeductionIntegral * deductRate);
        response.getCouponsData(data.Coupons);
    }

    /**
     * 默认收货地址 (Content null when there is none)
     */
    public void getUserDefaultAddress(MyResponseListener<Address> listener) {
        request("Route.axd?method=vast.store.address.default&format=Json", storeParams(),
                new TypeToken<SuccessResponse<Address>>() {
                }.getType(), "获取默认地址失败", listener);
    }

    /**
     * 收货地址列表
     */
    public void getAddressListData(MyResponseListener<List<Address>> listener) {
        request("Route.axd?method=vast.store.address.list&format=Json", storeParams(),
                new TypeToken<SuccessResponse<List<Address>>>() {
                }.getType(), "获取收货地址失败", listener);
    }

    /**
     * 新增收货地址; answers the text shown to the user.
     */
    public void commitAddAddressData(Address address, final MyResponseListener<String> listener) {
        // The Address fields are copied as they are, nulls included; its Id is not sent.
        HashMap<String, String> hm = storeParams();
        hm.put("Name", address.Name);
        hm.put("Mobile", address.Mobile);
        hm.put("Province", address.Province);
        hm.put("City", address.City);
        hm.put("Area", address.Area);
        hm.put("Address", address.Address);
        request("Route.axd?method=vast.store.address.insert&format=Json", hm,
                new TypeToken<SuccessResponse<Integer>>() {
                }.getType(), "添加收货地址失败", new MyResponseListener<Integer>() {
                    @Override
                    public void onResponse(Integer data) {
                        // The Integer Content is discarded; the listener only gets this fixed
                        // text.
                        listener.onResponse("添加收货地址成功");
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * 运费: the freight of one supplier's goods (weight) to the address, as text.
     */
    public void requestFreightData(int supplierId, int addressId, double weight, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = storeParams();
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("AddressId", String.valueOf(addressId));
        // Sent as Java double text: 1.5 becomes 1.5 and 2 becomes 2.0.
        hm.put("Weight", String.valueOf(weight));
        request("Route.axd?method=vast.order.freight.get&format=Json", hm,
                new TypeToken<SuccessResponse<Double>>() {
                }.getType(), "获取运费失败", new MyResponseListener<Double>() {
                    @Override
                    public void onResponse(Double data) {
                        // A null Content becomes an empty string; 8.0 becomes the text 8.0.
                        listener.onResponse(data == null ? "" : String.valueOf(data));
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * 支付方式列表
     */
    public void getPayTypeList(MyResponseListener<List<PayType>> listener) {
        request("Route.axd?method=vast.order.paytype.list&format=Json", storeParams(),
                new TypeToken<SuccessResponse<List<PayType>>>() {
                }.getType(), "获取支付方式失败", listener);
    }

    /**
     * 是否开具发票: "1" when invoices may be asked for.
     */
    public void getIsInvice(final MyResponseListener<String> listener) {
        request("Route.axd?method=vast.order.invoice.enabled&format=Json", storeParams(),
                new TypeToken<SuccessResponse<Integer>>() {
                }.getType(), "获取发票设置失败", new MyResponseListener<Integer>() {
                    @Override
                    public void onResponse(Integer data) {
                        // A null Content becomes the text null, which OrderPresenter treats as
                        // invoices off.
                        listener.onResponse(String.valueOf(data));
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * 提交订单; answers the cashier page of the new order.
     */
    public void commitOrderData(OrderData orderData, final MyResponseListener<String> listener) {
        commitOrderForm(getOrderParams(orderData), listener);
    }

    /** Posts an order form (getOrderParams plus any extra fields). */
    public void commitOrderForm(HashMap<String, String> hm, final MyResponseListener<String> listener) {
        request("Route.axd?method=vast.order.trade.create&format=Json", hm,
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), "提交订单失败", new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // The Content is appended as it comes; for Content abc the answer is
                        // BASE_URL followed by Pay/Cashier.aspx?data=abc.
                        listener.onResponse(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + data);
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /** The form of an order: goods, address, pay type, invoice, points, coupons and remarks. */
    public HashMap<String, String> getOrderParams(OrderData orderData) {
        HashMap<String, String> hm = storeParams();
        hm.put("ProductIds", orderData.ProductId);
        hm.put("ProductInfo", orderData.ProductInfo);
        // 0 stands for no address when AddressData is null.
        hm.put("AddressId", String.valueOf(orderData.AddressData != null ? orderData.AddressData.Id : 0));
        hm.put("PayTypeId", String.valueOf(orderData.PayType));
        hm.put("PayPrice", MoneyUtil.moneyFormat2(orderData.PayPrice));
        hm.put("InvoiceType", String.valueOf(orderData.InvoiceType));
        // InvoiceType is sent as given even when the matching invoice object is null, and
        // InvoiceInfo then stays empty; types other than 1 and 2 also send it empty.
        String invoice = "";
        if (orderData.InvoiceType == 1 && orderData.CommonInvoice != null) {
            invoice = mGson.toJson(orderData.CommonInvoice);
        } else if (orderData.InvoiceType == 2 && orderData.IncrementInvoices != null) {
            invoice = mGson.toJson(orderData.IncrementInvoices);
        }
        hm.put("InvoiceInfo", invoice);
        hm.put("DeductionIntegral", String.valueOf(orderData.DeductionIntegral));
        // CouponIds and BuyRemark go in as given, null included.
        hm.put("CouponIds", orderData.CouponIds);
        hm.put("BuyRemark", orderData.BuyRemark);
        return hm;
    }

    public CommonInvoice findCommonInvoice() {
        try {
            // First stored row or null; a DbException is printed and also yields null.
            return db.findFirst(CommonInvoice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** One common invoice is kept: the last one confirmed. */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        try {
            // Delete then save, not in one transaction: if save fails after the delete, no invoice
            // is left stored.
            db.delete(CommonInvoice.class);
            db.save(commonInvoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public IncrementInvoice findIncrementInvoice() {
        try {
            return db.findFirst(IncrementInvoice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same delete-then-save rule and failure case as the common invoice, for the VAT invoice
     * table.
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        try {
            db.delete(IncrementInvoice.class);
            db.save(incrementInvoice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the ordered goods from the local cart rows (the server emptied them) and sets each
     * product's count to what is left of its goods.
     */
    public void deleteGoods(List<Goods> goodsList) {
        if (goodsList == null) return;
        try {
            for (Goods goods : goodsList) {
                // Rows are matched on supplier, product and goods ids, so each goods must carry
                // SupplierId, which handlerMultiItemEntityData sets on the goods it lists.
                db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", goods.SupplierId)
                        .and("ProductId", "=", goods.ProductId).and("GoodsId", "=", goods.GoodsId));
            }
            // Recounting starts only after every delete, so each product's total already leaves
            // out all ordered goods. Example: rows of 2, 3 and 4 with the 3 ordered leave
            // ProductNum and CartCount at 6.
            for (Goods goods : goodsList) {
                int num = 0;
                List<Goods> rest = db.selector(Goods.class).where("SupplierId", "=", goods.SupplierId)
                        .and("ProductId", "=", goods.ProductId).findAll();
                if (rest != null) {
                    for (Goods g : rest) {
                        num += g.GoodsNumber;
                    }
                }
                // A product with no goods left is set to 0, not deleted; a product listed twice is
                // simply recounted to the same value.
                db.update(Product.class, WhereBuilder.b("SupplierId", "=", goods.SupplierId)
                        .and("ProductId", "=", goods.ProductId),
                        new KeyValue("ProductNum", num), new KeyValue("CartCount", num));
            }
        } catch (DbException e) {
            // A failure stops the loops where they are, leaving earlier deletes and updates in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * Money and points as shown: "¥12.00 + 30积分", "30积分" or "¥12.00".
     */
    public String getPriceRules(double price, int integral) {
        // Negative points count as none and a non-positive price is shown as 0, so price -1 with 0
        // points gives the amount 0.
        if (price > 0 && integral > 0) {
            return "¥" + MoneyUtil.moneyFormat2(price) + " + " + integral + "积分";
        } else if (integral > 0) {
            return integral + "积分";
        }
        return "¥" + MoneyUtil.moneyFormat2(price > 0 ? price : 0);
    }
}
