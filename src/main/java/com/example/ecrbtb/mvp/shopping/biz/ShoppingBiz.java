/*
 * Keeps the purchase cart in step between the server and the local xUtils database, and builds the
 * cart's price, promotion and gift text. Every server call goes through request, which posts the
 * common token and user fields from getCartParams to the Route.axd endpoint and unwraps a
 * SuccessResponse. The discount, gift and coupon loaders also write their answer to a JSON file
 * that the matching get*Data methods read back. Fetching the cart rewrites the local Seller,
 * Product, Goods and PriceRules rows, and the no-argument getShoppingCartData rebuilds sellers,
 * products and goods from those rows. One shared instance is reached through getInstance.
 */
package com.example.ecrbtb.mvp.shopping.biz;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 进货车业务：服务端的进货车，本地的 Seller/Product/Goods/PriceRules 行（货品的 GoodsNumber 为进货车数量），
 * 阶梯价、促销、赠品与优惠券。
 */
public class ShoppingBiz extends BaseBiz {

    /**
     * Set by getInstance; SingletonHolder builds INSTANCE with the value held at the first
     * getInstance call, while later calls only replace the context used by the cache and
     * CategoryBiz helpers.
     */
    private static Context mContext;

    /**
     * File names of the JSON caches written by the request*Data methods and read back by
     * readCache.
     */
    private static final String CACHE_DISCOUNT = "shopping_discount";
    private static final String CACHE_GIFT = "shopping_gift";
    private static final String CACHE_COUPON = "shopping_coupon";

    public ShoppingBiz(Context context) {
        super(context);
    }

    /**
     * Keeps the application context, not the given one, so the static field never holds an
     * activity; a null ctx leaves the earlier value in place.
     */
    public static ShoppingBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first touched, which happens
     * inside getInstance after mContext has been set.
     */
    private static class SingletonHolder {
        private static ShoppingBiz INSTANCE = new ShoppingBiz(mContext);
    }

    /******************** 服务端进货车 **********************/

