/*
 * Connects the server's Route.axd methods and the local xUtils database for the category screens.
 * Each server call goes through request(), which sends storeParams' store identity plus
 * method-specific fields. It unwraps the SuccessResponse into the listener's onResponse or
 * onError. Categories are stored whole and rebuilt into the root-then-children rows
 * CategoryTypeAdapter expects. Product pages are stored per category with their price rules, and
 * Goods rows hold cart quantities that are summed into Product rows. The price methods turn those
 * stored rules and a quantity into display text.
 */
package com.example.ecrbtb.mvp.category.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.MoneyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 类目业务：分类、商品分页与筛选、商品的活动信息，本地商品行(Product/Goods/PriceRules)的购物车数量，
 * 以及按数量(阶梯价)、销售模式、积分抵扣得出的价格文字。
 */
public class CategoryBiz extends BaseBiz implements ICategoryBiz {

    private static Context mContext;
    private static final int PAGE_SIZE = 20;

    public CategoryBiz(Context context) {
        super(context);
    }

    /**
     * mContext is set before SingletonHolder is first touched, so the instance gets the
     * application context of the first call. Later calls replace mContext but keep the same
     * instance.
     */
    public static CategoryBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads on first access, which builds INSTANCE once.
     */
    private static class SingletonHolder {
        private static CategoryBiz INSTANCE = new CategoryBiz(mContext);
    }

    /******************** 服务端请求 **********************/

    /** Posts the form and hands Content of a successful SuccessResponse to the listener. */
    private <T> void request(String method, HashMap<String, String> hm, final Type type, final String failText,
                             final MyResponseListener<T> listener) {
        // The method name goes into the query string, and hm carries the form fields.
        baseOkHttpRequest("Route.axd?method=" + method + "&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // A parse exception leaves response null. Null, or Success false with an empty
                // Message, reports failText; otherwise the server's Message is passed on. Example:
                // {"Success":false,"Message":""} gives the listener "获取分类失败" for the category
                // call. onComplete is ignored.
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

    /**
     * Builds a fresh map on each call so that callers can add fields without affecting other
     * requests.
     */
    private HashMap<String, String> storeParams() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "1");
        hm.put("FK_Id", String.valueOf(getStoreId()));
        hm.put("Token", getStoreToken());
        return hm;
    }

