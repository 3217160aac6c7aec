package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.intOf;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The store's catalogue: categories, product pages (category, keyword, brand, spec screening, sort), the
 * activity markers of listed products (GroupBuy, PanicBuy, Discount, goods gifts), product detail and
 * parameters, favourites (Favorite: {Id, StoreId, SupplierId, ProductId}), bar codes, and the quick order
 * lists: often bought products, finished orders and buying an order again into the Cart.
 */
class CatalogApi {
    private final MallServer s;

    private CatalogApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        CatalogApi a = new CatalogApi(server);
        server.on("vast.mall.category.list", f -> ok(server.table("Category")));
        server.on("vast.mall.product.page", a::productPage);
        server.on("vast.mall.product.screen", a::screen);
        server.on("vast.market.gift.products", f -> ok(a.markers(f, "gift")));
        server.on("vast.market.group.products", f -> ok(a.markers(f, "group")));
        server.on("vast.market.panicbuy.products", f -> ok(a.markers(f, "panic")));
        server.on("vast.market.promotion.products", f -> ok(a.markers(f, "promotion")));
        server.on("vast.mall.product.detail", a::detail);
        server.on("vast.mall.product.params", a::params);
        server.on("vast.mall.favorite.add", a::addFavorite);
        server.on("vast.mall.favorite.delete", a::deleteFavorite);
        server.on("vast.mall.product.favorite", a::favorites);
        server.on("vast.mall.product.barcode", a::barcode);
        server.on("vast.order.trade.oftenbuyproducts", a::oftenBuy);
        server.on("vast.order.trade.list", a::finishedOrders);
        server.on("vast.order.trade.againbuy", a::againBuy);
    }

    /******************** 商品列表 **********************/

    private Object productPage(Map<String, String> f) {
        int store = intOf(f, "FK_Id", 0);
        int category = intOf(f, "CategoryId", 0);
        int brand = intOf(f, "BrandId", 0);
        String keyword = f.getOrDefault("Keyword", "").trim();
        List<String> specs = new ArrayList<>();
        if (f.get("Attributes") != null && f.get("Attributes").startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(f.get("Attributes")).getAsJsonArray()) {
                specs.add(e.getAsJsonObject().get("Candidate").getAsString());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : shelved()) {
            if ((category == 0 || inCategory(p.get("CategoryId").getAsInt(), category))
                    && (brand == 0 || p.get("BrandId").getAsInt() == brand)
                    && (keyword.isEmpty() || p.get("ProductName").getAsString().contains(keyword)
                    || p.get("ProductCode").getAsString().equalsIgnoreCase(keyword) || p.get("BarCode").getAsString().equals(keyword))
                    && specValues(p).containsAll(specs)) {
                list.add(listed(p, store));
            }
        }
        Matcher m = Pattern.compile("<(\\w+)>(\\w+)</").matcher(f.getOrDefault("OrderBy", ""));
        boolean found = m.find();
        final String key = found ? m.group(1) : "Id";
        Comparator<JsonObject> order = Comparator.comparingDouble(p -> p.get(key).getAsDouble());
        list.sort(found && "ASC".equalsIgnoreCase(m.group(2)) ? order : order.reversed());
        JsonObject page = MallServer.page(list, f);
        int size = Math.max(1, intOf(f, "PageSize", 10));
        page.addProperty("TotalPage", (list.size() + size - 1) / size);
        return ok(page);
    }

    /** Brands and the goods' spec values (as the attribute "规格") of a category's products. */
    private Object screen(Map<String, String> f) {
        int category = intOf(f, "CategoryId", 0);
        Map<Integer, JsonObject> brands = new LinkedHashMap<>();
        Set<String> specs = new LinkedHashSet<>();
        for (JsonObject p : shelved()) {
            if (category == 0 || inCategory(p.get("CategoryId").getAsInt(), category)) {
                JsonObject brand = s.row("Brand", "Id", p.get("BrandId").getAsInt());
                if (brand != null) {
                    brands.put(brand.get("Id").getAsInt(), brand);
                }
                specs.addAll(specValues(p));
            }
        }
        JsonArray candidates = new JsonArray();
        for (String spec : specs) {
            JsonObject c = new JsonObject();
            c.addProperty("Id", candidates.size() + 1);
            c.addProperty("Name", spec);
            candidates.add(c);
        }
        JsonObject attribute = new JsonObject();
        attribute.addProperty("Id", 1);
        attribute.addProperty("AttrName", "规格");
        attribute.add("candidates", candidates);
        JsonArray attributes = new JsonArray();
        if (candidates.size() > 0) {
            attributes.add(attribute);
        }
        JsonObject answer = new JsonObject();
        answer.add("Brands", MallServer.GSON.toJsonTree(brands.values()));
        answer.add("Attributes", attributes);
        return ok(answer);
    }

    /** The running activities (or gifts, promotions) of the given products of the given suppliers. */
    private JsonArray markers(Map<String, String> f, String kind) {
        List<String> suppliers = ids(f.get("SupplierIds"));
        List<String> products = ids(f.get("ProductIds"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray list = new JsonArray();
        for (JsonObject p : shelved()) {
            String id = p.get("Id").getAsString();
            if (!products.contains(id) || !suppliers.contains(p.get("SupplierId").getAsString())) {
                continue;
            }
            if ("gift".equals(kind)) {
                for (JsonElement g : p.getAsJsonArray("Goods")) {
                    if (g.getAsJsonObject().has("ProGifts") && g.getAsJsonObject().getAsJsonArray("ProGifts").size() > 0) {
                        JsonObject gift = new JsonObject();
                        gift.add("FKId", p.get("FKId"));
                        gift.add("PriProductId", p.get("Id"));
                        list.add(gift);
                        break;
                    }
                }
            } else if ("promotion".equals(kind)) {
                for (JsonObject d : s.rows("Discount", "FKId", p.get("SupplierId").getAsInt())) {
                    for (JsonElement g : p.getAsJsonArray("Goods")) {
                        if (ids(d.get("GoodsIds").getAsString()).contains(g.getAsJsonObject().get("GoodsId").getAsString())) {
                            JsonObject promotion = new JsonObject();
                            promotion.add("FKId", p.get("FKId"));
                            promotion.add("DiscountMode", d.get("DiscountMode"));
                            promotion.addProperty("ProductIds", id);
                            list.add(promotion);
                            break;
                        }
                    }
                }
            } else {
                // The list opens pre-sales (GroupBuy Flag 2) in their own detail; panic buys keep their goods limits.
                for (JsonObject a : s.rows("group".equals(kind) ? "GroupBuy" : "PanicBuy", "ProductId", id)) {
                    if (("panic".equals(kind) || a.get("Flag").getAsInt() == 2)
                            && a.get("BeginTime").getAsString().compareTo(now) <= 0 && a.get("EndTime").getAsString().compareTo(now) >= 0) {
                        JsonObject v = a.deepCopy();
                        v.remove("Goods");
                        v.remove("Pricerules");
                        for (String key : new String[]{"ProductName", "DefaultPic", "Unit", "Intro", "SalesPrice", "MinPrice", "MaxPrice"}) {
                            v.add(key, p.get(key));
                        }
                        if ("group".equals(kind)) {
                            v.add("Price", p.get("Price"));
                            v.addProperty("GroupStatus", 2);
                        }
                        list.add(v);
                    }
                }
            }
        }
        return list;
    }

    /******************** 商品详情 **********************/

    private Object detail(Map<String, String> f) {
        JsonObject p = s.row("Product", "Id", intOf(f, "ProductId", 0));
        if (p == null) {
            return refuse("商品不存在");
        }
        if (p.get("Shelved").getAsInt() == 0) {
            return refuse("该商品已下架");
        }
        return ok(listed(p, intOf(f, "FK_Id", 0)));
    }

    /** The basic facts as Extends, then the product's own parameter groups. */
    private Object params(Map<String, String> f) {
        JsonObject p = s.row("Product", "Id", intOf(f, "ProductId", 0));
        if (p == null) {
            return refuse("商品不存在");
        }
        JsonObject brand = s.row("Brand", "Id", p.get("BrandId").getAsInt());
        JsonArray extend = new JsonArray();
        String[][] pairs = {{"品牌", brand == null ? "" : brand.get("Name").getAsString()}, {"条码", p.get("BarCode").getAsString()},
                {"单位", p.get("Unit").getAsString()}, {"重量", p.get("Weight").getAsString() + "kg"}};
        for (String[] pair : pairs) {
            JsonObject v = new JsonObject();
            v.addProperty("Name", pair[0]);
            v.addProperty("Value", pair[1]);
            extend.add(v);
        }
        JsonObject answer = new JsonObject();
        answer.add("ProductId", p.get("Id"));
        answer.add("Extends", extend);
        answer.add("Params", p.has("Params") ? p.get("Params") : new JsonArray());
        return ok(answer);
    }

    /******************** 收藏 **********************/

    private Object addFavorite(Map<String, String> f) {
        int store = store(f);
        JsonObject p = s.row("Product", "Id", intOf(f, "ProductId", 0));
        if (store == 0 || p == null) {
            return refuse(store == 0 ? "登录已失效，请重新登录" : "商品不存在");
        }
        JsonObject row = s.row("Favorite", "StoreId", store, "ProductId", p.get("Id").getAsInt());
        if (row == null) {
            row = new JsonObject();
            row.addProperty("StoreId", store);
            row.add("SupplierId", p.get("SupplierId"));
            row.add("ProductId", p.get("Id"));
            s.insert("Favorite", row);
        }
        return ok(row.get("Id").getAsInt());
    }

    private Object deleteFavorite(Map<String, String> f) {
        JsonObject row = s.row("Favorite", "Id", intOf(f, "FavoriteId", 0), "StoreId", store(f));
        if (row == null) {
            return refuse("该商品未收藏");
        }
        s.table("Favorite").remove(row);
        return ok(1);
    }

    /** The store's favourites by product name, answered bare as {"data": [...]}. */
    private Object favorites(Map<String, String> f) {
        int store = intOf(f, "FK_Id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : s.rows("Favorite", "StoreId", store)) {
            JsonObject p = s.row("Product", "Id", row.get("ProductId").getAsInt());
            if (p.get("Shelved").getAsInt() == 1) {
                list.add(listed(p, store));
            }
        }
        list.sort(Comparator.comparing(p -> p.get("ProductName").getAsString()));
        return data(MallServer.page(list, f).get("Data"));
    }

    /******************** 快速下单 **********************/

    /** The product whose bar code (or one of whose goods' codes) is given, carrying that code, with the goods of that code. */
    private Object barcode(Map<String, String> f) {
        String code = f.getOrDefault("Barcode", "").trim();
        int store = store(f);
        for (JsonObject p : shelved()) {
            JsonArray goods = new JsonArray();
            for (JsonElement g : p.getAsJsonArray("Goods")) {
                if (code.equals(g.getAsJsonObject().get("BarCode").getAsString())) {
                    goods.add(g);
                }
            }
            if (code.equals(p.get("BarCode").getAsString()) || goods.size() > 0) {
                JsonObject product = listed(p, store);
                product.addProperty("BarCode", code);
                JsonObject answer = new JsonObject();
                answer.add("product", product);
                answer.add("fkid", p.get("SupplierId"));
                answer.addProperty("storeid", store);
                answer.addProperty("fkflag", 2);
                answer.add("goods", goods.size() > 0 ? goods : p.get("Goods"));
                return ok(answer);
            }
        }
        return refuse("未找到条码为" + code + "的商品");
    }

    /** The products of the store's orders (cancelled ones left out), most bought first, as {"data": [...]}. */
    private Object oftenBuy(Map<String, String> f) {
        int store = intOf(f, "FK_Id", 0);
        Map<Integer, Integer> bought = new LinkedHashMap<>();
        for (JsonObject order : s.rows("Order", "StoreId", store)) {
            if (order.get("Status").getAsInt() != 8) {
                for (JsonElement e : order.getAsJsonArray("Items")) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("IsGift").getAsInt() == 0) {
                        bought.merge(item.get("ProductId").getAsInt(), item.get("Quantity").getAsInt(), Integer::sum);
                    }
                }
            }
        }
        List<Integer> ids = new ArrayList<>(bought.keySet());
        ids.sort((a, b) -> bought.get(b) - bought.get(a));
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) {
            JsonObject p = s.row("Product", "Id", id);
            if (p != null && p.get("Shelved").getAsInt() == 1) {
                list.add(listed(p, store));
            }
        }
        return data(MallServer.page(list, f).get("Data"));
    }

    /** The store's orders of the Condition's status, newest first: {"data": [{"Order", "OrderItem", "Count"}]}. */
    private Object finishedOrders(Map<String, String> f) {
        Matcher m = Pattern.compile("Status\\s*=\\s*(-?\\d+)").matcher(f.getOrDefault("Condition", ""));
        String status = m.find() ? m.group(1) : null;
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : s.rows("Order", "StoreId", intOf(f, "FK_Id", 0))) {
            if (status == null || order.get("Status").getAsString().equals(status)) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> b.get("AddTime").getAsString().compareTo(a.get("AddTime").getAsString()));
        JsonArray page = MallServer.page(orders, f).getAsJsonArray("Data");
        JsonArray heads = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonElement e : page) {
            JsonObject head = e.getAsJsonObject().deepCopy();
            items.addAll(head.getAsJsonArray("Items"));
            head.remove("Items");
            heads.add(head);
        }
        JsonObject group = new JsonObject();
        group.add("Order", heads);
        group.add("OrderItem", items);
        group.addProperty("Count", orders.size());
        JsonArray data = new JsonArray();
        data.add(group);
        return data(data);
    }

    /** The order's goods (gifts and goods off the shelf left out) are added to the store's cart; answers how many goods. */
    private Object againBuy(Map<String, String> f) {
        int store = store(f);
        JsonObject order = s.row("Order", "Id", intOf(f, "OrderId", 0), "StoreId", store);
        if (order == null) {
            return refuse("订单不存在");
        }
        int added = 0;
        for (JsonElement e : order.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = s.row("Product", "Id", item.get("ProductId").getAsInt());
            if (item.get("IsGift").getAsInt() == 1 || p == null || p.get("Shelved").getAsInt() == 0) {
                continue;
            }
            JsonObject row = s.row("Cart", "StoreId", store, "GoodsId", item.get("GoodsId").getAsInt());
            if (row == null) {
                row = new JsonObject();
                row.addProperty("StoreId", store);
                row.add("SupplierId", p.get("SupplierId"));
                row.add("ProductId", p.get("Id"));
                row.add("GoodsId", item.get("GoodsId"));
                row.addProperty("Quantity", 0);
                row.addProperty("IsChecked", 1);
                row.addProperty("DiscountType", 0);
                row.addProperty("DiscountId", 0);
                row.addProperty("AddCartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                s.insert("Cart", row);
            }
            row.addProperty("Quantity", row.get("Quantity").getAsInt() + item.get("Quantity").getAsInt());
            added++;
        }
        return added == 0 ? refuse("订单中的商品都已下架") : ok(added);
    }

    /******************** 内部 **********************/

    private List<JsonObject> shelved() {
        return s.rows("Product", "Shelved", 1);
    }

    private boolean inCategory(int categoryId, int wanted) {
        for (JsonObject c = s.row("Category", "Id", categoryId); c != null; c = s.row("Category", "Id", c.get("ParentId").getAsInt())) {
            if (c.get("Id").getAsInt() == wanted) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> specValues(JsonObject p) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonElement g : p.getAsJsonArray("Goods")) {
            values.add(g.getAsJsonObject().get("SpecValue").getAsString());
        }
        return values;
    }

    /** A product as the store sees it: its goods with their quantities in the store's cart, the default goods' price rules, its favourite. */
    private JsonObject listed(JsonObject product, int store) {
        JsonObject p = product.deepCopy();
        p.remove("Params");
        int total = 0;
        for (JsonElement e : p.getAsJsonArray("Goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = s.row("Cart", "StoreId", store, "GoodsId", g.get("GoodsId").getAsInt());
            int quantity = row == null ? 0 : row.get("Quantity").getAsInt();
            g.addProperty("CartCount", quantity);
            total += quantity;
            if (g.get("GoodsId").getAsInt() == p.get("ProductGoodsId").getAsInt()) {
                p.add("PriceRule", g.get("PriceRule"));
                p.add("SpecValue", g.get("SpecValue"));
            }
        }
        p.addProperty("CartCount", total);
        JsonObject favorite = s.row("Favorite", "StoreId", store, "ProductId", p.get("Id").getAsInt());
        p.addProperty("FavoriteId", favorite == null ? 0 : favorite.get("Id").getAsInt());
        return p;
    }

    /** The store of the session token, or 0. */
    private int store(Map<String, String> f) {
        JsonObject m = s.managerOf(f.get("Token"));
        return m == null || !"Store".equals(m.get("Role").getAsString()) ? 0 : m.get("RoleId").getAsInt();
    }

    /** A refusal whose Content is empty: the Biz classes parse Content as their object, then read Message. */
    private static JsonObject refuse(String message) {
        JsonObject answer = MallServer.fail(message);
        answer.add("Content", null);
        return answer;
    }

    private static JsonObject data(JsonElement list) {
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    private static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        for (String id : Arrays.asList(joined == null ? new String[0] : joined.split(","))) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }
}
