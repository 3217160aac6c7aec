package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.intOf;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Group buy (Flag 1) and pre-sale (Flag 2) from the GroupBuy table, with their group orders (GroupOrder), and the
 * panic-buy page from the PanicBuy table. A group's status follows its time window and stock; its joined quantity is
 * the seeded JoinedQuantity plus the quantities of its orders that are not cancelled.
 */
class MarketApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final MallServer s;

    private MarketApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        MarketApi a = new MarketApi(server);
        server.on("vast.market.group.page", a::groupPage);
        server.on("vast.market.group.detail", a::groupDetail);
        server.on("vast.market.group.goods", a::groupGoods);
        server.on("vast.market.group.params", a::groupParams);
        server.on("vast.market.group.ordercount", f -> ok(a.orderCount(a.store(f), intOf(f, "GroupId", 0))));
        server.on("vast.market.group.settlement", a::settlement);
        server.on("vast.market.group.submit", a::submit);
        server.on("vast.market.grouporder.page", a::orderPage);
        server.on("vast.market.grouporder.get", a::orderGet);
        server.on("vast.market.grouporder.pay", a::orderPay);
        server.on("vast.market.grouporder.cancel", a::orderCancel);
        server.on("vast.market.panicbuy.page", a::panicPage);
    }

    /******************** 活动 **********************/

    private Object groupPage(Map<String, String> f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : s.rows("GroupBuy", "Flag", intOf(f, "Flag", 1))) {
            list.add(groupProduct(g));
        }
        return ok(MallServer.page(list, f).get("Data"));
    }

    private Object groupDetail(Map<String, String> f) {
        JsonObject g = s.row("GroupBuy", "Id", intOf(f, "GroupId", 0));
        if (g == null) {
            return fail("活动不存在");
        }
        JsonObject p = product(g);
        JsonObject detail = new JsonObject();
        JsonArray pics = new JsonArray();
        for (String pic : p.get("Pics").getAsString().split(",")) {
            JsonObject one = new JsonObject();
            one.addProperty("VirtualPath", pic.replaceFirst("^/", "")); // the app puts IMAGE_URL before it
            pics.add(one);
        }
        detail.add("Pics", pics);
        detail.add("Pricerules", g.get("Pricerules"));
        JsonArray products = new JsonArray();
        products.add(groupProduct(g));
        detail.add("GroupProduct", products);
        detail.add("AuxiliaryUnit", new JsonArray());
        return ok(detail);
    }

    private Object groupGoods(Map<String, String> f) {
        JsonObject g = s.row("GroupBuy", "Id", intOf(f, "GroupId", 0));
        if (g == null) {
            return fail("活动不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("Goods")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject goods = goods(g, item.get("GoodsId").getAsInt());
            JsonObject one = new JsonObject();
            one.addProperty("Id", goods.get("GoodsId").getAsInt());
            one.addProperty("ProductId", g.get("ProductId").getAsInt());
            one.addProperty("GroupItemId", g.get("GroupItemId").getAsInt());
            one.addProperty("SpecValue", goods.get("SpecValue").getAsString());
            one.addProperty("Stock", goods.get("Stock").getAsInt());
            one.addProperty("GroupStock", item.get("GroupStock").getAsInt());
            one.addProperty("Radix", goods.get("Radix").getAsInt());
            one.addProperty("SalesPrice", basePrice(item, goods));
            one.addProperty("MaxPrice", basePrice(item, goods));
            one.add("PriceRules", item.get("PriceRules"));
            list.add(one);
        }
        return ok(list);
    }

    /** The product's basic facts as one parameter group. */
    private Object groupParams(Map<String, String> f) {
        JsonObject p = s.row("Product", "Id", intOf(f, "ProductId", 0));
        if (p == null) {
            return fail("商品不存在");
        }
        JsonArray values = new JsonArray();
        String[][] pairs = {{"品牌", brandName(p)}, {"条码", p.get("BarCode").getAsString()}, {"单位", p.get("Unit").getAsString()},
                {"重量", p.get("Weight").getAsString() + "kg"}};
        for (String[] pair : pairs) {
            JsonObject v = new JsonObject();
            v.addProperty("Name", pair[0]);
            v.addProperty("Value", pair[1]);
            values.add(v);
        }
        JsonObject group = new JsonObject();
        group.addProperty("GroupName", "基本信息");
        group.add("Values", values);
        JsonArray params = new JsonArray();
        params.add(group);
        JsonObject answer = new JsonObject();
        answer.addProperty("ProductId", p.get("Id").getAsInt());
        answer.add("Extends", new JsonArray());
        answer.add("Params", params);
        return ok(answer);
    }

    /******************** 结算与下单 **********************/

    private Object settlement(Map<String, String> f) {
        JsonObject store = store(f);
        if (store == null) {
            return fail("请先登录");
        }
        Object result = settle(store, intOf(f, "Flag", 0), intOf(f, "GroupId", 0), new JsonParser().parse(f.get("Goods")).getAsJsonArray());
        return result instanceof String ? fail((String) result) : ok(result);
    }

    /** The confirmation of these goods (GoodsId, Quantity) in the group, or the reason it is refused. */
    private Object settle(JsonObject store, int flag, int groupId, JsonArray items) {
        JsonObject g = s.row("GroupBuy", "Id", groupId, "Flag", flag);
        if (g == null) {
            return "活动不存在";
        }
        int status = groupStatus(g);
        if (status != 2) {
            return status == 1 ? "活动尚未开始" : "活动已结束";
        }
        if (!("," + g.get("LevelIds").getAsString() + ",").contains("," + store.get("LevelId").getAsInt() + ",")) {
            return "您的会员等级不能参加该活动";
        }
        int limit = g.get("LimitOrders").getAsInt();
        if (limit > 0 && orderCount(store, groupId) >= limit) {
            return "已达到该活动的限购次数";
        }
        JsonObject p = product(g);
        int ordered = 0;
        for (JsonElement e : items) {
            ordered += e.getAsJsonObject().get("Quantity").getAsInt();
        }
        JsonArray goodsList = new JsonArray();
        double amount = 0, earnest = 0, weight = 0;
        for (JsonElement e : items) {
            int goodsId = e.getAsJsonObject().get("GoodsId").getAsInt();
            int quantity = e.getAsJsonObject().get("Quantity").getAsInt();
            JsonObject item = groupItem(g, goodsId);
            if (quantity <= 0) {
                continue;
            }
            if (item == null) {
                return "该商品不在活动中";
            }
            JsonArray rules = item.getAsJsonArray("PriceRules");
            int min = Math.max(g.get("BuyMinQuantity").getAsInt(), rules.size() > 0 ? lowest(rules).get("MinQuantity").getAsInt() : 0);
            int max = g.get("BuyMaxQuantity").getAsInt();
            if (quantity < min) {
                return "购买数量不能少于" + min;
            }
            if (max > 0 && quantity > max) {
                return "购买数量不能多于" + max;
            }
            if (quantity > item.get("GroupStock").getAsInt()) {
                return "库存不足";
            }
            JsonObject goods = goods(g, goodsId);
            // 拼团按成团总数取阶梯价，预售按本单数量取货品阶梯价
            double price = flag == 1 ? tier(g.getAsJsonArray("Pricerules"), actualQuantity(g) + ordered, basePrice(item, goods))
                    : tier(rules, quantity, basePrice(item, goods));
            double unitEarnest = fullPayment(g) ? 0 : g.get("Earnest").getAsDouble();
            JsonObject line = new JsonObject();
            line.addProperty("ProductId", p.get("Id").getAsInt());
            line.addProperty("GoodsId", goodsId);
            line.addProperty("ProductName", p.get("ProductName").getAsString());
            line.addProperty("GoodsName", goods.get("SpecValue").getAsString());
            line.addProperty("DefaultPic", p.get("DefaultPic").getAsString());
            line.addProperty("GroupPrice", price);
            line.addProperty("Earnest", unitEarnest);
            line.addProperty("Quantity", quantity);
            goodsList.add(line);
            amount += price * quantity;
            earnest += unitEarnest * quantity;
            weight += p.get("Weight").getAsDouble() * quantity;
        }
        if (goodsList.size() == 0) {
            return "请选择商品";
        }
        JsonObject order = new JsonObject();
        order.addProperty("Flag", flag);
        order.addProperty("GroupType", g.get("GroupType").getAsInt());
        order.addProperty("GroupId", groupId);
        order.addProperty("GroupItemId", g.get("GroupItemId").getAsInt());
        order.addProperty("ProductId", p.get("Id").getAsInt());
        order.addProperty("SupplierId", g.get("FKId").getAsInt());
        order.addProperty("SupplierName", s.row("Supplier", "Id", g.get("FKId").getAsInt()).get("Name").getAsString());
        order.addProperty("SettleType", 0);
        order.addProperty("IsFreeFreight", g.get("IsFreeFreight").getAsBoolean());
        order.addProperty("Freight", 0);
        order.addProperty("TotalWeight", weight);
        order.addProperty("TotalAmount", amount);
        order.addProperty("TotalOrderAmount", amount);
        order.addProperty("TotalEarnest", earnest);
        order.addProperty("TotalRetainage", amount - earnest);
        order.add("Goods", goodsList);
        return order;
    }

    /** Prices the OrderData again, takes the address from the Address table and the tax from the invoice rates. */
    private Object submit(Map<String, String> f) {
        JsonObject store = store(f);
        if (store == null) {
            return fail("请先登录");
        }
        JsonObject data = new JsonParser().parse(f.get("OrderData")).getAsJsonObject();
        Object result = settle(store, data.get("Flag").getAsInt(), data.get("GroupId").getAsInt(), data.getAsJsonArray("OrderGoods"));
        if (result instanceof String) {
            return fail((String) result);
        }
        JsonObject order = (JsonObject) result;
        JsonObject addressData = data.getAsJsonObject("AddressData");
        if (addressData == null || s.row("Address", "Id", addressData.get("Id").getAsInt(), "StoreId", store.get("Id").getAsInt()) == null) {
            return fail("请选择收货地址");
        }
        int invoiceType = data.get("InvoiceType").getAsInt();
        JsonObject invoice = new JsonObject();
        invoice.addProperty("InvType", invoiceType);
        JsonObject given = data.has("CommonInvoice") && invoiceType == 1 ? data.getAsJsonObject("CommonInvoice")
                : data.has("IncrementInvoices") && invoiceType == 2 ? data.getAsJsonObject("IncrementInvoices") : null;
        if (invoiceType != 0 && given == null) {
            return fail("请填写发票信息");
        }
        if (invoiceType == 1) {
            invoice.addProperty("TaxpayerType", given.get("Type").getAsInt());
            invoice.add("InvTitle", given.get("Rise"));
            invoice.add("Content", given.get("Content"));
        } else if (invoiceType == 2) {
            for (String key : new String[]{"Name", "Code", "Address", "Tel", "Bank", "Account"}) {
                invoice.add(key, given.get(key));
            }
        }
        JsonObject config = s.db.getAsJsonObject("CoreConfig");
        double rate = invoiceType == 1 ? config.get("PTInvoiceRate").getAsDouble() : invoiceType == 2 ? config.get("ZZInvoiceRate").getAsDouble() : 0;
        double amount = order.get("TotalAmount").getAsDouble();
        double tax = amount * rate / 100;
        if (Math.abs(data.get("Payables").getAsDouble() - (amount + tax)) > 0.005) {
            return fail("订单金额有误，请重新下单");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject row = new JsonObject();
        row.addProperty("StoreId", store.get("Id").getAsInt());
        row.add("Flag", order.get("Flag"));
        row.add("GroupId", order.get("GroupId"));
        row.add("GroupType", order.get("GroupType"));
        row.addProperty("OrderId", 0);
        row.addProperty("AddTime", now.format(TIME));
        row.addProperty("PayTime", "");
        row.addProperty("PayEndTime", now.plusHours(24).format(TIME));
        row.add("PayTypeId", data.get("PayTypeId"));
        row.add("AddressId", addressData.get("Id"));
        row.addProperty("Status", 1);
        row.addProperty("PayStatus", 0);
        row.addProperty("OrderPayStatus", 0);
        row.addProperty("OrderStatus", 0);
        row.add("Invoice", invoice);
        row.addProperty("InvoiceAmount", tax);
        row.addProperty("Freight", 0);
        JsonArray lines = new JsonArray();
        JsonObject g = s.row("GroupBuy", "Id", order.get("GroupId").getAsInt());
        for (JsonElement e : order.getAsJsonArray("Goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject kept = new JsonObject();
            for (String key : new String[]{"GoodsId", "Quantity", "GroupPrice", "Earnest"}) {
                kept.add(key, line.get(key));
            }
            lines.add(kept);
            JsonObject item = groupItem(g, line.get("GoodsId").getAsInt());
            item.addProperty("GroupStock", item.get("GroupStock").getAsInt() - line.get("Quantity").getAsInt());
        }
        row.add("Goods", lines);
        s.insert("GroupOrder", row);
        String number = (order.get("Flag").getAsInt() == 1 ? "PT" : "YS") + now.format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                + String.format("%04d", row.get("Id").getAsInt());
        row.addProperty("GroupNumber", number);
        row.addProperty("OddNumber", order.get("Flag").getAsInt() == 1 ? "" : number);
        return ok("https://m.mall.example/Pay/Cashier.aspx?data=" + number + "-1");
    }

    /******************** 拼团/预售单 **********************/

    /** Status 0 all, else the orders of that status (1 待支付, 2 成功, -1 失败); newest first. */
    private Object orderPage(Map<String, String> f) {
        JsonObject store = store(f);
        if (store == null) {
            return fail("请先登录");
        }
        int status = intOf(f, "Status", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : s.rows("GroupOrder", "StoreId", store.get("Id").getAsInt(), "Flag", intOf(f, "Flag", 1))) {
            if (status == 0 || row.get("Status").getAsInt() == status) {
                list.add(orderView(row));
            }
        }
        list.sort((a, b) -> b.get("AddTime").getAsString().compareTo(a.get("AddTime").getAsString()));
        return ok(MallServer.page(list, f).get("Data"));
    }

    private Object orderGet(Map<String, String> f) {
        JsonObject row = ownOrder(f);
        return row == null ? fail("订单不存在") : ok(orderView(row));
    }

    /** PayType 1: the earnest (or the full amount) of a new order; 2: the balance of a group that has formed. */
    private Object orderPay(Map<String, String> f) {
        JsonObject row = ownOrder(f);
        if (row == null) {
            return fail("订单不存在");
        }
        int payType = intOf(f, "PayType", 1);
        boolean payable = payType == 1 ? row.get("Status").getAsInt() == 1 && row.get("PayStatus").getAsInt() <= 0
                : row.get("Status").getAsInt() == 2 && row.get("OrderPayStatus").getAsInt() == 3;
        return payable ? ok(row.get("GroupNumber").getAsString() + "-" + payType) : fail("该单当前无需支付");
    }

    private Object orderCancel(Map<String, String> f) {
        JsonObject row = ownOrder(f);
        if (row == null) {
            return fail("订单不存在");
        }
        if (row.get("Status").getAsInt() != 1 || row.get("PayStatus").getAsInt() > 0) {
            return fail("该单不能取消");
        }
        row.addProperty("Status", -1);
        JsonObject g = s.row("GroupBuy", "Id", row.get("GroupId").getAsInt());
        for (JsonElement e : row.getAsJsonArray("Goods")) {
            JsonObject item = groupItem(g, e.getAsJsonObject().get("GoodsId").getAsInt());
            item.addProperty("GroupStock", item.get("GroupStock").getAsInt() + e.getAsJsonObject().get("Quantity").getAsInt());
        }
        return ok("取消成功");
    }

    /** A group order as the list (GroupOrder) and the detail (GroupOrderDetail) read it. */
    private JsonObject orderView(JsonObject row) {
        JsonObject v = row.deepCopy();
        JsonObject g = s.row("GroupBuy", "Id", row.get("GroupId").getAsInt());
        JsonObject p = product(g);
        JsonObject store = s.row("Store", "Id", row.get("StoreId").getAsInt());
        int flag = row.get("Flag").getAsInt();
        double amount = 0, earnest = 0, weight = 0;
        JsonArray products = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("Goods")) {
            JsonObject line = e.getAsJsonObject();
            int quantity = line.get("Quantity").getAsInt();
            JsonObject one = new JsonObject();
            one.addProperty("Flag", flag);
            one.add("GroupType", row.get("GroupType"));
            one.add("ProductName", p.get("ProductName"));
            one.add("GoodsName", goods(g, line.get("GoodsId").getAsInt()).get("SpecValue"));
            one.add("DefaultPic", p.get("DefaultPic"));
            one.add("GroupPrice", line.get("GroupPrice"));
            one.add("Earnest", line.get("Earnest"));
            one.addProperty("Quantity", quantity);
            products.add(one);
            amount += line.get("GroupPrice").getAsDouble() * quantity;
            earnest += line.get("Earnest").getAsDouble() * quantity;
            weight += p.get("Weight").getAsDouble() * quantity;
        }
        double total = amount + row.get("Freight").getAsDouble() + row.get("InvoiceAmount").getAsDouble();
        v.add("Products", products);
        v.add("ProductInfo", products);
        v.addProperty("FKFlag", g.get("FKFlag").getAsInt());
        v.addProperty("FKId", g.get("FKId").getAsInt());
        v.addProperty("SellerFKId", g.get("FKId").getAsInt());
        v.addProperty("SellerFKFlag", g.get("FKFlag").getAsInt());
        v.add("SellerName", s.row("Supplier", "Id", g.get("FKId").getAsInt()).get("Name"));
        v.add("UserId", row.get("StoreId"));
        v.add("UserName", store.get("Name"));
        v.add("BuyerName", store.get("Name"));
        v.add("OddNumbers", row.get("OddNumber"));
        v.add("EndTime", g.get("EndTime"));
        v.addProperty("EarnestPayHour", 24);
        v.addProperty("RetainagePayHour", 72);
        v.addProperty("Weight", weight);
        v.addProperty("TotalAmount", amount);
        v.addProperty("TotalOrderAmount", total);
        v.addProperty("Earnest", earnest);
        v.addProperty("Retainage", total - earnest);
        v.addProperty("Payables", fullPayment(g) ? total : earnest);
        v.addProperty("GroupStatus", orderStatusText(row, g));
        JsonArray consignee = new JsonArray();
        JsonObject address = s.row("Address", "Id", row.get("AddressId").getAsInt());
        if (address != null) {
            consignee.add(address);
        }
        v.add("Consignee", consignee);
        JsonArray invoices = new JsonArray();
        if (row.get("Invoice").isJsonObject()) {
            invoices.add(row.get("Invoice"));
        }
        v.add("Invoice", invoices);
        v.remove("Goods");
        return v;
    }

    private static String orderStatusText(JsonObject row, JsonObject g) {
        int status = row.get("Status").getAsInt();
        boolean group = row.get("Flag").getAsInt() == 1;
        if (status == -1) {
            return "已取消";
        }
        if (status == 1) {
            return row.get("PayStatus").getAsInt() > 0 ? (group ? "拼团中" : "预定成功") : fullPayment(g) ? "待付款" : "待付定金";
        }
        return row.get("OrderPayStatus").getAsInt() == 3 ? (group ? "拼团成功" : "预售成功") + "，待付尾款" : "交易成功";
    }

    /******************** 限时抢购 **********************/

    /** The panic buys that have not ended, the soonest first, with their product's name, picture and price. */
    private Object panicPage(Map<String, String> f) {
        String now = LocalDateTime.now().format(TIME);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("PanicBuy")) {
            JsonObject panic = e.getAsJsonObject();
            if (panic.get("EndTime").getAsString().compareTo(now) > 0) {
                JsonObject v = panic.deepCopy();
                JsonObject p = s.row("Product", "Id", panic.get("ProductId").getAsInt());
                v.add("ProductName", p.get("ProductName"));
                v.add("DefaultPic", p.get("DefaultPic"));
                v.add("SalesPrice", p.get("SalesPrice"));
                list.add(v);
            }
        }
        list.sort((a, b) -> a.get("BeginTime").getAsString().compareTo(b.get("BeginTime").getAsString()));
        JsonObject page = MallServer.page(list, f);
        int size = page.get("PageSize").getAsInt();
        page.addProperty("TotalPage", (list.size() + size - 1) / size);
        return ok(page);
    }

    /******************** 数据 **********************/

    /** A refusal with Content null: GroupListBiz parses Content as the answer's type and reads Message on failure. */
    private static JsonObject fail(String message) {
        JsonObject answer = MallServer.fail(message);
        answer.add("Content", JsonNull.INSTANCE);
        return answer;
    }

    /** A group as the app's GroupProduct, with its status (0 ended or sold out, 1 not started, 2 running). */
    private JsonObject groupProduct(JsonObject g) {
        JsonObject p = product(g);
        JsonObject v = new JsonObject();
        for (String key : new String[]{"Id", "FKFlag", "FKId", "Flag", "ProductId", "GroupType", "GroupItemId", "GroupQuantity",
                "BuyMinQuantity", "BuyMaxQuantity", "BeginTime", "EndTime", "PromotionTitle", "Description", "Remark", "LevelIds",
                "LimitOrders", "Earnest"}) {
            v.add(key, g.get(key));
        }
        for (String key : new String[]{"ProductName", "DefaultPic", "Unit", "Intro", "Price", "SalesPrice"}) {
            v.add(key, p.get(key));
        }
        v.addProperty("brandname", brandName(p));
        v.add("barcode", p.get("BarCode"));
        v.add("weight", p.get("Weight"));
        double min = Double.MAX_VALUE, max = 0;
        int stock = 0;
        List<Double> prices = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("Pricerules")) {
            prices.add(e.getAsJsonObject().get("Price").getAsDouble());
        }
        for (JsonElement e : g.getAsJsonArray("Goods")) {
            JsonObject item = e.getAsJsonObject();
            stock += item.get("GroupStock").getAsInt();
            if (g.get("Flag").getAsInt() == 2) {
                prices.add(basePrice(item, goods(g, item.get("GoodsId").getAsInt())));
                for (JsonElement r : item.getAsJsonArray("PriceRules")) {
                    prices.add(r.getAsJsonObject().get("Price").getAsDouble());
                }
            }
        }
        for (double price : prices) {
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        v.addProperty("MinPrice", min);
        v.addProperty("MaxPrice", max);
        v.addProperty("Stock", stock);
        v.addProperty("FavoriteId", 0);
        v.addProperty("FKWay", 0);
        v.addProperty("Status", 1);
        v.addProperty("ActualQuantity", actualQuantity(g));
        int status = groupStatus(g);
        v.addProperty("GroupStatus", status);
        v.addProperty("StatusContent", status == 2 ? "" : status == 1 ? "活动即将开始" : stock == 0 ? "已抢光" : "活动已结束");
        v.addProperty("ShareUrl", "https://m.mall.example/Market/Supplier/GroupDetail.aspx?Id=" + g.get("Id").getAsInt());
        return v;
    }

    private int groupStatus(JsonObject g) {
        String now = LocalDateTime.now().format(TIME);
        if (now.compareTo(g.get("BeginTime").getAsString()) < 0) {
            return 1;
        }
        int stock = 0;
        for (JsonElement e : g.getAsJsonArray("Goods")) {
            stock += e.getAsJsonObject().get("GroupStock").getAsInt();
        }
        return now.compareTo(g.get("EndTime").getAsString()) > 0 || stock <= 0 ? 0 : 2;
    }

    private int actualQuantity(JsonObject g) {
        int quantity = g.get("JoinedQuantity").getAsInt();
        for (JsonObject row : s.rows("GroupOrder", "GroupId", g.get("Id").getAsInt())) {
            if (row.get("Status").getAsInt() != -1) {
                for (JsonElement e : row.getAsJsonArray("Goods")) {
                    quantity += e.getAsJsonObject().get("Quantity").getAsInt();
                }
            }
        }
        return quantity;
    }

    private int orderCount(JsonObject store, int groupId) {
        int count = 0;
        for (JsonObject row : s.rows("GroupOrder", "GroupId", groupId, "StoreId", store == null ? 0 : store.get("Id").getAsInt())) {
            count += row.get("Status").getAsInt() != -1 ? 1 : 0;
        }
        return count;
    }

    /** The price of the highest tier reached by the quantity; below every tier the lowest one's; no tiers: the base price. */
    private static double tier(JsonArray rules, int quantity, double base) {
        JsonObject match = null;
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            if (quantity >= rule.get("MinQuantity").getAsInt() && (match == null || rule.get("MinQuantity").getAsInt() > match.get("MinQuantity").getAsInt())) {
                match = rule;
            }
        }
        return rules.size() == 0 ? base : (match != null ? match : lowest(rules)).get("Price").getAsDouble();
    }

    private static JsonObject lowest(JsonArray rules) {
        JsonObject lowest = null;
        for (JsonElement e : rules) {
            if (lowest == null || e.getAsJsonObject().get("MinQuantity").getAsInt() < lowest.get("MinQuantity").getAsInt()) {
                lowest = e.getAsJsonObject();
            }
        }
        return lowest;
    }

    private static boolean fullPayment(JsonObject g) {
        return g.get("Flag").getAsInt() == 2 && g.get("GroupType").getAsInt() == 1;
    }

    /** The pre-sale price of the goods, or its sales price. */
    private static double basePrice(JsonObject item, JsonObject goods) {
        return item.has("Price") ? item.get("Price").getAsDouble() : goods.get("SalesPrice").getAsDouble();
    }

    private JsonObject product(JsonObject g) {
        return s.row("Product", "Id", g.get("ProductId").getAsInt());
    }

    private JsonObject goods(JsonObject g, int goodsId) {
        for (JsonElement e : product(g).getAsJsonArray("Goods")) {
            if (e.getAsJsonObject().get("GoodsId").getAsInt() == goodsId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject groupItem(JsonObject g, int goodsId) {
        for (JsonElement e : g.getAsJsonArray("Goods")) {
            if (e.getAsJsonObject().get("GoodsId").getAsInt() == goodsId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String brandName(JsonObject p) {
        JsonObject brand = s.row("Brand", "Id", p.get("BrandId").getAsInt());
        return brand == null ? "" : brand.get("Name").getAsString();
    }

    /** The store of the session token, or null. */
    private JsonObject store(Map<String, String> f) {
        JsonObject m = s.managerOf(f.get("Token"));
        return m == null || !"Store".equals(m.get("Role").getAsString()) ? null : s.row("Store", "Id", m.get("RoleId").getAsInt());
    }

    private JsonObject ownOrder(Map<String, String> f) {
        JsonObject store = store(f);
        return store == null ? null : s.row("GroupOrder", "Id", intOf(f, "Id", 0), "StoreId", store.get("Id").getAsInt());
    }
}
