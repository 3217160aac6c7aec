/*
 * Registers the cart, settlement and order handlers. Most go through withStore, which turns the
 * session token into a Store-role manager and passes its RoleId on as the store id. Cart rows join
 * Product rows and the Goods arrays nested in them. settlement and createOrder both call price,
 * which groups goods by supplier into order objects with running totals; when it refuses, it
 * returns a text that the callers wrap in fail. A goods' price is the running panic-buy price if
 * there is one, else its step price, and the promotion ladder then cuts the amount. createOrder
 * adds coupons, invoice tax and freight, and gives the points deduction and the DiscountType
 * adjustment to the first supplier order only. It inserts Order rows, takes the goods out of the
 * cart and the stock, and marks the coupons used last. Money sums are rounded to cents at each
 * step.
 */
package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.fail;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart and the order confirmation: cart rows (Cart: {Id, StoreId, SupplierId, ProductId, GoodsId, Quantity,
 * IsChecked, AddCartTime}) joined with Product/Goods, promotions (Discount), gifts (Goods.ProGifts), coupons
 * (Coupon), addresses, pay types, freight, the invoice switch and order creation.
 */
class CartApi {
    private final MallServer s;

    private CartApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        CartApi a = new CartApi(server);
        server.on("vast.order.cart.list", f -> a.withStore(f, a::list));
        server.on("vast.order.cart.update", f -> a.withStore(f, a::update));
        server.on("vast.order.cart.delete", f -> a.withStore(f, a::delete));
        server.on("vast.order.cart.checked", f -> a.withStore(f, a::checked));
        server.on("vast.order.cart.count", a::count);
        server.on("vast.order.cart.settlement", f -> a.withStore(f, a::settlement));
        server.on("vast.market.discount.list", f -> ok(a.discounts(f.get("SupplierIds"))));
        server.on("vast.market.gift.goods", a::gifts);
        server.on("vast.market.coupon.list", f -> a.withStore(f, (form, store) -> ok(a.coupons(store, form.get("SupplierIds"), -1))));
        server.on("vast.store.address.default", f -> a.withStore(f, a::defaultAddress));
        server.on("vast.store.address.list", f -> a.withStore(f, (form, store) -> ok(server.rows("Address", "StoreId", store))));
        server.on("vast.store.address.insert", f -> a.withStore(f, a::addAddress));
        server.on("vast.order.freight.get", f -> ok(a.freight(MallServer.intOf(f, "SupplierId", 0), Double.parseDouble(f.get("Weight")))));
        server.on("vast.order.paytype.list", f -> ok(server.table("PayType")));
        server.on("vast.order.invoice.enabled", f -> ok(server.db.getAsJsonObject("CoreConfig").get("EnableInvoice").getAsBoolean() ? 1 : 0));
        server.on("vast.order.trade.create", f -> a.withStore(f, a::createOrder));
    }

    private interface StoreHandler {
        Object handle(Map<String, String> form, int storeId);
    }

    /** The store of the session token: the store's own login, or the customer store a supplier acts for. */
    private Object withStore(Map<String, String> f, StoreHandler handler) {
        JsonObject m = s.managerOf(f.get("Token"));
        if (m == null || !"Store".equals(m.get("Role").getAsString())) {
            return fail("登录已失效，请重新登录");
        }
        return handler.handle(f, m.get("RoleId").getAsInt());
    }

    /******************** 进货车 **********************/

    /** The cart as sellers, each with its products and their goods (Id = cart row id, GoodsNumber = quantity). */
    private Object list(Map<String, String> f, int store) {
        LinkedHashMap<Integer, JsonObject> sellers = new LinkedHashMap<>();
        LinkedHashMap<String, JsonObject> products = new LinkedHashMap<>();
        for (JsonObject row : s.rows("Cart", "StoreId", store)) {
            JsonObject product = product(row.get("ProductId").getAsInt());
            JsonObject goods = goods(product, row.get("GoodsId").getAsInt());
            int supplierId = row.get("SupplierId").getAsInt();
            JsonObject seller = sellers.get(supplierId);
            if (seller == null) {
                seller = new JsonObject();
                seller.addProperty("Id", supplierId);
                seller.addProperty("Name", s.row("Supplier", "Id", supplierId).get("Name").getAsString());
                seller.add("Products", new JsonArray());
                sellers.put(supplierId, seller);
            }
            String key = supplierId + ":" + product.get("Id").getAsInt();
            JsonObject p = products.get(key);
            if (p == null) {
                p = new JsonObject();
                for (String field : new String[]{"ProductId", "ProductName", "Unit", "CategoryId", "BrandId", "DefaultPic"}) {
                    p.add(field, product.get(field));
                }
                p.add("Goods", new JsonArray());
                products.put(key, p);
                seller.getAsJsonArray("Products").add(p);
            }
            JsonObject g = goods.deepCopy();
            g.remove("ProGifts");
            g.addProperty("Id", row.get("Id").getAsInt());
            g.addProperty("ProductName", product.get("ProductName").getAsString());
            if (!g.has("DefaultPic")) {
                g.add("DefaultPic", product.get("DefaultPic"));
            }
            g.addProperty("GoodsNumber", row.get("Quantity").getAsInt());
            g.addProperty("CartCount", row.get("Quantity").getAsInt());
            for (String field : new String[]{"IsChecked", "DiscountType", "DiscountId", "AddCartTime"}) {
                g.add(field, row.get(field));
            }
            Double panic = panicPrice(row);
            if (panic != null) {
                g.addProperty("SalesPrice", panic);
                g.add("PriceRule", new JsonArray());
            }
            p.getAsJsonArray("Goods").add(g);
        }
        return ok(sellers.values());
    }

    /** Sets a goods' quantity in the cart (0 takes it out); answers the new quantity. */
    private Object update(Map<String, String> f, int store) {
        JsonObject product = product(MallServer.intOf(f, "ProductId", 0));
        JsonObject goods = product == null ? null : goods(product, MallServer.intOf(f, "GoodsId", 0));
        int quantity = MallServer.intOf(f, "Quantity", -1);
        if (goods == null || quantity < 0) {
            return fail("商品不存在");
        }
        JsonObject row = s.row("Cart", "StoreId", store, "GoodsId", goods.get("GoodsId").getAsInt());
        if (quantity == 0) {
            if (row != null) {
                s.table("Cart").remove(row);
            }
            return ok(0);
        }
        if (goods.get("Shelved").getAsInt() == 0) {
            return fail("该商品已下架");
        }
        if (quantity > goods.get("Stock").getAsInt()) {
            return fail("库存不足");
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("StoreId", store);
            row.addProperty("SupplierId", product.get("SupplierId").getAsInt());
            row.addProperty("ProductId", product.get("Id").getAsInt());
            row.addProperty("GoodsId", goods.get("GoodsId").getAsInt());
            row.addProperty("IsChecked", 1);
            row.addProperty("AddCartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.insert("Cart", row);
        }
        row.addProperty("Quantity", quantity);
        row.addProperty("DiscountType", MallServer.intOf(f, "DiscountType", 0));
        row.addProperty("DiscountId", MallServer.intOf(f, "DiscountId", 0));
        return ok(quantity);
    }

    private Object delete(Map<String, String> f, int store) {
        List<JsonObject> rows = cartRows(f, store);
        for (JsonObject row : rows) {
            s.table("Cart").remove(row);
        }
        return rows.isEmpty() ? fail("进货车中没有该商品") : ok(rows.size());
    }

    private Object checked(Map<String, String> f, int store) {
        List<JsonObject> rows = cartRows(f, store);
        for (JsonObject row : rows) {
            row.addProperty("IsChecked", "1".equals(f.get("IsChecked")) ? 1 : 0);
        }
        return ok(rows.size());
    }

    /** Sum of the quantities, answered bare. */
    private Object count(Map<String, String> f) {
        JsonObject m = s.managerOf(f.get("Token"));
        int count = 0;
        if (m != null && "Store".equals(m.get("Role").getAsString())) {
            for (JsonObject row : s.rows("Cart", "StoreId", m.get("RoleId").getAsInt())) {
                count += row.get("Quantity").getAsInt();
            }
        }
        return count;
    }

    /** The store's cart rows named by CartIds (or, where a cart id is 0, by the goods id at the same place). */
    private List<JsonObject> cartRows(Map<String, String> f, int store) {
        List<String> cartIds = ids(f.get("CartIds"));
        List<String> goodsIds = ids(f.get("GoodsIds"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.rows("Cart", "StoreId", store)) {
            int i = cartIds.indexOf(row.get("Id").getAsString());
            int j = goodsIds.indexOf(row.get("GoodsId").getAsString());
            if (i >= 0 || j >= 0 && j < cartIds.size() && "0".equals(cartIds.get(j))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /******************** 结算 **********************/

    /** The chosen cart rows priced per supplier: {SupplierOrders, Coupons, AccountIntegral, DeductionIntegral}. */
    private Object settlement(Map<String, String> f, int store) {
        List<JsonObject> rows = cartRows(f, store);
        if (rows.isEmpty()) {
            return fail("请选择要结算的商品");
        }
        Map<Integer, Integer> quantities = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            quantities.put(row.get("GoodsId").getAsInt(), row.get("Quantity").getAsInt());
        }
        Object priced = price(store, quantities);
        if (priced instanceof String) {
            return fail((String) priced);
        }
        @SuppressWarnings("unchecked")
        List<JsonObject> orders = (List<JsonObject>) priced;
        JsonArray coupons = new JsonArray();
        int deduction = 0;
        for (JsonObject order : orders) {
            JsonArray usable = coupons(store, order.get("SupplierId").getAsString(),
                    order.get("TotalAmount").getAsDouble() - order.get("DiscountAmount").getAsDouble());
            order.add("Coupons", usable);
            coupons.addAll(usable);
            deduction += order.get("DeductionIntegral").getAsInt();
        }
        JsonObject content = new JsonObject();
        content.add("SupplierOrders", MallServer.GSON.toJsonTree(orders));
        content.add("Coupons", coupons);
        JsonObject storeRow = s.row("Store", "Id", store);
        int account = storeRow.has("Integral") ? storeRow.get("Integral").getAsInt() : 0;
        content.addProperty("AccountIntegral", account);
        content.addProperty("DeductionIntegral", deduction);
        return ok(content);
    }

    /**
     * Goods id to quantity, priced as the cart prices them: the step price of the quantity, then the promotion
     * with the smallest Id among those naming the goods (1 amount minus, 2 amount rate, 4 count minus, 5 count
     * rate, at the highest ladder reached). One supplier order per supplier, or the refusal text.
     */
    private Object price(int store, Map<Integer, Integer> quantities) {
        LinkedHashMap<Integer, JsonObject> orders = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> e : quantities.entrySet()) {
            JsonObject product = productOfGoods(e.getKey());
            if (product == null) {
                return "商品不存在";
            }
            JsonObject goods = goods(product, e.getKey());
            int qty = e.getValue();
            if (goods.get("Shelved").getAsInt() == 0 || qty > goods.get("Stock").getAsInt()) {
                return product.get("ProductName").getAsString() + "库存不足";
            }
            int supplierId = product.get("SupplierId").getAsInt();
            JsonObject order = orders.get(supplierId);
            if (order == null) {
                order = new JsonObject();
                order.addProperty("SupplierId", supplierId);
                order.addProperty("Name", product.get("ProductName").getAsString());
                for (String field : new String[]{"TotalAmount", "DiscountAmount", "Weight", "Quantity", "DeductionIntegral", "PayableIntegral"}) {
                    order.addProperty(field, 0);
                }
                order.add("Products", new JsonArray());
                orders.put(supplierId, order);
            }
            Double panic = panicPrice(s.row("Cart", "StoreId", store, "GoodsId", e.getKey()));
            double price = panic != null ? panic : stepPrice(goods, qty);
            double amount = round(price * qty);
            JsonObject discount = discountOf(supplierId, e.getKey());
            double cut = 0;
            JsonObject item = new JsonObject();
            if (discount != null) {
                int mode = discount.get("DiscountMode").getAsInt();
                JsonObject ladder = ladder(discount, mode == 1 || mode == 2 ? amount : qty);
                if (ladder != null) {
                    double value = ladder.get("DiscountValue").getAsDouble();
                    cut = mode == 1 || mode == 4 ? Math.min(value, amount) : round(amount - amount * value);
                    item.addProperty("Discount", ladderText(mode, ladder, product.get("Unit").getAsString()));
                }
            }
            for (String field : new String[]{"GoodsId", "ProductId", "SpecValue", "BarCode", "SalesIntegral", "ProGifts"}) {
                item.add(field, goods.get(field));
            }
            item.addProperty("ProductName", product.get("ProductName").getAsString());
            item.add("DefaultPic", product.get("DefaultPic"));
            item.addProperty("Price", price);
            item.addProperty("Quantity", qty);
            JsonObject p = new JsonObject();
            p.addProperty("ProductId", product.get("Id").getAsInt());
            p.addProperty("ProductName", product.get("ProductName").getAsString());
            p.add("SupplierName", product.get("SupplierName"));
            JsonArray goodsArray = new JsonArray();
            goodsArray.add(item);
            p.add("Goods", goodsArray);
            order.getAsJsonArray("Products").add(p);
            add(order, "TotalAmount", amount);
            add(order, "DiscountAmount", cut);
            add(order, "Weight", product.get("Weight").getAsDouble() * qty);
            add(order, "Quantity", qty);
            add(order, "PayableIntegral", goods.get("SalesIntegral").getAsInt() * qty);
            if (goods.has("IsDeduction") && goods.get("IsDeduction").getAsInt() == 1) {
                add(order, "DeductionIntegral", goods.get("SalesIntegral").getAsInt() * qty);
            }
        }
        for (JsonObject order : orders.values()) {
            order.addProperty("Amount", round(order.get("TotalAmount").getAsDouble() - order.get("DiscountAmount").getAsDouble()));
            order.addProperty("Payables", order.get("Amount").getAsDouble());
        }
        return new ArrayList<>(orders.values());
    }

    private static double stepPrice(JsonObject goods, int qty) {
        double base = goods.get("SalesPrice").getAsDouble() > 0 ? goods.get("SalesPrice").getAsDouble() : goods.get("Price").getAsDouble();
        JsonObject lowest = null;
        if (goods.has("PriceRule")) {
            for (JsonElement e : goods.getAsJsonArray("PriceRule")) {
                JsonObject rule = e.getAsJsonObject();
                int max = rule.get("MaxQuantity").getAsInt();
                if (qty >= rule.get("MinQuantity").getAsInt() && (max <= 0 || qty <= max)) {
                    return rule.get("Price").getAsDouble();
                }
                if (lowest == null || rule.get("MinQuantity").getAsInt() < lowest.get("MinQuantity").getAsInt()) {
                    lowest = rule;
                }
            }
        }
        return lowest != null && qty < lowest.get("MinQuantity").getAsInt() ? lowest.get("Price").getAsDouble() : base;
    }

    /** The panic-buy price of a cart row put in at a running panic buy (DiscountType 2), else null. */
    private Double panicPrice(JsonObject row) {
        if (row == null || !row.has("DiscountType") || row.get("DiscountType").getAsInt() != 2) {
            return null;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement e : s.table("PanicBuy")) {
            JsonObject panic = e.getAsJsonObject();
            if (panic.get("BeginTime").getAsString().compareTo(now) <= 0 && panic.get("EndTime").getAsString().compareTo(now) >= 0) {
                for (JsonElement pg : panic.getAsJsonArray("PanicGoods")) {
                    JsonObject g = pg.getAsJsonObject();
                    if (g.get("PanicId").getAsInt() == row.get("DiscountId").getAsInt() && g.get("GoodsId").getAsInt() == row.get("GoodsId").getAsInt()) {
                        return g.get("Price").getAsDouble();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject discountOf(int supplierId, int goodsId) {
        JsonObject found = null;
        for (JsonObject d : s.rows("Discount", "FKId", supplierId)) {
            if (ids(d.get("GoodsIds").getAsString()).contains(String.valueOf(goodsId))
                    && (found == null || d.get("Id").getAsInt() < found.get("Id").getAsInt())) {
                found = d;
            }
        }
        return found;
    }

    /** The highest ladder whose minimum the amount or count reaches. */
    private static JsonObject ladder(JsonObject discount, double value) {
        JsonObject found = null;
        for (JsonElement e : discount.getAsJsonArray("PromotLadder")) {
            JsonObject l = e.getAsJsonObject();
            double min = l.get("MinimumValue").getAsDouble();
            if (value >= min && (found == null || min > found.get("MinimumValue").getAsDouble())) {
                found = l;
            }
        }
        return found;
    }

    private static String ladderText(int mode, JsonObject ladder, String unit) {
        String min = num(ladder.get("MinimumValue").getAsDouble());
        double value = ladder.get("DiscountValue").getAsDouble();
        switch (mode) {
            case 1:
                return "满" + min + "元减" + num(value) + "元";
            case 2:
                return "满" + min + "元打" + num(value * 10) + "折";
            case 4:
                return "满" + min + unit + "减" + num(value) + "元";
            default:
                return "满" + min + unit + "打" + num(value * 10) + "折";
        }
    }

    /******************** 促销、赠品、优惠券 **********************/

    private JsonArray discounts(String supplierIds) {
        JsonArray list = new JsonArray();
        List<String> ids = ids(supplierIds);
        for (JsonElement e : s.table("Discount")) {
            if (ids.contains(e.getAsJsonObject().get("FKId").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    /** The goods among GoodsIds that come with gifts, each with its ProGifts. */
    private Object gifts(Map<String, String> f) {
        JsonArray list = new JsonArray();
        for (String id : ids(f.get("GoodsIds"))) {
            JsonObject product = productOfGoods(Integer.parseInt(id));
            JsonObject goods = product == null ? null : goods(product, Integer.parseInt(id));
            if (goods != null && goods.has("ProGifts") && goods.getAsJsonArray("ProGifts").size() > 0) {
                JsonObject g = new JsonObject();
                g.add("GoodsId", goods.get("GoodsId"));
                g.add("ProductId", goods.get("ProductId"));
                g.add("ProGifts", goods.get("ProGifts"));
                list.add(g);
            }
        }
        return ok(list);
    }

    /** The store's unused coupons of the suppliers; with amount >= 0 only those whose minimum it reaches. */
    private JsonArray coupons(int store, String supplierIds, double amount) {
        JsonArray list = new JsonArray();
        List<String> ids = ids(supplierIds);
        for (JsonObject c : s.rows("Coupon", "StoreId", store, "Used", 0)) {
            boolean ofSupplier = false;
            for (String fk : ids(c.get("FKId").getAsString())) {
                ofSupplier |= ids.contains(fk);
            }
            if (ofSupplier && (amount < 0 || amount >= c.get("MinimumValue").getAsDouble())) {
                list.add(c);
            }
        }
        return list;
    }

    /******************** 地址、运费 **********************/

    private Object defaultAddress(Map<String, String> f, int store) {
        List<JsonObject> rows = s.rows("Address", "StoreId", store);
        for (JsonObject row : rows) {
            if (row.has("IsDefault") && row.get("IsDefault").getAsInt() == 1) {
                return ok(row);
            }
        }
        return ok(rows.isEmpty() ? null : rows.get(0));
    }

    private Object addAddress(Map<String, String> f, int store) {
        for (String field : new String[]{"Name", "Mobile", "Province", "City", "Address"}) {
            if (f.get(field) == null || f.get(field).trim().isEmpty()) {
                return fail("请填写完整的收货地址");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("StoreId", store);
        for (String field : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) {
            row.addProperty(field, f.get(field) == null ? "" : f.get(field));
        }
        row.addProperty("IsDefault", s.rows("Address", "StoreId", store).isEmpty() ? 1 : 0);
        return ok(s.insert("Address", row).get("Id").getAsInt());
    }

    /** The supplier's freight rule: FirstPrice up to FirstWeight, then AddPrice per started kilogram. */
    private double freight(int supplierId, double weight) {
        JsonObject rule = s.row("Freight", "SupplierId", supplierId);
        if (rule == null || weight <= 0) {
            return 0;
        }
        double extra = Math.max(0, weight - rule.get("FirstWeight").getAsDouble());
        return rule.get("FirstPrice").getAsDouble() + Math.ceil(extra) * rule.get("AddPrice").getAsDouble();
    }

    /******************** 下单 **********************/

    /**
     * Creates one order per supplier from ProductInfo ("goodsId:quantity,..."), priced as at settlement, with the
     * coupon, points, invoice tax and freight; takes those goods out of the cart and answers the order numbers.
     */
    private Object createOrder(Map<String, String> f, int store) {
        JsonObject address = s.row("Address", "Id", MallServer.intOf(f, "AddressId", 0), "StoreId", store);
        if (address == null) {
            return fail("请选择收货地址");
        }
        int payType = MallServer.intOf(f, "PayTypeId", 0);
        if (s.row("PayType", "Id", payType) == null) {
            return fail("请选择支付方式");
        }
        Map<Integer, Integer> quantities = new LinkedHashMap<>();
        for (String pair : ids(f.get("ProductInfo"))) {
            String[] parts = pair.split(":");
            quantities.put(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        }
        if (quantities.isEmpty()) {
            return fail("请选择要购买的商品");
        }
        Object priced = price(store, quantities);
        if (priced instanceof String) {
            return fail((String) priced);
        }
        @SuppressWarnings("unchecked")
        List<JsonObject> orders = (List<JsonObject>) priced;
        JsonObject storeRow = s.row("Store", "Id", store);
        JsonObject config = s.db.getAsJsonObject("CoreConfig");
        int points = MallServer.intOf(f, "DeductionIntegral", 0);
        int invoiceType = MallServer.intOf(f, "InvoiceType", 0);
        double rate = invoiceType == 1 ? config.get("PTInvoiceRate").getAsDouble() : invoiceType == 2 ? config.get("ZZInvoiceRate").getAsDouble() : 0;
        double deductRate = s.db.getAsJsonObject("IntegralRule").get("DeductRate").getAsDouble();
        int freightMode = config.get("FreightMode").getAsInt();
        List<JsonObject> usedCoupons = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 0; i < orders.size(); i++) {
            JsonObject so = orders.get(i);
            int supplierId = so.get("SupplierId").getAsInt();
            double amount = so.get("Amount").getAsDouble();
            double coupon = 0;
            for (String id : ids(f.get("CouponIds"))) {
                JsonObject c = s.row("Coupon", "CouponsId", id, "StoreId", store, "Used", 0);
                if (c != null && ids(c.get("FKId").getAsString()).contains(String.valueOf(supplierId))
                        && amount >= c.get("MinimumValue").getAsDouble() && !usedCoupons.contains(c)) {
                    coupon += c.get("DiscountAmount").getAsDouble();
                    usedCoupons.add(c);
                }
            }
            double deduction = i == 0 ? points * deductRate : 0;
            double taxed = amount - coupon - deduction;
            if (taxed < 0) {
                return fail("优惠金额大于了订单金额");
            }
            double tax = round(rate * taxed / 100);
            double freight = freightMode == 1 ? freight(supplierId, so.get("Weight").getAsDouble()) : 0;
            double payables = round(taxed + tax + freight);
            if (i == 0 && "1".equals(f.get("DiscountType"))) {
                payables = round(payables * Double.parseDouble(f.get("DiscountRate")));
            } else if (i == 0 && "2".equals(f.get("DiscountType"))) {
                payables = round(Math.max(0, payables - Double.parseDouble(f.get("DiscountRate"))));
            }
            JsonObject order = new JsonObject();
            order.addProperty("UserId", store);
            order.addProperty("StoreId", store);
            order.add("StoreName", storeRow.get("Name"));
            order.addProperty("FKId", supplierId);
            order.add("fkName", s.row("Supplier", "Id", supplierId).get("Name"));
            order.addProperty("Proprietor", 1);
            order.addProperty("IsAlone", 1);
            order.addProperty("Status", config.get("IsAffirmOrder").getAsBoolean() ? 3 : 5);
            order.addProperty("PayStatus", 0);
            order.addProperty("PayTypeId", payType);
            order.addProperty("Payables", payables);
            order.addProperty("ProductAmount", so.get("TotalAmount").getAsDouble());
            order.addProperty("DiscountAmount", so.get("DiscountAmount").getAsDouble());
            order.addProperty("CouponAmount", coupon);
            order.addProperty("Freight", freight);
            order.addProperty("Taxation", tax);
            order.addProperty("InvoiceType", invoiceType);
            order.addProperty("InvoiceInfo", invoiceType == 0 ? "" : f.get("InvoiceInfo"));
            order.addProperty("PayableIntegral", so.get("PayableIntegral").getAsInt());
            order.addProperty("DeductionIntegral", i == 0 ? points : 0);
            order.addProperty("ItemCount", 0);
            order.addProperty("ProductNum", so.get("Quantity").getAsInt());
            order.addProperty("AddTime", now);
            order.addProperty("OrderTime", now);
            order.add("ReceiveName", address.get("Name"));
            order.add("ReceiveMobile", address.get("Mobile"));
            order.addProperty("ReceiveAddress", address.get("Province").getAsString() + address.get("City").getAsString()
                    + (address.has("Area") ? address.get("Area").getAsString() : "") + address.get("Address").getAsString());
            order.addProperty("BuyRemark", f.get("BuyRemark") == null ? "" : f.get("BuyRemark"));
            s.insert("Order", order);
            int id = order.get("Id").getAsInt();
            order.addProperty("OddNumber", "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
            JsonArray items = new JsonArray();
            for (JsonElement pe : so.getAsJsonArray("Products")) {
                for (JsonElement ge : pe.getAsJsonObject().getAsJsonArray("Goods")) {
                    JsonObject g = ge.getAsJsonObject();
                    items.add(item(id, supplierId, g, g.get("ProductName").getAsString(), g.get("Price").getAsDouble(),
                            g.get("Quantity").getAsInt(), 0));
                    for (JsonElement gift : g.getAsJsonArray("ProGifts")) {
                        JsonObject giftRow = gift.getAsJsonObject();
                        items.add(item(id, supplierId, g, giftRow.get("Name").getAsString(), 0, giftRow.get("Quantity").getAsInt(), 1));
                    }
                    takeOut(store, g.get("GoodsId").getAsInt(), g.get("Quantity").getAsInt());
                }
            }
            order.addProperty("ItemCount", items.size());
            order.add("Items", items);
            numbers.add(order.get("OddNumber").getAsString());
        }
        for (JsonObject c : usedCoupons) {
            c.addProperty("Used", 1);
        }
        return ok(String.join(",", numbers));
    }

    private static JsonObject item(int orderId, int supplierId, JsonObject g, String name, double price, int qty, int gift) {
        JsonObject item = new JsonObject();
        item.addProperty("OrderId", orderId);
        item.addProperty("ParentId", orderId);
        item.addProperty("FKId", supplierId);
        item.addProperty("FKFlag", 2);
        item.add("ProductId", g.get("ProductId"));
        item.add("GoodsId", g.get("GoodsId"));
        item.addProperty("Name", name);
        item.addProperty("ProductName", name);
        item.add("SpecValue", gift == 1 ? null : g.get("SpecValue"));
        item.add("BarCode", gift == 1 ? null : g.get("BarCode"));
        item.add("DefaultPic", g.get("DefaultPic"));
        item.addProperty("IsGift", gift);
        item.addProperty("Price", price);
        item.add("SalesIntegral", gift == 1 ? null : g.get("SalesIntegral"));
        item.addProperty("DeductionIntegral", 0);
        item.addProperty("Quantity", qty);
        return item;
    }

    /** The ordered goods leave the cart and the stock. */
    private void takeOut(int store, int goodsId, int qty) {
        JsonObject row = s.row("Cart", "StoreId", store, "GoodsId", goodsId);
        if (row != null) {
            s.table("Cart").remove(row);
        }
        JsonObject product = productOfGoods(goodsId);
        JsonObject goods = goods(product, goodsId);
        goods.addProperty("Stock", goods.get("Stock").getAsInt() - qty);
        product.addProperty("Stock", product.get("Stock").getAsInt() - qty);
    }

    /******************** 内部 **********************/

    private JsonObject product(int id) {
        return s.row("Product", "Id", id);
    }

    private JsonObject productOfGoods(int goodsId) {
        for (JsonElement e : s.table("Product")) {
            if (goods(e.getAsJsonObject(), goodsId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject goods(JsonObject product, int goodsId) {
        for (JsonElement e : product.getAsJsonArray("Goods")) {
            if (e.getAsJsonObject().get("GoodsId").getAsInt() == goodsId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        if (joined != null) {
            for (String id : Arrays.asList(joined.split(","))) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private static void add(JsonObject o, String field, double value) {
        o.addProperty(field, round(o.get(field).getAsDouble() + value));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String num(double v) {
        return java.math.BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