    @Override
    public void requestCategoryDate(final MyResponseListener<List<Category>> listener) {
        HashMap<String, String> hm = storeParams();
        hm.put("ProprietorId", String.valueOf(getProprietorId()));
        // The anonymous TypeToken subclass keeps the full generic type so Gson can build
        // SuccessResponse<List<Category>>.
        request("vast.mall.category.list", hm, new TypeToken<SuccessResponse<List<Category>>>() {}.getType(), "获取分类失败",
                new MyResponseListener<List<Category>>() {
                    @Override
                    public void onResponse(List<Category> data) {
                        // A null Content becomes an empty list, which empties the stored table. If
                        // the delete fails, it is logged and the save still runs.
                        List<Category> list = data != null ? data : new ArrayList<Category>();
                        // The full tree replaces the stored one.
                        try {
                            db.delete(Category.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        saveCategoryData(list);
                        listener.onResponse(list);
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * One page of products. storeId: the buying store; categoryId/ruleId: filters (0 none); brandId and
     * attributes: screening; orderBy: Id, Sells or MinPrice.
     */
    @Override
    public void requestProductData(int storeId, int categoryId, int ruleId, int pageIndex, String keyword, int brandId,
                                   List<Attribute> attributes, String orderBy, boolean isAsc,
                                   MyResponseListener<PageData<Product>> listener) {
        HashMap<String, String> hm = storeParams();
        hm.put("StoreId", String.valueOf(storeId));
        hm.put("CategoryId", String.valueOf(categoryId));
        hm.put("RuleId", String.valueOf(ruleId));
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(PAGE_SIZE));
        hm.put("Keyword", keyword == null ? "" : keyword);
        hm.put("BrandId", String.valueOf(brandId));
        hm.put("Attributes", attributes == null ? "" : mGson.toJson(attributes));
        String key = TextUtils.isEmpty(orderBy) ? "Id" : orderBy;
        // Example: orderBy "Sells" with isAsc false sends "<Sells>DESC</Sells>"; a null or empty
        // orderBy sorts by Id.
        hm.put("OrderBy", "<" + key + ">" + (isAsc ? "ASC" : "DESC") + "</" + key + ">");
        request("vast.mall.product.page", hm, new TypeToken<SuccessResponse<PageData<Product>>>() {}.getType(), "获取商品失败", listener);
    }

    @Override
    public void requestScreentDate(int categoryId, MyResponseListener<ScreentResponse> listener) {
        HashMap<String, String> hm = storeParams();
        hm.put("CategoryId", String.valueOf(categoryId));
        request("vast.mall.product.screen", hm, new TypeToken<SuccessResponse<ScreentResponse>>() {}.getType(), "获取筛选条件失败", listener);
    }

    /**
     * The id strings are sent as given, and null is sent as empty.
     */
    private HashMap<String, String> discountParams(String supplierIds, String productIds) {
        HashMap<String, String> hm = storeParams();
        hm.put("SupplierIds", supplierIds == null ? "" : supplierIds);
        hm.put("ProductIds", productIds == null ? "" : productIds);
        return hm;
    }

    /** 赠品活动 of the given products */
    public void requestProductGiftData(String supplierIds, String productIds, MyResponseListener<List<Gift>> listener) {
        request("vast.market.gift.products", discountParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<Gift>>>() {}.getType(), "获取赠品失败", nonNull(listener));
    }

    /** 团购/预售 of the given products */
    public void requestProductGroupBuyData(String supplierIds, String productIds, MyResponseListener<List<GroupProduct>> listener) {
        request("vast.market.group.products", discountParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<GroupProduct>>>() {}.getType(), "获取团购失败", nonNull(listener));
    }

    /** 抢购 of the given products, with their goods limits */
    public void requestProductPanicBuyData(String supplierIds, String productIds, MyResponseListener<List<PanicBuyProduct>> listener) {
        request("vast.market.panicbuy.products", discountParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<PanicBuyProduct>>>() {}.getType(), "获取抢购失败", nonNull(listener));
    }

    /** 促销 of the given products' suppliers */
    public void requestProductPromotionData(String supplierIds, String productIds, MyResponseListener<List<Promotion>> listener) {
        request("vast.market.promotion.products", discountParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<Promotion>>>() {}.getType(), "获取促销失败", nonNull(listener));
    }

    /** 限时抢购列表（进行中与即将开始） */
    public void requestPanicBuyPage(int pageIndex, MyResponseListener<PageData<PanicBuyProduct>> listener) {
        HashMap<String, String> hm = storeParams();
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(PAGE_SIZE));
        request("vast.market.panicbuy.page", hm, new TypeToken<SuccessResponse<PageData<PanicBuyProduct>>>() {}.getType(), "获取抢购商品失败", listener);
    }

    /** Callers add the lists to their own: a missing list arrives as an empty one. */
    private <T> MyResponseListener<List<T>> nonNull(final MyResponseListener<List<T>> listener) {
        return new MyResponseListener<List<T>>() {
            @Override
            public void onResponse(List<T> data) {
                // Callers can append the result without a null check.
                listener.onResponse(data != null ? data : new ArrayList<T>());
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        };
    }

    /**
     * Returns the first entry with that GoodsId, or null for a null list or no match.
     */
    public PanicBuyGoods getPanicBuyGoods(List<PanicBuyGoods> panicGoods, int goodsId) {
        if (panicGoods != null) {
            for (PanicBuyGoods goods : panicGoods) {
                if (goods.GoodsId == goodsId) return goods;
            }
        }
        return null;
    }

    /******************** 本地分类 **********************/

    public void saveCategoryData(List<Category> categories) {
        // saveOrUpdate keys on the server Id, so re-saving overwrites rows. A DbException stops
        // the loop and leaves the later categories unsaved.
        if (categories == null) return;
        try {
            for (Category category : categories) {
                db.saveOrUpdate(category);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Category> getRootCategoryData() {
        return getChildCategoryData(0);
    }

    public List<Category> getChildCategoryData(int parentId) {
        List<Category> list = null;
        try {
            // Roots are stored with ParentId 0. A failed query or no rows gives an empty list.
            list = db.selector(Category.class).where("ParentId", "=", parentId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<Category>();
    }

    /**
     * Rows of the category column: each root (type 0) followed by its children (type 1) found in the
     * given list or, when none are there, among the stored categories.
     */
    public List<MultiItemEntity> getMultiItems(List<Category> categories) {
        // If no category has ParentId 0, every given category is treated as a root. The check
        // category != root keeps a root out of its own children. Example: [A(Id 1, Parent 0), a(Id
        // 11, Parent 1), B(Id 2, Parent 0)] gives A, a, B, and then B's children from the
        // database. The IsChild flags are set on the caller's objects.
        List<MultiItemEntity> items = new ArrayList<>();
        if (categories == null) return items;
        List<Category> roots = new ArrayList<>();
        for (Category category : categories) {
            if (category.ParentId == 0) roots.add(category);
        }
        if (roots.isEmpty()) roots = categories;
        for (Category root : roots) {
            root.IsChild = false;
            items.add(root);
            List<Category> children = new ArrayList<>();
            for (Category category : categories) {
                if (category != root && category.ParentId == root.Id) children.add(category);
            }
            if (children.isEmpty()) children = getChildCategoryData(root.Id);
            for (Category child : children) {
                child.IsChild = true;
                items.add(child);
            }
        }
        return items;
    }

    /******************** 本地商品行 **********************/

    /** Stores listed products by (ProductId, SupplierId, CId), with their goods' price rules. */
    public void saveProductData(List<Product> products) {
        if (products == null) return;
        try {
            for (Product p : products) {
                // Deleting by the row key before saving replaces a re-fetched product instead of
                // duplicating it. A DbException ends the loop for the remaining products.
                db.delete(Product.class, WhereBuilder.b("ProductId", "=", p.ProductId)
                        .and("SupplierId", "=", p.SupplierId).and("CId", "=", p.CId));
                db.save(p);
                // A product row with GoodsId 0 uses ProductGoodsId; getProductData uses the same
                // fallback to read the rules back.
                int goodsId = p.GoodsId != 0 ? p.GoodsId : p.ProductGoodsId;
                savePriceRules(p.SupplierId, p.ProductId, goodsId, p.PriceRule);
                if (p.Goods != null) {
                    for (Goods goods : p.Goods) {
                        savePriceRules(p.SupplierId, p.ProductId, goods.GoodsId != 0 ? goods.GoodsId : goods.Id, goods.PriceRule);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void savePriceRules(int supplierId, int productId, int goodsId, List<PriceRules> rules) throws DbException {
        // Skips when there is nothing to store or no goods id, so earlier rules stay. Otherwise
        // the goods' rules are replaced, and the keys are written into the caller's rule objects.
        if (rules == null || rules.isEmpty() || goodsId == 0) return;
        db.delete(PriceRules.class, WhereBuilder.b("SupplierId", "=", supplierId)
                .and("ProductId", "=", productId).and("GoodsId", "=", goodsId));
        for (PriceRules rule : rules) {
            rule.SupplierId = supplierId;
            rule.ProductId = productId;
            rule.GoodsId = goodsId;
            db.save(rule);
        }
    }

    /** Products stored for a category (the first page shown before the request returns); none for no category. */
    public List<Product> getProductData(int cId) {
        List<Product> list = null;
        // Returns at most PAGE_SIZE rows, in key order.
        if (cId <= 0) return new ArrayList<>();
        try {
            list = db.selector(Product.class).where("CId", "=", cId).orderBy("_id").limit(PAGE_SIZE).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (Product p : list) {
                p.PriceRule = findPriceRulesById(p.SupplierId, p.ProductId, p.GoodsId != 0 ? p.GoodsId : p.ProductGoodsId);
            }
        }
        return list;
    }

    /** Sets the cart quantity of every stored row of the product. */
    public void updateProductNum(int productId, int supplierId, int productNum) {
        try {
            // Every stored row of the product is updated, whatever its CId.
            db.update(Product.class, WhereBuilder.b("ProductId", "=", productId).and("SupplierId", "=", supplierId),
                    new KeyValue("ProductNum", productNum), new KeyValue("CartCount", productNum));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Sets the product rows' quantity to the sum of its goods in the cart. */
    public void updateProductNum(int productId, int supplierId) {
        updateProductNum(productId, supplierId, getProductNum(supplierId, productId));
    }

    /** Sum of the product's goods quantities in the cart (local Goods rows). */
    public int getProductNum(int supplierId, int productId) {
        int num = 0;
        try {
            List<Goods> list = db.selector(Goods.class).where("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId).findAll();
            if (list != null) {
                for (Goods goods : list) {
                    num += goods.GoodsNumber;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * A quantity of 0 or less deletes the row. update changes nothing when no row exists, which is
     * why updateGoodsNum inserts first.
     */
    public void updateGoodsNumById(int goodsId, int supplierId, int goodsNum) {
        try {
            WhereBuilder where = WhereBuilder.b("GoodsId", "=", goodsId).and("SupplierId", "=", supplierId);
            if (goodsNum > 0) {
                db.update(Goods.class, where, new KeyValue("GoodsNumber", goodsNum), new KeyValue("CartCount", goodsNum));
            } else {
                db.delete(Goods.class, where);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Cart quantity of one goods: the stored row is updated, added, or removed at 0. */
    public void updateGoodsNum(Goods goods, int goodsNum) {
        // Only a missing row with a positive quantity is inserted. Every other case, including a
        // failed lookup, goes to updateGoodsNumById. Example: no row and goodsNum 3 saves the
        // goods with 3; an existing row and goodsNum 0 deletes it. Product rows are untouched
        // here; updateProductNum(productId, supplierId) recomputes them.
        try {
            Goods row = db.selector(Goods.class).where("GoodsId", "=", goods.GoodsId)
                    .and("SupplierId", "=", goods.SupplierId).findFirst();
            if (row == null && goodsNum > 0) {
                goods.GoodsNumber = goodsNum;
                goods.CartCount = goodsNum;
                db.save(goods);
                savePriceRules(goods.SupplierId, goods.ProductId, goods.GoodsId, goods.PriceRule);
                return;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        updateGoodsNumById(goods.GoodsId, goods.SupplierId, goodsNum);
    }

    /******************** 价格 **********************/

    /** Unit price text of a goods at its chosen quantity (or its minimum batch). */
    public String handlerGoodsPrice(Goods goods) {
        List<PriceRules> rules = goods.PriceRule;
        if (rules == null || rules.isEmpty()) {
            rules = findPriceRulesById(goods.SupplierId, goods.ProductId, goods.GoodsId);
        }
        // The quantity is the chosen amount, or else the minimum batch, and never below 1.
        // Example: GoodsNumber 0 and MinQuantity 5 price 5 pieces; MinQuantity 0 prices 1. The
        // base price is SalesPrice when it is positive, otherwise Price.
        int num = goods.GoodsNumber > 0 ? goods.GoodsNumber : Math.max(goods.MinQuantity, 1);
        double price = getStepPrice(rules, num, goods.SalesPrice > 0 ? goods.SalesPrice : goods.Price);
        return goods.IsDeduction == 1 ? getDeductionPrice(price, goods.SalesIntegral)
                : getRulesBySaleMode(goods.SaleMode, price, goods.SalesIntegral);
    }

    /** Step prices ("1-9件 ¥10.00"), the deduction rule and the gifts of a goods, one per line. */
    public String getGoodsRulesText(Goods goods, String unit) {
        String u = unit == null ? "" : unit;
        StringBuilder sb = new StringBuilder();
        // Step prices are listed only with more than one rule. A MaxQuantity of 0 marks an open
        // upper end. Example: rules (1, 9) and (10, 0) with unit 件 give "1-9件 ¥…  10件以上 ¥…". Rules
        // are separated by two spaces and sections by a newline.
        if (goods.PriceRule != null && goods.PriceRule.size() > 1) {
            for (PriceRules rule : goods.PriceRule) {
                if (sb.length() > 0) sb.append("  ");
                sb.append(rule.MaxQuantity > 0 ? rule.MinQuantity + "-" + rule.MaxQuantity + u : rule.MinQuantity + u + "以上")
                        .append(" ¥").append(MoneyUtil.moneyFormat2(rule.Price));
            }
        }
        // The deduction line needs IsDeduction 1 and a positive SalesIntegral.
        if (goods.IsDeduction == 1 && goods.SalesIntegral > 0) {
            if (sb.length() > 0) sb.append("\n");
            sb.append(getRulesByDeduction(goods.SalesPrice, goods.SalesIntegral));
        }
        if (goods.ProGifts != null && !goods.ProGifts.isEmpty()) {
            if (sb.length() > 0) sb.append("\n");
            sb.append("赠品：");
            // Gifts read as "赠品：A×2，B×1", with "，" between entries.
            for (int i = 0; i < goods.ProGifts.size(); i++) {
                ProGift gift = goods.ProGifts.get(i);
                sb.append(i > 0 ? "，" : "").append(gift.Name).append("×").append(gift.Quantity);
            }
        }
        return sb.toString();
    }
}
