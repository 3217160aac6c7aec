package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.fail;
import static com.example.ecrbtb.server.MallServer.intOf;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The supplier's home, goods management (over the catalogue's Product rows, so saved goods are in the
 * store's catalogue too), the goods of a product for an order taken for a customer, dealings and
 * customer stores. Customers are the SupplierStore rows; a customer's bills are its unpaid orders
 * (Type 0, receivable) and its Dealing rows (Type 1 advance, Type 2 refund, payable).
 */
class SupplierApi {
    private final MallServer s;

    private SupplierApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        SupplierApi a = new SupplierApi(server);
        server.on("vast.supplier.supplier.baseinfo", a::baseInfo);
        server.on("vast.supplier.supplier.logo", a::logo);
        server.on("vast.supplier.statistics.today", a::today);
        server.on("vast.supplier.store.page", a::storePage);
        server.on("vast.supplier.dealings.page", a::dealingsPage);
        server.on("vast.supplier.dealings.detail", f -> ok(one("Data", a.bills(f.get("FK_Id"), f.get("StoreId"), f))));
        server.on("vast.order.trade.mergepay", a::mergePay);
        server.on("vast.mall.category.choose", a::categories);
        server.on("vast.mall.specification.choose", a::specifications);
        server.on("vast.mall.management.productpage", f -> ok(MallServer.page(a.products(f, listType(f)), f)));
        server.on("vast.mall.management.productsum", a::productSum);
        server.on("vast.mall.management.productinfo", a::productInfo);
        server.on("vast.mall.management.productsave", a::productSave);
        server.on("vast.mall.management.setshelved", f -> a.setProduct(f, "Shelved", intOf(f, "shelved", 0)));
        server.on("vast.mall.management.setstatus", f -> a.setProduct(f, "Status", String.valueOf(intOf(f, "status", 1))));
        server.on("vast.mall.product.goods", a::productGoods);
    }

    private static JsonObject one(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, MallServer.GSON.toJsonTree(value));
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    /** The supplier that the token belongs to matches FK_Id. */
    private boolean owns(Map<String, String> f) {
        JsonObject m = s.managerOf(f.get("Token"));
        return m != null && "Supplier".equals(str(m, "Role")) && str(m, "RoleId").equals(f.get("FK_Id"));
    }

    /******************** 首页 **********************/

    private Object baseInfo(Map<String, String> f) {
        JsonObject supplier = s.row("Supplier", "Id", f.get("FK_Id"));
        if (supplier == null || !owns(f)) {
            return fail("登录已失效，请重新登录");
        }
        JsonObject info = new JsonObject();
        info.addProperty("BuyerName", str(supplier, "Name"));
        info.addProperty("SoftwareName", str(supplier, "SoftwareName"));
        info.addProperty("ExpireTime", str(supplier, "ExpireTime"));
        String expire = str(supplier, "ExpireTime");
        info.addProperty("Days", expire.length() < 10 ? 0
                : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(expire.substring(0, 10)))));
        return ok(info);
    }

    private Object logo(Map<String, String> f) {
        JsonObject supplier = s.row("Supplier", "Id", f.get("FK_Id"));
        return supplier == null || !owns(f) ? fail("登录已失效，请重新登录") : ok(one("Logo", str(supplier, "Logo")));
    }

    /** Today's orders at the supplier (void ones left out) and the customers added today. */
    private Object today(Map<String, String> f) {
        if (!owns(f)) {
            return fail("登录已失效，请重新登录");
        }
        String day = LocalDate.now().toString();
        double amount = 0;
        int count = 0;
        for (JsonObject order : s.rows("Order", "FKId", f.get("FK_Id"))) {
            if (OrderApi.sellerFlag(order) == 2 && str(order, "AddTime").startsWith(day) && num(order, "Status") != 8) {
                amount += num(order, "Payables");
                count++;
            }
        }
        int stores = 0;
        for (JsonObject link : s.rows("SupplierStore", "SupplierId", f.get("FK_Id"))) {
            stores += str(link, "AddTime").startsWith(day) ? 1 : 0;
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("TodayOrderAmount", Math.round(amount * 100) / 100.0);
        statistics.addProperty("TodayOrderCount", count);
        statistics.addProperty("TodayStoreCount", stores);
        return ok(statistics);
    }

    /******************** 客户与往来 **********************/

    private List<JsonObject> customers(String supplierId) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonObject link : s.rows("SupplierStore", "SupplierId", supplierId)) {
            JsonObject store = s.row("Store", "Id", str(link, "StoreId"));
            if (store != null) {
                stores.add(store);
            }
        }
        stores.sort((x, y) -> Integer.compare(x.get("Id").getAsInt(), y.get("Id").getAsInt()));
        return stores;
    }

    private Object storePage(Map<String, String> f) {
        return owns(f) ? ok(MallServer.page(customers(f.get("FK_Id")), f)) : fail("登录已失效，请重新登录");
    }

    private static boolean inPeriod(String time, Map<String, String> f) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        String begin = f.get("BeginTime") == null ? "" : f.get("BeginTime");
        String end = f.get("EndTime") == null ? "" : f.get("EndTime");
        return (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    /** A customer's open bills in the period (and with the number, when one is given), oldest first. */
    private List<JsonObject> bills(String supplierId, String storeId, Map<String, String> f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : s.rows("Order", "FKId", supplierId, "StoreId", storeId)) {
            int status = (int) num(order, "Status");
            if (OrderApi.sellerFlag(order) == 2 && num(order, "PayStatus") != 1 && status != 0 && status != 8) {
                list.add(bill(str(order, "OddNumber"), 0, num(order, "Payables"), str(order, "AddTime")));
            }
        }
        for (JsonObject dealing : s.rows("Dealing", "SupplierId", supplierId, "StoreId", storeId, "Paid", 0)) {
            list.add(bill(str(dealing, "OddNumber"), (int) num(dealing, "Type"), num(dealing, "Amount"), str(dealing, "AddTime")));
        }
        String number = f.get("OddNumber") == null ? "" : f.get("OddNumber");
        list.removeIf(b -> !inPeriod(str(b, "AddTime"), f) || !str(b, "OddNumber").contains(number));
        list.sort((x, y) -> str(x, "AddTime").compareTo(str(y, "AddTime")));
        return list;
    }

    private static JsonObject bill(String oddNumber, int type, double amount, String addTime) {
        JsonObject b = new JsonObject();
        b.addProperty("OddNumber", oddNumber);
        b.addProperty("Type", type);
        b.addProperty("Amount", amount);
        b.addProperty("AddTime", addTime);
        return b;
    }

    /** Per customer (name containing Keyword) with bills in the period: the sums by type; and the totals. */
    private Object dealingsPage(Map<String, String> f) {
        String keyword = f.get("Keyword") == null ? "" : f.get("Keyword");
        JsonArray data = new JsonArray();
        double[] total = new double[3];
        for (JsonObject store : customers(f.get("FK_Id"))) {
            List<JsonObject> bills = bills(f.get("FK_Id"), str(store, "Id"), f);
            if (!str(store, "Name").contains(keyword) || bills.isEmpty()) {
                continue;
            }
            double[] sum = new double[3];
            for (JsonObject b : bills) {
                sum[(int) num(b, "Type")] += num(b, "Amount");
            }
            JsonObject row = amounts(sum);
            row.addProperty("StoreId", store.get("Id").getAsInt());
            row.addProperty("StoreName", str(store, "Name"));
            data.add(row);
            for (int i = 0; i < 3; i++) {
                total[i] += sum[i];
            }
        }
        JsonObject page = one("Data", data);
        page.add("Properties", amounts(total));
        return ok(page);
    }

    private static JsonObject amounts(double[] sum) {
        JsonObject o = new JsonObject();
        o.addProperty("ReceivableAmount", Math.round(sum[0] * 100) / 100.0);
        o.addProperty("Balance", Math.round(sum[1] * 100) / 100.0);
        o.addProperty("PayableAmount", Math.round(sum[2] * 100) / 100.0);
        return o;
    }

    /** Settles the chosen bills together (offline collection): orders become paid, other bills closed. */
    private Object mergePay(Map<String, String> f) {
        if (!owns(f)) {
            return fail("登录已失效，请重新登录");
        }
        List<JsonObject> found = new ArrayList<>();
        String[] numbers = (f.get("OrderIds") == null ? "" : f.get("OrderIds")).split(",");
        double amount = 0;
        for (String number : numbers) {
            JsonObject row = s.row("Order", "OddNumber", number.trim(), "FKId", f.get("FK_Id"));
            if (row != null && OrderApi.sellerFlag(row) == 2 && num(row, "PayStatus") != 1) {
                amount += num(row, "Payables");
            } else {
                row = s.row("Dealing", "OddNumber", number.trim(), "SupplierId", f.get("FK_Id"), "Paid", 0);
                if (row == null) {
                    return fail("单据" + number + "不存在或已结清");
                }
                amount += num(row, "Amount");
            }
            found.add(row);
        }
        for (JsonObject row : found) {
            row.addProperty(row.has("PayStatus") ? "PayStatus" : "Paid", 1);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("SupplierId", intOf(f, "FK_Id", 0));
        pay.addProperty("OrderIds", f.get("OrderIds"));
        pay.addProperty("PayTypeId", intOf(f, "PayTypeId", 1));
        pay.addProperty("Amount", Math.round(amount * 100) / 100.0);
        pay.addProperty("AddTime", now());
        s.insert("MergePay", pay);
        return ok("");
    }

    /******************** 分类与规格 **********************/

    private Object categories(Map<String, String> f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject category : s.rows("Category", "ParentId", intOf(f, "ParentId", 0))) {
            JsonObject c = category.deepCopy();
            c.addProperty("ChildCount", s.rows("Category", "ParentId", c.get("Id").getAsInt()).size());
            list.add(c);
        }
        return ok(list);
    }

    private Object specifications(Map<String, String> f) {
        List<String> ids = f.get("ids") == null ? null : Arrays.asList(f.get("ids").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject spec : s.rows("Specification", "SupplierId", f.get("FK_Id"))) {
            if (ids == null || ids.contains(str(spec, "Id"))) {
                list.add(spec);
            }
        }
        return ok(list);
    }

    /******************** 商品管理 **********************/

    private static String tag(Map<String, String> f, String tag) {
        Matcher m = Pattern.compile("<" + tag + "[^>]*>(.*?)</" + tag + ">").matcher(f.get("Condition") == null ? "" : f.get("Condition"));
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&") : "";
    }

    /** selling: on the shelf; onlineorshelved: off it; none: both. */
    private static Integer listType(Map<String, String> f) {
        String type = tag(f, "listtype");
        return "selling".equals(type) ? Integer.valueOf(1) : "onlineorshelved".equals(type) ? Integer.valueOf(0) : null;
    }

    /** The supplier's products not deleted, in the category (or under it) and with the keyword; newest first. */
    private List<JsonObject> products(Map<String, String> f, Integer shelved) {
        int categoryId = tag(f, "categoryid").isEmpty() ? 0 : Integer.parseInt(tag(f, "categoryid"));
        String keyword = tag(f, "keywords");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.rows("Product", "SupplierId", f.get("FK_Id"))) {
            JsonObject category = s.row("Category", "Id", (int) num(p, "CategoryId"));
            boolean inCategory = categoryId == 0 || num(p, "CategoryId") == categoryId
                    || category != null && num(category, "ParentId") == categoryId;
            if (!"-1".equals(str(p, "Status")) && inCategory && str(p, "ProductName").contains(keyword)
                    && (shelved == null || num(p, "Shelved") == shelved)) {
                list.add(p);
            }
        }
        list.sort((x, y) -> Integer.compare(y.get("Id").getAsInt(), x.get("Id").getAsInt()));
        return list;
    }

    private Object productSum(Map<String, String> f) {
        JsonObject sum = new JsonObject();
        sum.addProperty("OnSaleCount", products(f, 1).size());
        sum.addProperty("UnShelveCount", products(f, 0).size());
        JsonArray data = new JsonArray();
        data.add(sum);
        return ok(one("Data", data));
    }

    private JsonObject product(Map<String, String> f) {
        return s.row("Product", "Id", f.get("id"), "SupplierId", f.get("FK_Id"));
    }

    private Object setProduct(Map<String, String> f, String field, Object value) {
        JsonObject p = product(f);
        if (p == null) {
            return fail("商品不存在");
        }
        p.add(field, MallServer.GSON.toJsonTree(value));
        if ("Shelved".equals(field)) {
            for (JsonElement g : p.getAsJsonArray("Goods")) {
                g.getAsJsonObject().add(field, MallServer.GSON.toJsonTree(value));
            }
        }
        return ok("1");
    }

    /** The specs whose values name the goods (as "红豆" or "红豆,盒装"). */
    private JsonArray specsOf(JsonObject p) {
        JsonArray specs = new JsonArray();
        for (JsonObject spec : s.rows("Specification", "SupplierId", str(p, "SupplierId"))) {
            boolean used = false;
            for (JsonElement g : p.getAsJsonArray("Goods")) {
                List<String> values = Arrays.asList(str(g.getAsJsonObject(), "SpecValue").split(","));
                for (JsonElement v : spec.getAsJsonArray("SpecValues")) {
                    used |= values.contains(str(v.getAsJsonObject(), "Value"));
                }
            }
            if (used) {
                specs.add(spec);
            }
        }
        return specs;
    }

    private Object productInfo(Map<String, String> f) {
        JsonObject p = product(f);
        if (p == null) {
            return fail("商品不存在");
        }
        JsonObject category = s.row("Category", "Id", (int) num(p, "CategoryId"));
        JsonObject parent = category == null ? null : s.row("Category", "Id", (int) num(category, "ParentId"));
        JsonObject brand = s.row("Brand", "Id", (int) num(p, "BrandId"));
        JsonObject info = new JsonObject();
        info.addProperty("id", p.get("Id").getAsInt());
        info.addProperty("pid", p.get("Id").getAsInt());
        for (String key : new String[]{"ProductName", "ProductCode", "CategoryId", "Weight", "Price", "VirtualStock", "Unit",
                "BarCode", "Intro", "BrandId", "Sells", "FKId", "FKFlag", "SaleMode"}) {
            info.add(key.toLowerCase(Locale.ROOT), p.get(key));
        }
        int stock = 0;
        for (JsonElement g : p.getAsJsonArray("Goods")) {
            stock += (int) num(g.getAsJsonObject(), "Stock");
        }
        info.addProperty("stock", stock);
        info.addProperty("categoryname", category == null ? "" : str(category, "Name"));
        info.addProperty("brandname", brand == null ? "" : str(brand, "Name"));
        info.addProperty("CategoryValue", (parent != null ? str(parent, "Id") + "," : "") + str(p, "CategoryId"));
        info.addProperty("CategoryText", (parent != null ? str(parent, "Name") + ">" : "") + info.get("categoryname").getAsString());
        info.addProperty("Shelved", (int) num(p, "Shelved"));
        info.addProperty("Status", (int) num(p, "Status"));
        info.add("Specification", specsOf(p));
        JsonArray pics = new JsonArray();
        for (String pic : str(p, "Pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.add(one("VirtualPath", pic));
            }
        }
        info.add("Pics", pics);
        info.add("Goods", p.get("Goods"));
        info.add("AuxiliaryUnit", p.has("AuxiliaryUnits") ? p.get("AuxiliaryUnits") : new JsonArray());
        JsonArray answer = new JsonArray();
        answer.add(info);
        return ok(answer);
    }

    private int nextGoodsId() {
        int max = 0;
        for (JsonElement p : s.table("Product")) {
            for (JsonElement g : p.getAsJsonObject().getAsJsonArray("Goods")) {
                max = Math.max(max, g.getAsJsonObject().get("Id").getAsInt());
            }
        }
        return max + 1;
    }

    /** Adds (Id 0) or updates a product with its goods, one a spec combination, in the catalogue's shape. */
    private Object productSave(Map<String, String> f) {
        JsonObject in = new JsonParser().parse(f.get("product")).getAsJsonObject();
        JsonObject supplier = s.row("Supplier", "Id", f.get("FK_Id"));
        JsonArray goodsIn = in.has("Goods") ? in.getAsJsonArray("Goods") : new JsonArray();
        boolean isNew = (int) num(in, "Id") == 0;
        JsonObject p = isNew ? new JsonObject() : s.row("Product", "Id", (int) num(in, "Id"), "SupplierId", f.get("FK_Id"));
        if (supplier == null || p == null) {
            return fail("商品不存在");
        }
        if (str(in, "ProductName").isEmpty() || s.row("Category", "Id", (int) num(in, "CategoryId")) == null || goodsIn.size() == 0) {
            return fail("商品名称、分类和规格不能为空");
        }
        JsonArray goods = new JsonArray();
        JsonArray answerGoods = new JsonArray();
        double min = Double.MAX_VALUE, max = 0;
        int stock = 0;
        for (JsonElement e : goodsIn) {
            JsonObject gi = e.getAsJsonObject();
            JsonObject old = null;
            for (JsonElement o : isNew ? new JsonArray() : p.getAsJsonArray("Goods")) {
                old = o.getAsJsonObject().get("Id").getAsInt() == (int) num(gi, "Id") ? o.getAsJsonObject() : old;
            }
            JsonObject g = new JsonObject();
            int id = old != null ? old.get("Id").getAsInt() : nextGoodsId() + goods.size();
            g.addProperty("Id", id);
            g.addProperty("GoodsId", id);
            g.addProperty("SupplierId", supplier.get("Id").getAsInt());
            StringBuilder spec = new StringBuilder();
            for (JsonElement v : gi.has("SpecValue") ? gi.getAsJsonArray("SpecValue") : new JsonArray()) {
                spec.append(spec.length() > 0 ? "," : "").append(str(v.getAsJsonObject(), "Value"));
            }
            g.addProperty("SpecValue", spec.length() > 0 || old == null ? spec.toString() : str(old, "SpecValue"));
            g.addProperty("BarCode", str(gi, "BarCode"));
            g.addProperty("Unit", str(in, "Unit"));
            JsonArray rules = new JsonArray();
            double price = 0;
            int minQuantity = Integer.MAX_VALUE;
            for (JsonElement r : gi.has("PriceRule") ? gi.getAsJsonArray("PriceRule") : new JsonArray()) {
                JsonObject rule = new JsonObject();
                rule.addProperty("MinQuantity", (int) num(r.getAsJsonObject(), "MinQuantity"));
                rule.addProperty("MaxQuantity", (int) num(r.getAsJsonObject(), "MaxQuantity"));
                rule.addProperty("Price", num(r.getAsJsonObject(), "Price"));
                rules.add(rule);
                if ((int) num(rule, "MinQuantity") < minQuantity) {
                    minQuantity = (int) num(rule, "MinQuantity");
                    price = num(rule, "Price");
                }
            }
            price = price > 0 ? price : num(gi, "SalesPrice");
            g.addProperty("Price", price);
            g.addProperty("SalesPrice", price);
            g.addProperty("SalesIntegral", (int) num(gi, "SalesIntegral"));
            g.addProperty("IsDeduction", 0);
            g.addProperty("SaleMode", 0);
            g.addProperty("Stock", (int) num(gi, "InitialQuantity"));
            g.addProperty("MinQuantity", minQuantity == Integer.MAX_VALUE ? 1 : minQuantity);
            g.addProperty("Radix", 1);
            g.addProperty("Shelved", in.get("Shelved").getAsBoolean() ? 1 : 0);
            g.addProperty("Weight", num(gi, "Weight"));
            g.add("PriceRule", rules);
            g.add("ProGifts", new JsonArray());
            goods.add(g);
            answerGoods.add(one("Id", id));
            min = Math.min(min, price);
            max = Math.max(max, price);
            stock += (int) num(gi, "InitialQuantity");
        }
        if (isNew) {
            s.insert("Product", p);
            p.addProperty("AddTime", now());
            p.addProperty("Sells", 0);
            p.addProperty("VirtualStock", 0);
            p.addProperty("BrandId", 0);
            p.addProperty("ProductCode", "P" + p.get("Id").getAsInt());
        }
        int id = p.get("Id").getAsInt();
        for (JsonElement g : goods) {
            g.getAsJsonObject().addProperty("ProductId", id);
        }
        p.addProperty("ProductId", id);
        p.addProperty("ProductGoodsId", goods.get(0).getAsJsonObject().get("Id").getAsInt());
        p.addProperty("SupplierId", supplier.get("Id").getAsInt());
        p.addProperty("SupplierName", str(supplier, "Name"));
        p.addProperty("FKId", supplier.get("Id").getAsInt());
        p.addProperty("FKFlag", 2);
        p.addProperty("CategoryId", (int) num(in, "CategoryId"));
        p.addProperty("ProductName", str(in, "ProductName"));
        p.addProperty("BarCode", str(in, "BarCode"));
        p.addProperty("Unit", str(in, "Unit"));
        p.addProperty("DefaultPic", str(in, "DefaultPic"));
        StringBuilder pics = new StringBuilder();
        for (JsonElement pic : in.has("Pics") ? in.getAsJsonArray("Pics") : new JsonArray()) {
            pics.append(pics.length() > 0 ? "," : "").append(str(pic.getAsJsonObject(), "Content"));
        }
        p.addProperty("Pics", pics.toString());
        p.addProperty("Intro", decode(str(in, "Intro")));
        p.addProperty("Weight", num(in, "Weight"));
        p.addProperty("Price", num(in, "Price"));
        p.addProperty("SalesPrice", min);
        p.addProperty("MinPrice", min);
        p.addProperty("MaxPrice", max);
        p.addProperty("SalesIntegral", 0);
        p.addProperty("IsDeduction", 0);
        p.addProperty("SaleMode", 0);
        p.addProperty("Stock", stock);
        p.addProperty("MinQuantity", goods.get(0).getAsJsonObject().get("MinQuantity").getAsInt());
        p.addProperty("Radix", 1);
        p.addProperty("IsSingle", goods.size() == 1 ? "1" : "0");
        p.addProperty("Shelved", in.get("Shelved").getAsBoolean() ? 1 : 0);
        p.addProperty("Status", String.valueOf((int) num(in, "Status")));
        JsonArray units = in.has("AuxiliaryUnit") && in.get("AuxiliaryUnit").isJsonArray() ? in.getAsJsonArray("AuxiliaryUnit") : new JsonArray();
        for (JsonElement u : units) {
            JsonObject unit = u.getAsJsonObject();
            unit.addProperty("IsMinSaleUnit", in.has("MinSaleUnit") && str(in.getAsJsonObject("MinSaleUnit"), "Name").equals(str(unit, "Name")) ? 1 : 0);
        }
        p.add("AuxiliaryUnits", units);
        p.add("Goods", goods);
        JsonObject answer = ok(one("Goods", answerGoods));
        answer.getAsJsonObject("Content").addProperty("Id", id);
        answer.addProperty("Message", isNew ? "添加商品成功" : "保存商品成功");
        return answer;
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    /******************** 代客下单 **********************/

    /** The goods of a shelved product with the customer's cart counts. */
    private Object productGoods(Map<String, String> f) {
        JsonObject store = s.managerOf(f.get("Token"));
        JsonObject p = s.row("Product", "Id", f.get("ProductId"), "SupplierId", f.get("SupplierId"));
        if (store == null || !"Store".equals(str(store, "Role")) || !str(store, "RoleId").equals(f.get("StoreId"))) {
            return fail("登录已失效，请重新登录");
        }
        if (p == null || num(p, "Shelved") != 1 || "-1".equals(str(p, "Status"))) {
            return fail("商品已下架");
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("Goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            JsonObject cart = s.row("Cart", "StoreId", f.get("StoreId"), "GoodsId", g.get("Id").getAsInt());
            g.addProperty("ProductName", str(p, "ProductName"));
            g.addProperty("DefaultPic", str(p, "DefaultPic"));
            g.addProperty("SupplierName", str(p, "SupplierName"));
            g.addProperty("CartCount", cart == null ? 0 : (int) num(cart, "Quantity"));
            goods.add(g);
        }
        return ok(goods);
    }
}