    /**
     * 请求进货车，并存为本地行
     */
    public void getShoppingCartData(final MyResponseListener<List<Seller>> listener) {
        request("vast.order.cart.list", getCartParams(), new TypeToken<SuccessResponse<List<Seller>>>() {
        }.getType(), "获取进货车失败", new MyResponseListener<List<Seller>>() {
            @Override
            public void onResponse(List<Seller> sellers) {
                // A null answer counts as an empty cart, so saveShoppingCartData still zeroes
                // every local quantity.
                if (sellers == null) {
                    sellers = new ArrayList<>();
                }
                // Local rows are rewritten before the listener runs, so a callback that calls
                // getShoppingCartData() sees the new cart.
                saveShoppingCartData(sellers);
                listener.onResponse(sellers);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 加入或修改进货车数量（GoodsNumber 为新的总数量，0 即移出）
     */
    public void changeCartProduct(Goods goods, MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = getCartParams();
        hm.put("SupplierId", String.valueOf(goods.SupplierId));
        hm.put("ProductId", String.valueOf(goods.ProductId));
        hm.put("GoodsId", String.valueOf(goods.GoodsId));
        hm.put("SpecValue", goods.SpecValue == null ? "" : goods.SpecValue);
        // Only the server is changed here; local Goods rows keep their old GoodsNumber until the
        // cart is fetched again or deleteGoods clears them.
        hm.put("Quantity", String.valueOf(goods.GoodsNumber));
        hm.put("DiscountType", String.valueOf(goods.DiscountType));
        hm.put("DiscountId", String.valueOf(goods.DiscountId));
        request("vast.order.cart.update", hm, new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), "修改进货车数量失败", listener);
    }

    public void deleteCartProduct(List<Product> products, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = getCartParams();
        // Server rows are picked by cart id and goods id; the deleted count is passed on as text,
        // and local rows are left to deleteGoods or the next fetch.
        putCartIds(hm, products);
        request("vast.order.cart.delete", hm, new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), "删除失败", new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer count) {
                listener.onResponse(String.valueOf(count));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    public void updateCartIsChecked(List<Product> products, boolean isChecked, final MyResponseListener<String> listener) {
        // A null or empty list returns at once and the listener is never called.
        if (products == null || products.isEmpty()) {
            return;
        }
        HashMap<String, String> hm = getCartParams();
        putCartIds(hm, products);
        hm.put("IsChecked", isChecked ? "1" : "0");
        // The local IsChecked flag is written first and stays set whatever the server answers; a
        // DbException is only printed and the request still goes out.
        try {
            for (Product product : products) {
                // GoodsId falls back to ProductGoodsId when it is 0, the same choice putCartIds
                // makes, so the local update and the sent GoodsIds name the same goods.
                db.update(Goods.class, WhereBuilder.b("SupplierId", "=", product.SupplierId).and("GoodsId", "=", product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId),
                        new KeyValue("IsChecked", isChecked ? 1 : 0));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With an empty failMessage, a failure without a server Message reaches onError as an
        // empty string.
        request("vast.order.cart.checked", hm, new TypeToken<SuccessResponse<Integer>>() {
        }.getType(), "", new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer count) {
                listener.onResponse(String.valueOf(count));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 结算：回传的确认单数据原样交给订单确认页（"oder_data"）
     */
    public void commitSettlement(List<Product> products, String buyType, final MyResponseListener<String> listener) {
        HashMap<String, String> hm = getCartParams();
        putCartIds(hm, products);
        List<String> quantities = new ArrayList<>();
        for (Product product : products) {
            quantities.add(String.valueOf(product.ProductNum));
        }
        // Quantitys lists each product's ProductNum in the same order as CartIds and GoodsIds.
        hm.put("Quantitys", TextUtils.join(",", quantities));
        hm.put("BuyType", buyType);
        request("vast.order.cart.settlement", hm, new TypeToken<SuccessResponse<JsonElement>>() {
        }.getType(), "结算失败", new MyResponseListener<JsonElement>() {
            @Override
            public void onResponse(JsonElement content) {
                // A missing or JSON-null Content counts as failure even when Success was true; a
                // JSON string is passed on as its value, any object or array as its JSON text.
                if (content == null || content.isJsonNull()) {
                    listener.onError("结算失败");
                } else {
                    listener.onResponse(content.isJsonPrimitive() ? content.getAsString() : content.toString());
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 促销（折扣购）；回调在主线程
     */
    public void requestDiscountData(List<Seller> sellers, final MyResponseListener<List<Discount>> listener) {
        HashMap<String, String> hm = getCartParams();
        hm.put("SupplierIds", getSellerIds(sellers));
        request("vast.market.discount.list", hm, new TypeToken<SuccessResponse<List<Discount>>>() {
        }.getType(), "获取促销失败", onMainThread(new MyResponseListener<List<Discount>>() {
            @Override
            public void onResponse(List<Discount> data) {
                // This runs on the main thread because the listener is wrapped by onMainThread, so
                // the file write happens there too; each success overwrites the cache.
                SDCardUtils.saveJsonToFile(mContext, CACHE_DISCOUNT, mGson.toJson(data));
                listener.onResponse(data);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        }));
    }

    /**
     * 赠品，按货品Id（十进制文字）给出赠品文字；回调在主线程
     */
    public void requestGiftData(List<Seller> sellers, final MyResponseListener<HashMap<String, SpannableString>> listener) {
        // Every goods id of every product is sent; sellers or products without a list are skipped,
        // and a repeated id is sent as often as it occurs.
        List<String> goodsIds = new ArrayList<>();
        for (Seller seller : sellers) {
            if (seller.Products == null) continue;
            for (Product product : seller.Products) {
                if (product.Goods == null) continue;
                for (Goods goods : product.Goods) {
                    goodsIds.add(String.valueOf(goods.GoodsId));
                }
            }
        }
        HashMap<String, String> hm = getCartParams();
        hm.put("SupplierIds", getSellerIds(sellers));
        hm.put("GoodsIds", TextUtils.join(",", goodsIds));
        request("vast.market.gift.goods", hm, new TypeToken<SuccessResponse<List<Goods>>>() {
        }.getType(), "获取赠品失败", onMainThread(new MyResponseListener<List<Goods>>() {
            @Override
            public void onResponse(List<Goods> data) {
                SDCardUtils.saveJsonToFile(mContext, CACHE_GIFT, mGson.toJson(data));
                // The raw list is cached and turned into the id-to-text map on each use, here and
                // in getGiftData.
                listener.onResponse(getGiftMap(data));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        }));
    }

    /**
     * 可用的优惠券；回调在主线程
     */
    public void requestCouponsData(List<Seller> sellers, final MyResponseListener<List<Coupon>> listener) {
        HashMap<String, String> hm = getCartParams();
        hm.put("SupplierIds", getSellerIds(sellers));
        request("vast.market.coupon.list", hm, new TypeToken<SuccessResponse<List<Coupon>>>() {
        }.getType(), "获取优惠券失败", onMainThread(new MyResponseListener<List<Coupon>>() {
            @Override
            public void onResponse(List<Coupon> data) {
                // Same cache pattern as the discount loader; getCouponsData reads this file back.
                SDCardUtils.saveJsonToFile(mContext, CACHE_COUPON, mGson.toJson(data));
                listener.onResponse(data);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        }));
    }

    /******************** 本地数据 **********************/

    /**
     * 本地进货车：有数量的货品按卖家、商品归组，货品带上价格规则
     */
    public List<Seller> getShoppingCartData() {
        // Sellers come from the Seller table, which saveShoppingCartData fills with the sellers of
        // the last fetched cart; a seller whose goods are all at zero is left out.
        List<Seller> sellers = new ArrayList<>();
        try {
            List<Seller> all = db.findAll(Seller.class);
            if (all == null) {
                return sellers;
            }
            for (Seller seller : all) {
                // Only goods with GoodsNumber above 0 count as in the cart, since deleteGoods and
                // saveShoppingCartData remove goods by zeroing it.
                List<Goods> goodsList = db.selector(Goods.class).where("SupplierId", "=", seller.Id)
                        .and("GoodsNumber", ">", 0).findAll();
                if (goodsList == null || goodsList.isEmpty()) continue;
                // The LinkedHashMap keeps products in the order their first goods came back and
                // gathers later goods with the same ProductId under that product.
                LinkedHashMap<Integer, Product> products = new LinkedHashMap<>();
                Set<Integer> goodsIds = new HashSet<>();
                for (Goods goods : goodsList) {
                    // A GoodsId already seen for this seller is skipped, so two Goods rows for
                    // goods 7 give one entry.
                    if (!goodsIds.add(goods.GoodsId)) continue;
                    Product product = products.get(goods.ProductId);
                    if (product == null) {
                        // The stored Product row is preferred; without one a minimal product is
                        // built from the goods' name and unit. Either way Goods is set to a new
                        // list that the loop fills.
                        product = db.selector(Product.class).where("ProductId", "=", goods.ProductId)
                                .and("SupplierId", "=", seller.Id).findFirst();
                        if (product == null) {
                            product = new Product();
                            product.ProductId = goods.ProductId;
                            product.SupplierId = seller.Id;
                            product.ProductName = goods.ProductName;
                            product.Unit = goods.Unit;
                        }
                        product.Goods = new ArrayList<>();
                        products.put(goods.ProductId, product);
                    }
                    // Price rules are looked up by seller, product and goods id, the same keys
                    // saveShoppingCartData writes them with.
                    goods.PriceRule = db.selector(PriceRules.class).where("SupplierId", "=", seller.Id)
                            .and("ProductId", "=", goods.ProductId).and("GoodsId", "=", goods.GoodsId).findAll();
                    product.Goods.add(goods);
                }
                seller.Products = new ArrayList<>(products.values());
                sellers.add(seller);
            }
        } catch (DbException e) {
            // A DbException ends the scan and the sellers built so far are returned.
            e.printStackTrace();
        }
        return sellers;
    }

    /**
     * 服务端进货车写入本地：先清空所有数量，再写入进货车的卖家、商品数量、货品与价格规则
     */
    private void saveShoppingCartData(List<Seller> sellers) {
        // Order matters: the Seller table is emptied and every Goods and Product quantity zeroed
        // first, so anything missing from the new cart drops out locally before the fetched rows
        // set fresh values.
        try {
            db.delete(Seller.class);
            db.update(Goods.class, null, new KeyValue("GoodsNumber", 0), new KeyValue("CartCount", 0));
            db.update(Product.class, null, new KeyValue("ProductNum", 0), new KeyValue("CartCount", 0));
            for (Seller seller : sellers) {
                db.saveOrUpdate(seller);
                if (seller.Products == null) continue;
                for (Product product : seller.Products) {
                    // Parent keys and names are copied down from seller and product onto each
                    // child before saving, so later queries by SupplierId and ProductId find them.
                    product.SupplierId = seller.Id;
                    product.FKId = seller.Id;
                    product.SupplierName = seller.Name;
                    int num = 0;
                    if (product.Goods != null) {
                        for (Goods goods : product.Goods) {
                            goods.SupplierId = seller.Id;
                            goods.ProductId = product.ProductId;
                            if (TextUtils.isEmpty(goods.ProductName)) goods.ProductName = product.ProductName;
                            if (TextUtils.isEmpty(goods.Unit)) goods.Unit = product.Unit;
                            // num totals the goods quantities for the product; goods with 3 and 5
                            // make ProductNum and CartCount 8.
                            num += goods.GoodsNumber;
                            // Delete then save replaces any earlier row for this seller and goods
                            // id rather than adding a second one; the goods' price rules are
                            // likewise deleted and rewritten.
                            db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", seller.Id).and("GoodsId", "=", goods.GoodsId));
                            db.save(goods);
                            db.delete(PriceRules.class, WhereBuilder.b("SupplierId", "=", seller.Id)
                                    .and("ProductId", "=", product.ProductId).and("GoodsId", "=", goods.GoodsId));
                            if (goods.PriceRule == null) continue;
                            for (PriceRules rules : goods.PriceRule) {
                                rules.SupplierId = seller.Id;
                                rules.ProductId = product.ProductId;
                                rules.GoodsId = goods.GoodsId;
                                db.save(rules);
                            }
                        }
                    }
                    product.ProductNum = num;
                    product.CartCount = num;
                    WhereBuilder where = WhereBuilder.b("ProductId", "=", product.ProductId).and("SupplierId", "=", seller.Id);
                    // An existing product row is updated in place; only when no row matched is the
                    // whole product saved as new.
                    if (db.update(Product.class, where, new KeyValue("ProductNum", num), new KeyValue("CartCount", num)) <= 0) {
                        db.save(product);
                    }
                }
            }
        } catch (DbException e) {
            // A DbException stops the rewrite at that row; the caller still passes the full server
            // list to its listener.
            e.printStackTrace();
        }
    }

    /**
     * 本地删除一个货品（数量清零）
     */
    public void deleteGoods(int sellerId, int productId, int goodsId) {
        try {
            // Zeroing GoodsNumber drops the goods from getShoppingCartData(); the Product row's
            // ProductNum is not changed.
            db.update(Goods.class, WhereBuilder.b("SupplierId", "=", sellerId).and("ProductId", "=", productId)
                    .and("GoodsId", "=", goodsId), new KeyValue("GoodsNumber", 0), new KeyValue("CartCount", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void getDiscountData(List<Seller> sellers, MyResponseListener<List<Discount>> listener) {
        // Answers at once from the last cached server reply; a missing or unparseable cache gives
        // onError with an empty message.
        List<Discount> data = readCache(CACHE_DISCOUNT, new TypeToken<List<Discount>>() {
        }.getType());
        if (data != null) listener.onResponse(data);
        else listener.onError("");
    }

    public void getGiftData(List<Seller> sellers, MyResponseListener<HashMap<String, SpannableString>> listener) {
        List<Goods> data = readCache(CACHE_GIFT, new TypeToken<List<Goods>>() {
        }.getType());
        if (data != null) listener.onResponse(getGiftMap(data));
        else listener.onError("");
    }

    public void getCouponsData(MyResponseListener<List<Coupon>> listener) {
        List<Coupon> data = readCache(CACHE_COUPON, new TypeToken<List<Coupon>>() {
        }.getType());
        if (data != null) listener.onResponse(data);
        else listener.onError("");
    }

    /******************** 价格与促销 **********************/

    /**
     * 商品单价文字，与商品列表同一规则（CategoryBiz）：当前数量所在的阶梯价，按抵扣与销售方式给出
     * "¥价格"、"积分积分" 或 "¥价格+积分积分"
     */
    public String handlerPriceRules(Product product) {
        CategoryBiz categoryBiz = CategoryBiz.getInstance(mContext);
        // The step is chosen for the cart quantity, or when that is 0 or less for the minimum
        // order quantity with a floor of 1; ProductNum 0 and MinQuantity 0 look up the step for 1.
        int num = product.ProductNum > 0 ? product.ProductNum : Math.max(product.MinQuantity, 1);
        double price = categoryBiz.getStepPrice(product.PriceRule, num, product.SalesPrice);
        // IsDeduction 1 takes precedence over SaleMode.
        return product.IsDeduction == 1 ? categoryBiz.getDeductionPrice(price, product.SalesIntegral)
                : categoryBiz.getRulesBySaleMode(product.SaleMode, price, product.SalesIntegral);
    }

    /**
     * 金额与积分的文字（同 CategoryBiz）
     */
    public String getPriceRules(double price, int integral) {
        return CategoryBiz.getInstance(mContext).getPriceRules(price, integral);
    }

    /**
     * 阶梯价文字，如 "1-9(件)¥10.00\t\t≧10(件)¥9.00"；少于两档时为空
     */
    public String getPriceRulesData(Product product) {
        if (product.PriceRule == null || product.PriceRule.size() < 2) {
            return "";
        }
        // A copy is sorted so the product's own PriceRule order is left as it was.
        List<PriceRules> rules = new ArrayList<>(product.PriceRule);
        Collections.sort(rules, new Comparator<PriceRules>() {
            @Override
            public int compare(PriceRules o1, PriceRules o2) {
                return o1.MinQuantity - o2.MinQuantity;
            }
        });
        String unit = TextUtils.isEmpty(product.Unit) ? "件" : product.Unit;
        StringBuilder sb = new StringBuilder();
        for (PriceRules rule : rules) {
            if (sb.length() > 0) sb.append("\t\t");
            // A MaxQuantity of 0 or less, or Integer.MAX_VALUE, marks the open top step shown as
            // ≧Min; rules 1–9 and 10–0 give 1-9 then ≧10.
            sb.append(rule.MaxQuantity <= 0 || rule.MaxQuantity == Integer.MAX_VALUE
                    ? "≧" + rule.MinQuantity : rule.MinQuantity + "-" + rule.MaxQuantity);
            sb.append("(").append(unit).append(")¥").append(MoneyUtil.moneyFormat2(rule.Price));
        }
        return sb.toString();
    }

    /**
     * 促销阶梯文字：1 满X元减Y元；2 满X元打Y折；4 满X件减Y元；5 满X件打Y折
     */
    public List<String> calculateDiscount(Product product, Discount discount) {
        List<String> list = new ArrayList<>();
        // A null discount or ladder list gives an empty list, never null.
        if (discount == null || discount.PromotLadder == null) {
            return list;
        }
        // A copy is sorted by MinimumValue so the lines run from the lowest threshold up.
        List<PromotLadder> ladders = new ArrayList<>(discount.PromotLadder);
        Collections.sort(ladders, new Comparator<PromotLadder>() {
            @Override
            public int compare(PromotLadder o1, PromotLadder o2) {
                return Double.compare(o1.MinimumValue, o2.MinimumValue);
            }
        });
        String unit = TextUtils.isEmpty(product.Unit) ? "件" : product.Unit;
        for (PromotLadder ladder : ladders) {
            String min = formatNumber(ladder.MinimumValue);
            switch (discount.DiscountMode) {
                case 1:
                    list.add("满" + min + "元减" + formatNumber(ladder.DiscountValue) + "元");
                    break;
                case 2:
                    // DiscountValue is a rate shown times ten as the 折 figure, so 0.85 becomes
                    // 8.5折.
                    list.add("满" + min + "元打" + formatNumber(ladder.DiscountValue * 10) + "折");
                    break;
                case 4:
                    list.add("满" + min + unit + "减" + formatNumber(ladder.DiscountValue) + "元");
                    break;
                case 5:
                    list.add("满" + min + unit + "打" + formatNumber(ladder.DiscountValue * 10) + "折");
                    break;
                // Any other mode adds no line, so an unknown mode yields an empty list.
                default:
            }
        }
        return list;
    }

    /**
     * 金额达到的最高一档（MinimumValue 不超过 price 中最大的），没有则 null
     */
    public PromotLadder getPromotLadderByPrice(double price, List<PromotLadder> ladders) {
        PromotLadder result = null;
        if (ladders != null) {
            for (PromotLadder ladder : ladders) {
                // Keeps the ladder with the largest MinimumValue not above price, whatever the
                // list order; on equal minimums the first found stays. Ladders 100, 200 and 500
                // with price 350 give the 200 ladder; price 50 gives null.
                if (price >= ladder.MinimumValue && (result == null || ladder.MinimumValue > result.MinimumValue)) {
                    result = ladder;
                }
            }
        }
        return result;
    }

    /**
     * 数量达到的最高一档，没有则 null
     */
    public PromotLadder getPromotLadderByNum(int num, List<PromotLadder> ladders) {
        // The quantity is widened to double and compared exactly like an amount.
        return getPromotLadderByPrice(num, ladders);
    }

    /******************** 内部 **********************/

    private HashMap<String, String> getCartParams() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Token", getStoreToken());
        hm.put("FKFlag", "2");
        // FK_Id carries the supplier id only for a supplier login, otherwise 0; FKFlag is 2 on
        // every call.
        hm.put("FK_Id", Constants.IS_SUPPLIER_LOGIN ? String.valueOf(getSupplierId()) : "0");
        hm.put("UserId", String.valueOf(getStoreId()));
        return hm;
    }

    /** CartIds：进货车记录id（logId）；GoodsIds：货品id，两者同序 */
    private void putCartIds(HashMap<String, String> hm, List<Product> products) {
        // Both lists grow in the same loop, so position i in CartIds and GoodsIds refers to the
        // same product.
        List<String> cartIds = new ArrayList<>();
        List<String> goodsIds = new ArrayList<>();
        for (Product product : products) {
            cartIds.add(String.valueOf(product.logId));
            goodsIds.add(String.valueOf(product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId));
        }
        hm.put("CartIds", TextUtils.join(",", cartIds));
        hm.put("GoodsIds", TextUtils.join(",", goodsIds));
    }

    private String getSellerIds(List<Seller> sellers) {
        // Sellers 3 and 8 give "3,8"; an empty list gives an empty string.
        List<String> ids = new ArrayList<>();
        for (Seller seller : sellers) {
            ids.add(String.valueOf(seller.Id));
        }
        return TextUtils.join(",", ids);
    }

    /** 赠品文字，如 "毛巾×1，牙刷×2"，以货品Id为键 */
    private HashMap<String, SpannableString> getGiftMap(List<Goods> goodsList) {
        HashMap<String, SpannableString> map = new HashMap<>();
        if (goodsList == null) return map;
        for (Goods goods : goodsList) {
            // Goods without gifts get no key, so a lookup for them returns null.
            if (goods.ProGifts == null || goods.ProGifts.isEmpty()) continue;
            StringBuilder sb = new StringBuilder();
            for (ProGift gift : goods.ProGifts) {
                if (sb.length() > 0) sb.append("，");
                sb.append(gift.Name).append("×").append(gift.Quantity);
            }
            map.put(String.format("%1$d", goods.GoodsId), new SpannableString(sb.toString()));
        }
        return map;
    }

    private String formatNumber(double value) {
        // Rounds half-up to two decimals, then drops trailing zeros without exponent form: 8.456
        // gives 8.46, 10.0 gives 10 and 100 gives 100, not 1E+2.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    private <T> T readCache(String name, Type type) {
        String json = SDCardUtils.getFileByJson(mContext, name);
        // A missing or empty file, or JSON Gson cannot parse, yields null, which the get*Data
        // callers report through onError.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return mGson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The cart screen checks its three side loads together, so their answers arrive on the main thread. */
    private <T> MyResponseListener<T> onMainThread(final MyResponseListener<T> listener) {
        return new MyResponseListener<T>() {
            @Override
            public void onResponse(final T data) {
                // Each answer is posted to the Android main thread, so the listener runs in a
                // later message even when the response already arrived there.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        };
    }

    /**
     * Posts the form and answers with the Content of a successful {"Success","Message","Content"}, else the
     * Message (or failMessage).
     */
    private <T> void request(String method, HashMap<String, String> hm, final Type type, final String failMessage,
                             final MyResponseListener<T> listener) {
        baseOkHttpRequest("Route.axd?method=" + method + "&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String json) {
                // type is the full SuccessResponse type, so Gson fills Content as T.
                SuccessResponse<T> response = mGson.fromJson(json, type);
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    // When Success is false the server's Message is preferred; failMessage is used
                    // when Message is empty or the body parsed to null.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? failMessage : response.Message);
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
