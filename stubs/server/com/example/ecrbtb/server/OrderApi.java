/*
 * Registers order handlers on the MallServer that read and change Order, Retreat, Depot and
 * GoodsBatch rows in its JSON tables: lists and tab counts filter orders by Status, PayStatus and
 * PayTypeId, and cancel, submit, booking, price adjustment, shipping and receipt move an order's
 * Status or PayStatus and append to its Logs.
 */
package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.fail;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders on both sides: the store's orders (buyer), the supplier's orders and the store's sale orders
 * (seller), their states and counts. An Order row: StoreId/StoreName the buyer, FKFlag (1 store, 2
 * supplier; 2 when missing)/FKId the seller, Items; the actions add Logs, Adjust, Deliveries, Receive.
 */
class OrderApi {
    private final MallServer s;

    private OrderApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        OrderApi a = new OrderApi(server);
        server.on("vast.order.order.oneselforder", f -> a.list(f, true));
        server.on("vast.order.order.page", f -> a.list(f, false));
        server.on("vast.supplier.order.list", a::supplierList);
        server.on("vast.order.trade.count", a::buyerCount);
        server.on("vast.order.store.count", a::sellerCount);
        server.on("vast.store.order.counts", a::storeCounts);
        server.on("vast.order.deal.counts", a::dealCounts);
        server.on("vast.order.trade.get", a::detail);
        server.on("vast.order.trade.cancel", a::cancel);
        server.on("vast.order.trade.chkreceiving", a::receive);
        server.on("vast.order.trade.submitorder", a::submit);
        server.on("vast.order.confirm.receivables", a::receivables);
        server.on("vast.order.adjust.init", a::adjustInit);
        server.on("vast.order.adjust.insert", a::adjust);
        server.on("vast.order.sendgoods.get", a::deliveryData);
        server.on("vast.mall.goods.batchs", a::batches);
        server.on("vast.order.goods.send", a::send);
        server.on("vast.order.trade.invoiceinfo", a::invoice);
        server.on("vast.order.trade.receiverefundinfo", a::receiveRefund);
        server.on("vast.order.trade.loginfo", f -> a.part(f, "Logs"));
        server.on("vast.order.trade.dispatchinfo", f -> a.part(f, "Deliveries"));
        server.on("vast.order.trade.retreatinfo", f -> server.rows("Retreat", "OrderId", f.get("OrderId")));
    }

    /******************** 状态 **********************/

    private static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static double d(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    static int sellerFlag(JsonObject o) {
        return o.has("FKFlag") ? i(o, "FKFlag") : 2;
    }

    private static boolean waitPay(JsonObject o) {
        int st = i(o, "Status");
        return i(o, "PayStatus") == 0 && i(o, "PayTypeId") != 1 && st != 0 && st != 8;
    }

    private static boolean paidOrOffline(JsonObject o) {
        return i(o, "PayStatus") == 1 || i(o, "PayTypeId") == 1;
    }

    /** The buyer's tabs (listtype codes of the store's order list). */
    private static boolean buyerTab(JsonObject o, String code) {
        int st = i(o, "Status");
        switch (code) {
            case "dtj": return st == 0;
            case "dfk": return waitPay(o);
            case "dfh": return (st == 3 || st == 4 || st == 5 || st == 10) && !waitPay(o);
            case "dsh": return st == 6;
            case "ywc": return st == 7;
            case "yzf": return st == 8;
            default: return true;
        }
    }

    /** The seller's tabs (sale order listtype codes; the supplier list sends the same rules as SQL). */
    private static boolean sellerTab(JsonObject o, String code) {
        int st = i(o, "Status");
        switch (code) {
            case "dfk": return waitPay(o);
            case "dy": return st == 4 && paidOrOffline(o);
            case "dfh": return (st == 5 || st == 10) && paidOrOffline(o);
            case "dsh": return st == 6;
            case "ywc": return st == 7;
            case "yzf": return st == 8;
            case "xxwzf": return i(o, "PayStatus") == 0 && i(o, "PayTypeId") == 1 && st != 0 && st != 8;
            default: return true;
        }
    }

    private List<JsonObject> orders(Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("Order")) {
            if (p.test(e.getAsJsonObject())) list.add(0, e.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> bought(int storeId) {
        return orders(o -> i(o, "StoreId") == storeId && sellerFlag(o) == 2);
    }

    private List<JsonObject> sold(int flag, int id) {
        return orders(o -> sellerFlag(o) == flag && i(o, "FKId") == id);
    }

    private static int count(List<JsonObject> rows, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : rows) if (p.test(o)) n++;
        return n;
    }

    private JsonObject find(Map<String, String> f) {
        return s.row("Order", "Id", f.get("OrderId"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void log(JsonObject o, String content) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Content", content);
        entry.addProperty("AddTime", now());
        list(o, "Logs").add(entry);
    }

    private static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1) : "";
    }

    /******************** 列表与计数 **********************/

    /** The header of an order in a list: the row without its items and records. */
    private static JsonObject head(JsonObject o) {
        JsonObject h = o.deepCopy();
        for (String key : new String[]{"Items", "Logs", "Adjust", "Deliveries", "Receive", "InvoiceInfo"}) h.remove(key);
        return h;
    }

    private static JsonArray items(JsonObject o) {
        JsonArray items = new JsonArray();
        for (JsonElement e : list(o, "Items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("OrderId", i(o, "Id"));
            item.addProperty("ParentId", i(o, "Id"));
            items.add(item);
        }
        return items;
    }

    /** The store's own orders (buyer) or its sale orders (seller), filtered by the Condition tags. */
    private Object list(Map<String, String> f, boolean buyer) {
        String cond = f.get("Condition");
        String odd = tag(cond, "oddnumber");
        String type = tag(cond, "listtype");
        int id = MallServer.intOf(f, "FKId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : buyer ? bought(id) : sold(1, id)) {
            if (o.get("OddNumber").getAsString().contains(odd) && (buyer ? buyerTab(o, type) : sellerTab(o, type))) rows.add(o);
        }
        JsonObject page = MallServer.page(rows, f);
        JsonArray heads = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("Data")) {
            heads.add(head(e.getAsJsonObject()));
            items.addAll(items(e.getAsJsonObject()));
        }
        JsonObject content = new JsonObject();
        content.add("Order", heads);
        content.add("OrderItem", items);
        content.addProperty("Count", rows.size());
        return ok(content);
    }

    /** The supplier's orders filtered by the SQL-like Condition; answered as {"data":[{Order, Count}]}. */
    private Object supplierList(Map<String, String> f) {
        String odd = f.get("OddNumber") == null ? "" : f.get("OddNumber");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : sold(2, MallServer.intOf(f, "FK_Id", 0))) {
            if (o.get("OddNumber").getAsString().contains(odd) && new Cond(f.get("Condition"), o).eval()) rows.add(o);
        }
        JsonArray heads = new JsonArray();
        for (JsonElement e : MallServer.page(rows, f).getAsJsonArray("Data")) {
            JsonObject h = head(e.getAsJsonObject());
            h.add("children", items(e.getAsJsonObject()));
            heads.add(h);
        }
        JsonObject content = new JsonObject();
        content.add("Order", heads);
        content.addProperty("Count", rows.size());
        JsonArray data = new JsonArray();
        data.add(content);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonArray bare(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private Object buyerCount(Map<String, String> f) {
        List<JsonObject> rows = bought(MallServer.intOf(f, "FK_Id", 0));
        JsonObject c = new JsonObject();
        c.addProperty("AllOrderCount", rows.size());
        c.addProperty("SubmitCount", count(rows, o -> buyerTab(o, "dtj")));
        c.addProperty("NotPayCount", count(rows, o -> buyerTab(o, "dfk")));
        c.addProperty("SendCount", count(rows, o -> buyerTab(o, "dfh")));
        c.addProperty("ReceiptCount", count(rows, o -> buyerTab(o, "dsh")));
        c.addProperty("EndCount", count(rows, o -> buyerTab(o, "ywc")));
        c.addProperty("CancelCount", count(rows, o -> buyerTab(o, "yzf")));
        return bare(c);
    }

    private Object sellerCount(Map<String, String> f) {
        List<JsonObject> rows = sold(MallServer.intOf(f, "FK_Flag", 2), MallServer.intOf(f, "FK_id", 0));
        JsonObject c = new JsonObject();
        c.addProperty("AllOrderCount", rows.size());
        c.addProperty("NotPayCount1", count(rows, o -> sellerTab(o, "dfk")));
        c.addProperty("NotPayCount2", count(rows, o -> sellerTab(o, "xxwzf")));
        c.addProperty("PrintCount", count(rows, o -> sellerTab(o, "dy")));
        c.addProperty("SendCount", count(rows, o -> sellerTab(o, "dfh")));
        c.addProperty("ReceiptCount", count(rows, o -> sellerTab(o, "dsh")));
        c.addProperty("EndCount", count(rows, o -> sellerTab(o, "ywc")));
        c.addProperty("CancelCount", count(rows, o -> sellerTab(o, "yzf")));
        return bare(c);
    }

    private static boolean open(JsonObject o) {
        return i(o, "Status") != 7 && i(o, "Status") != 8;
    }

    /** Open returns (not 50 done, -10 refused, -20 cancelled) as buyer (StoreId) or as seller (SellerFlag/SellerId). */
    private int openRetreats(int id, int sellerFlag) {
        int n = 0;
        for (JsonElement e : s.table("Retreat")) {
            JsonObject r = e.getAsJsonObject();
            boolean mine = sellerFlag == 0 ? i(r, "StoreId") == id : i(r, "SellerFlag") == sellerFlag && i(r, "SellerId") == id;
            if (mine && i(r, "Status") >= 0 && i(r, "Status") != 50) n++;
        }
        return n;
    }

    /** The store's merchant-centre badges: open sale and purchase orders and returns. */
    private Object storeCounts(Map<String, String> f) {
        int id = MallServer.intOf(f, "FK_id", 0);
        JsonObject c = new JsonObject();
        c.addProperty("OrderResaleCount", count(sold(1, id), OrderApi::open));
        c.addProperty("OrderWholesaleCount", count(bought(id), OrderApi::open));
        c.addProperty("RetreatResaleCount", openRetreats(id, 1));
        c.addProperty("RetreatWholesaleCount", openRetreats(id, 0));
        return ok(c);
    }

    private Object dealCounts(Map<String, String> f) {
        JsonObject c = new JsonObject();
        c.addProperty("RetreatWholesaleCount", openRetreats(MallServer.intOf(f, "FK_Id", 0), 2));
        return ok(c);
    }

    /******************** 详情 **********************/

    /** [OrderDetail] for a party of the order (buyer store or seller), [] otherwise. */
    private Object detail(Map<String, String> f) {
        String odd = new String(Base64.getMimeDecoder().decode(f.get("OddNumber")), StandardCharsets.UTF_8);
        int id = MallServer.intOf(f, f.containsKey("FKId") ? "FKId" : "FK_Id", 0);
        JsonObject o = s.row("Order", "OddNumber", odd);
        JsonArray answer = new JsonArray();
        if (o == null || (i(o, "StoreId") != id && i(o, "FKId") != id)) return answer;
        JsonObject info = head(o);
        info.addProperty("UserName", o.get("StoreName").getAsString());
        info.addProperty("OrderType", "普通订单");
        info.addProperty("PayStatus", String.valueOf(i(o, "PayStatus")));
        info.addProperty("Taxes", d(o, "Taxation"));
        info.addProperty("CouponDiscount", d(o, "CouponAmount"));
        info.addProperty("OrderDiscount", d(o, "DiscountAmount"));
        JsonObject consignee = new JsonObject();
        consignee.addProperty("Name", o.get("ReceiveName").getAsString());
        consignee.addProperty("Mobile", o.get("ReceiveMobile").getAsString());
        for (String key : new String[]{"Province", "City", "Area"}) consignee.addProperty(key, "");
        consignee.addProperty("Address", o.get("ReceiveAddress").getAsString());
        JsonObject detail = new JsonObject();
        detail.add("OrderInfo", bare(info));
        detail.add("OrderItem", items(o));
        detail.add("Consignee", bare(consignee));
        detail.add("Adjust", list(o, "Adjust"));
        answer.add(detail);
        return answer;
    }

    /** A list (Logs, Deliveries) of the order, as a bare array. */
    private Object part(Map<String, String> f, String key) {
        JsonObject o = find(f);
        return o == null ? new JsonArray() : list(o, key);
    }

    /** The invoice chosen at checkout (InvoiceType 0 none, 1 common, 2 VAT; InvoiceInfo its JSON) as [OrderInvoice]. */
    private Object invoice(Map<String, String> f) {
        JsonObject o = find(f);
        if (o == null || !o.has("InvoiceType")) return new JsonArray();
        int type = i(o, "InvoiceType");
        String json = o.has("InvoiceInfo") ? o.get("InvoiceInfo").getAsString() : "";
        JsonObject info = json.isEmpty() ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
        JsonObject invoice = type == 2 ? info : new JsonObject();
        invoice.addProperty("InvType", type);
        if (type == 1) {
            invoice.addProperty("TaxpayerType", i(info, "Type"));
            invoice.add("InvTitle", info.get("Rise"));
            invoice.add("Content", info.get("Content"));
        }
        invoice.add("PostAddress", o.get("ReceiveAddress"));
        return bare(invoice);
    }

    private Object receiveRefund(Map<String, String> f) {
        JsonObject o = find(f);
        if (o == null) return new JsonArray();
        JsonArray refunds = new JsonArray();
        for (JsonObject r : s.rows("Retreat", "OrderId", i(o, "Id"), "ReType", 1)) {
            JsonObject refund = new JsonObject();
            for (String key : new String[]{"OddNumber", "Amount", "RefundType", "AccountName", "BankName", "Account"}) {
                if (r.has(key)) refund.add(key, r.get(key));
            }
            refund.add("ApplyTime", r.get("AddTime"));
            refund.add("ApplyDesc", r.get("Reason"));
            int st = i(r, "Status");
            refund.addProperty("Status", st < 0 ? 0 : st == 0 ? 2 : st < 30 ? 3 : 4);
            refunds.add(refund);
        }
        JsonObject rr = new JsonObject();
        rr.add("Receive", list(o, "Receive"));
        rr.add("Refund", refunds);
        return bare(rr);
    }

    /******************** 操作 **********************/

    private boolean party(JsonObject o, Map<String, String> f) {
        int id = MallServer.intOf(f, "FK_Id", 0);
        return o != null && (i(o, "StoreId") == id || i(o, "FKId") == id);
    }

    /** Cancel while not shipped and unpaid: answered 1 or 0. */
    private Object cancel(Map<String, String> f) {
        JsonObject o = find(f);
        if (!party(o, f) || i(o, "Status") > 5 || i(o, "PayStatus") != 0) return 0;
        o.addProperty("Status", 8);
        o.addProperty("CancelCause", f.get("Cause") + (f.get("OtherCause").isEmpty() ? "" : "：" + f.get("OtherCause")));
        log(o, f.get("LoginName") + "取消订单，原因：" + o.get("CancelCause").getAsString());
        return 1;
    }

    /** Confirm receipt of a shipped (6) or partly shipped (10) order. */
    private Object receive(Map<String, String> f) {
        JsonObject o = s.row("Order", "OddNumber", f.get("OddNumber"));
        if (o == null || (i(o, "Status") != 6 && i(o, "Status") != 10)) return 0;
        o.addProperty("Status", 7);
        for (JsonElement e : list(o, "Deliveries")) e.getAsJsonObject().addProperty("Status", 1);
        log(o, f.get("OperatorName") + "确认收货");
        return 1;
    }

    /** Commit a pending (0) order with the chosen address and pay type; on to 3 or, without affirming, 5. */
    private Object submit(Map<String, String> f) {
        JsonObject o = find(f);
        if (o == null || i(o, "Status") != 0) return 0;
        JsonObject address = s.row("Address", "Id", f.get("AddressId"), "StoreId", i(o, "StoreId"));
        if (address != null) {
            o.addProperty("ReceiveName", address.get("Name").getAsString());
            o.addProperty("ReceiveMobile", address.get("Mobile").getAsString());
            o.addProperty("ReceiveAddress", address.get("Province").getAsString() + address.get("City").getAsString()
                    + address.get("Area").getAsString() + address.get("Address").getAsString());
        }
        if (MallServer.intOf(f, "PayTypeId", 0) > 0) o.addProperty("PayTypeId", MallServer.intOf(f, "PayTypeId", 0));
        JsonObject config = s.db.getAsJsonObject("CoreConfig");
        o.addProperty("Status", config.has("IsAffirmOrder") && config.get("IsAffirmOrder").getAsBoolean() ? 3 : 5);
        log(o, "提交订单");
        return i(o, "Id");
    }

    /** A transfer waiting to be booked (PayStatus 2) is booked as paid. */
    private Object receivables(Map<String, String> f) {
        JsonObject o = find(f);
        if (!party(o, f) || i(o, "PayStatus") != 2) return fail("该订单不是待入账状态");
        o.addProperty("PayStatus", 1);
        o.addProperty("PaidMoney", d(o, "Payables"));
        o.addProperty("PayTime", now());
        JsonObject r = new JsonObject();
        r.addProperty("TradeNumber", "RC" + o.get("OddNumber").getAsString().substring(2));
        r.addProperty("Amount", d(o, "Payables"));
        r.addProperty("PayMethod", "转账汇款");
        r.addProperty("AddTime", now());
        r.addProperty("PayerName", o.get("StoreName").getAsString());
        r.addProperty("Remark", "确认入账");
        list(o, "Receive").add(r);
        log(o, "确认入账");
        return ok(1);
    }

    private Object adjustInit(Map<String, String> f) {
        JsonObject o = find(f);
        if (o == null) return new JsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("Id", i(o, "Id"));
        a.addProperty("OddNumber", o.get("OddNumber").getAsString());
        a.addProperty("OriginalAmount", d(o, "ProductAmount"));
        a.addProperty("Payables", d(o, "Payables"));
        a.addProperty("Freight", d(o, "Freight"));
        a.addProperty("FreeFreight", d(o, "Freight") == 0);
        return bare(a);
    }

    /** Payables = goods amount + the adjustment (+ freight unless waived); once per order, before payment and shipping. */
    private Object adjust(Map<String, String> f) {
        JsonObject o = find(f);
        if (!party(o, f) || i(o, "Status") > 5 || i(o, "PayStatus") != 0) return 0;
        if (o.has("Adjust") && o.getAsJsonArray("Adjust").size() > 0) return -11;
        double spread;
        try {
            spread = Double.parseDouble(f.get("AdjustAmount"));
        } catch (RuntimeException e) {
            return 0;
        }
        boolean free = Boolean.parseBoolean(f.get("FreeFreight"));
        double payables = d(o, "ProductAmount") + spread + (free ? 0 : d(o, "Freight"));
        if (payables < 0) return 0;
        JsonObject a = new JsonObject();
        a.addProperty("OriginalAmount", d(o, "Payables"));
        a.addProperty("AdjustAmount", spread);
        a.addProperty("Cause", f.get("Cause"));
        list(o, "Adjust").add(a);
        if (free) o.addProperty("Freight", 0);
        o.addProperty("Payables", payables);
        log(o, "调整价格：" + spread + "，" + f.get("Cause"));
        return 1;
    }

    /******************** 发货 **********************/

    private static int itemId(JsonObject item, int index) {
        return item.has("Id") ? i(item, "Id") : index + 1;
    }

    private boolean batchOn(JsonObject o) {
        return s.row("SellerSetting", "FKFlag", sellerFlag(o), "FKId", i(o, "FKId"), "IsOpenBatchNumber", 1) != null;
    }

    private Object deliveryData(Map<String, String> f) {
        JsonObject o = s.row("Order", "OddNumber", new String(Base64.getMimeDecoder().decode(f.get("OddNumber")), StandardCharsets.UTF_8));
        if (o == null) return refuse("订单不存在");
        JsonArray products = new JsonArray();
        JsonArray items = list(o, "Items");
        for (int n = 0; n < items.size(); n++) {
            JsonObject item = items.get(n).getAsJsonObject();
            JsonObject p = item.deepCopy();
            p.addProperty("OrderItemId", itemId(item, n));
            p.addProperty("OrderItemName", item.get("Name").getAsString());
            p.addProperty("SippingQuantity", i(item, "SippingQuantity"));
            products.add(p);
        }
        JsonObject content = new JsonObject();
        content.add("Products", products);
        content.addProperty("IsOpenBatchNumber", batchOn(o) ? 1 : 0);
        return ok(content);
    }

    /** The seller's batches of a goods (in its depots, or the one depot asked for) with stock. */
    private List<JsonObject> stock(int flag, int id, int depotId, Object goodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject depot : s.rows("Depot", "FKFlag", flag, "FKId", id)) {
            if (depotId == 0 || i(depot, "Id") == depotId) list.addAll(s.rows("GoodsBatch", "DepotId", i(depot, "Id"), "GoodsId", goodsId));
        }
        return list;
    }

    /** BatchCount starts at 0: the counts are chosen when shipping. */
    private Object batches(Map<String, String> f) {
        JsonArray answer = new JsonArray();
        for (JsonObject b : stock(MallServer.intOf(f, "FK_Flag", 0), MallServer.intOf(f, "FK_Id", 0), MallServer.intOf(f, "depotId", 0), f.get("GoodsIds"))) {
            if (i(b, "Stock") > 0) {
                JsonObject batch = new JsonObject();
                batch.addProperty("GoodsId", i(b, "GoodsId"));
                batch.addProperty("BatchNumber", b.get("BatchNumber").getAsString());
                batch.addProperty("Stock", i(b, "Stock"));
                batch.addProperty("BatchCount", 0);
                answer.add(batch);
            }
        }
        return ok(answer);
    }

    /** A refusal without Content, where the app parses Content as a number or an object. */
    private static JsonObject refuse(String message) {
        JsonObject answer = fail(message);
        answer.remove("Content");
        return answer;
    }

    /**
     * Ships the Goods XML: each good at most what is left of its item; with batches, the batch counts
     * make up the good's quantity and come out of their stock. All shipped: 6, else 10 (部分发货).
     */
    private Object send(Map<String, String> f) {
        JsonObject o = find(f);
        int st = o == null ? 0 : i(o, "Status");
        if (!party(o, f) || !(st == 4 || st == 5 || st == 10) || !paidOrOffline(o)) return refuse("订单不能发货");
        boolean batch = "1".equals(f.get("IsBatch"));
        JsonArray items = list(o, "Items");
        List<Object[]> plan = new ArrayList<>();
        int total = 0;
        Matcher goods = Pattern.compile("<Good>(.*?)</Good>").matcher(f.get("Goods"));
        while (goods.find()) {
            String good = goods.group(1);
            String batchXml = tag(good, "BatchInventorys");
            int quantity = Integer.parseInt(tag(good.replace(batchXml, ""), "Quantity"));
            JsonObject item = null;
            for (int n = 0; n < items.size(); n++) {
                if (String.valueOf(itemId(items.get(n).getAsJsonObject(), n)).equals(tag(good, "OrderItemId"))) item = items.get(n).getAsJsonObject();
            }
            if (item == null || quantity < 0 || quantity > i(item, "Quantity") - i(item, "SippingQuantity")) return refuse("发货数量超出");
            int fromBatches = 0;
            Matcher m = Pattern.compile("<BatchInventory>(.*?)</BatchInventory>").matcher(batchXml);
            while (batch && m.find()) {
                int q = Integer.parseInt(tag(m.group(1), "Quantity"));
                JsonObject b = null;
                for (JsonObject row : stock(sellerFlag(o), i(o, "FKId"), MallServer.intOf(f, "DepotId", 0), i(item, "GoodsId"))) {
                    if (row.get("BatchNumber").getAsString().equals(tag(m.group(1), "BatchNumber"))) b = row;
                }
                if (b == null || q > i(b, "Stock")) return refuse("批次库存不足");
                plan.add(new Object[]{b, q});
                fromBatches += q;
            }
            if (batch && fromBatches != quantity) return refuse("批次数量与发货数量不符");
            plan.add(new Object[]{item, quantity});
            total += quantity;
        }
        if (total == 0) return refuse("没有发货商品");
        JsonObject delivery = new JsonObject();
        delivery.addProperty("OddNumber", "DS" + o.get("OddNumber").getAsString().substring(2) + "-" + (list(o, "Deliveries").size() + 1));
        delivery.addProperty("Status", 0);
        delivery.addProperty("DeliveryTime", now());
        delivery.addProperty("UpTime", now());
        delivery.addProperty("LogisticsName", f.get("LogisticsName"));
        delivery.addProperty("LogisticsOdd", f.get("LogisticsOdd"));
        for (Object[] step : plan) {
            JsonObject row = (JsonObject) step[0];
            int q = (Integer) step[1];
            if (row.has("BatchNumber")) row.addProperty("Stock", i(row, "Stock") - q);
            else row.addProperty("SippingQuantity", i(row, "SippingQuantity") + q);
        }
        boolean all = true;
        for (JsonElement e : items) all &= i(e.getAsJsonObject(), "SippingQuantity") >= i(e.getAsJsonObject(), "Quantity");
        o.addProperty("Status", all ? 6 : 10);
        list(o, "Deliveries").add(delivery);
        log(o, f.get("FK_Name") + "发货：" + total + "件，" + f.get("LogisticsName") + " " + f.get("LogisticsOdd"));
        return ok(list(o, "Deliveries").size());
    }

    /** Evaluates the supplier list's SQL-like Condition ("a.PayStatus = 0 AND a.Status IN (5,10) AND (a OR b)") on a row. */
    static final class Cond {
        private final List<String> t = new ArrayList<>();
        private final JsonObject row;
        private int p;

        Cond(String text, JsonObject row) {
            Matcher m = Pattern.compile("\\(|\\)|,|!=|<>|<=|>=|=|<|>|[\\w.]+").matcher(text == null ? "" : text);
            while (m.find()) t.add(m.group());
            this.row = row;
        }

        boolean eval() {
            return t.isEmpty() || or();
        }

        private boolean or() {
            boolean v = and();
            while (p < t.size() && t.get(p).equalsIgnoreCase("OR")) {
                p++;
                boolean r = and();
                v = v || r;
            }
            return v;
        }

        private boolean and() {
            boolean v = atom();
            while (p < t.size() && t.get(p).equalsIgnoreCase("AND")) {
                p++;
                boolean r = atom();
                v = v && r;
            }
            return v;
        }

        private boolean atom() {
            if (t.get(p).equals("(")) {
                p++;
                boolean v = or();
                p++;
                return v;
            }
            double left = d(row, t.get(p++).replaceFirst("^\\w+\\.", ""));
            String op = t.get(p++);
            if (op.equalsIgnoreCase("IN")) {
                boolean in = false;
                for (p++; !t.get(p).equals(")"); p++) {
                    if (!t.get(p).equals(",") && Double.parseDouble(t.get(p)) == left) in = true;
                }
                p++;
                return in;
            }
            double right = Double.parseDouble(t.get(p++));
            switch (op) {
                case "=": return left == right;
                case "<": return left < right;
                case ">": return left > right;
                case "<=": return left <= right;
                case ">=": return left >= right;
                default: return left != right;
            }
        }
    }
}
