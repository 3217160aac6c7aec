/*
 * Registers the return and exchange methods of this stub server, each wrapped so that a refused
 * step is answered as a failure carrying its message. Every step checks the caller's token and
 * side, loads the Retreat row, requires the status that the step expects, and then moves the row
 * to the next status with a new log entry placed first.
 */
package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.fail;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Returns on both sides. A Retreat row has the buyer store (StoreId), the seller (SellerFlag 1 store /
 * 2 supplier, SellerId), ReType 1 退货退款 / 2 换货 and Status 0 待审核 → 10 买家退回 → 20 卖家收货 →
 * 30 卖家退款或发货 → 40 买家确认 → 50 已完成 (-10 已拒绝, -20 已取消). Items keep the batches they were
 * delivered in (DeliveredBatchs); the seller's stock is GoodsBatch rows of its Depot rows.
 */
class RetreatApi {
    private final MallServer s;

    private RetreatApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        RetreatApi a = new RetreatApi(server);
        a.on("vast.order.retreat.list", a::list);
        a.on("vast.order.retreat.get", a::get);
        a.on("vast.order.retreat.cancel", f -> a.move(a.at(f, true, 0), f, -20, "取消了申请"));
        a.on("vast.order.retreat.audit", a::audit);
        a.on("vast.order.retreat.receive", a::receive);
        a.on("vast.order.retreat.refund", a::refund);
        a.on("vast.order.retreat.send", a::send);
        a.on("vast.basic.logistics.list", f -> ok(server.table("Logistics")));
        a.on("vast.supplier.address.list", f -> ok(server.rows("SupplierAddress", "SupplierId", a.supplierOf(f))));
        a.on("vast.supplier.address.add", a::addSupplierAddress);
    }

    /** A step the rules refuse: answered as a failure with this message. */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private interface Step {
        Object handle(Map<String, String> form) throws Refused;
    }

    private void on(String method, Step step) {
        s.on(method, f -> {
            try {
                return step.handle(f);
            } catch (Refused e) {
                return fail(e.getMessage());
            }
        });
    }

    /******************** 查看 **********************/

    private JsonObject manager(Map<String, String> f) throws Refused {
        JsonObject m = s.managerOf(f.get("Token"));
        if (m == null) {
            throw new Refused("登录已失效，请重新登录");
        }
        return m;
    }

    /** The caller's own applications (IsBuyer 1) or the returns made to it as the seller. */
    private boolean mine(JsonObject r, Map<String, String> f) throws Refused {
        JsonObject m = manager(f);
        int flag = "Supplier".equals(m.get("Role").getAsString()) ? 2 : 1;
        int id = m.get("RoleId").getAsInt();
        if ("1".equals(f.get("IsBuyer"))) {
            return flag == 1 && r.get("StoreId").getAsInt() == id;
        }
        return r.get("SellerFlag").getAsInt() == flag && r.get("SellerId").getAsInt() == id;
    }

    /** Newest first, 20 a page as {PageIndex, TotalPage, Data}. */
    private Object list(Map<String, String> f) throws Refused {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("Retreat")) {
            if (mine(e.getAsJsonObject(), f)) {
                rows.add(0, view(e.getAsJsonObject()));
            }
        }
        JsonObject page = MallServer.page(rows, f);
        int size = page.get("PageSize").getAsInt();
        page.addProperty("TotalPage", (rows.size() + size - 1) / size);
        return ok(page);
    }

    /** A return the caller may not see answers no record: the screens then say so and close. */
    private Object get(Map<String, String> f) throws Refused {
        JsonObject r = s.row("Retreat", "OddNumber", f.get("OddNumber"));
        return ok(r != null && mine(r, f) ? view(r) : JsonNull.INSTANCE);
    }

    private static String statusText(int status, boolean refund) {
        switch (status) {
            case 0:
                return "待审核";
            case 10:
                return "待买家退回商品";
            case 20:
                return "待卖家确认收货";
            case 30:
                return refund ? "待卖家退款" : "待卖家发货";
            case 40:
                return refund ? "待买家确认收款" : "待买家确认收货";
            case 50:
                return "已完成";
            case -10:
                return "已拒绝";
            default:
                return "已取消";
        }
    }

    /** The row as the screens read it: texts, the seller's name, and the batches of the side that sends now. */
    private JsonObject view(JsonObject r) {
        JsonObject v = r.deepCopy();
        int status = v.get("Status").getAsInt();
        boolean refund = v.get("ReType").getAsInt() == 1;
        v.addProperty("Type", refund ? "退货" : "换货");
        v.addProperty("RetreatStatus", statusText(status, refund));
        v.addProperty("to_name", s.row(r.get("SellerFlag").getAsInt() == 2 ? "Supplier" : "Store", "Id", r.get("SellerId").getAsInt()).get("Name").getAsString());
        if (status == 30 && !refund) {
            v.add("ToStorage", MallServer.GSON.toJsonTree(depots(r)));
        }
        for (JsonElement e : v.getAsJsonArray("RetreatItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray batchs = offered(r, item);
            if (batchs != null) {
                item.add("Batchs", batchs);
            }
        }
        return v;
    }

    private List<JsonObject> depots(JsonObject r) {
        return s.rows("Depot", "FKFlag", r.get("SellerFlag").getAsInt(), "FKId", r.get("SellerId").getAsInt());
    }

    /** Batches to choose from: the delivered ones when the buyer sends back (10), the seller's stock when it sends an exchange (30). */
    private JsonArray offered(JsonObject r, JsonObject item) {
        int status = r.get("Status").getAsInt();
        if (status == 10) {
            return item.getAsJsonArray("DeliveredBatchs");
        }
        if (status != 30 || r.get("ReType").getAsInt() == 1) {
            return null;
        }
        JsonArray batchs = new JsonArray();
        for (JsonObject depot : depots(r)) {
            for (JsonObject b : s.rows("GoodsBatch", "DepotId", depot.get("Id").getAsInt(), "GoodsId", item.get("GoodsId").getAsInt())) {
                if (b.get("Stock").getAsInt() > 0) {
                    JsonObject batch = new JsonObject();
                    batch.addProperty("GoodsId", b.get("GoodsId").getAsInt());
                    batch.addProperty("BatchNumber", b.get("BatchNumber").getAsString());
                    batch.addProperty("Stock", b.get("Stock").getAsInt());
                    batchs.add(batch);
                }
            }
        }
        return batchs;
    }

    /******************** 步骤 **********************/

    /** The return of a step, if the caller is on that side and the return waits at that status. */
    private JsonObject at(Map<String, String> f, boolean buyer, int status) throws Refused {
        JsonObject r = s.row("Retreat", "Id", f.get("RetreatId"));
        if (r == null || buyer != "1".equals(f.get("IsBuyer")) || !mine(r, f)) {
            throw new Refused("您没有权限处理此退换货单");
        }
        if (r.get("Status").getAsInt() != status) {
            throw new Refused("退换货单状态已变更，请刷新后再试");
        }
        return r;
    }

    /** Moves the return on and logs who did what (newest log first); answers the changed row count. */
    private Object move(JsonObject r, Map<String, String> f, int status, String what) {
        r.addProperty("Status", status);
        JsonObject log = new JsonObject();
        log.addProperty("Content", f.get("OperatorName") + what);
        log.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray logs = new JsonArray();
        logs.add(log);
        logs.addAll(r.getAsJsonArray("RetreatLogs"));
        r.add("RetreatLogs", logs);
        return ok(1);
    }

    private static String text(Map<String, String> f, String key) {
        return f.get(key) == null ? "" : f.get(key).trim();
    }

    private Object audit(Map<String, String> f) throws Refused {
        JsonObject r = at(f, false, 0);
        if ("1".equals(f.get("IsPass"))) {
            if (text(f, "ReturnAddress").isEmpty()) {
                throw new Refused("请选择退货地址");
            }
            r.addProperty("ReturnAddress", text(f, "ReturnAddress"));
            return move(r, f, 10, "审核通过");
        }
        if (text(f, "Remark").isEmpty()) {
            throw new Refused("请填写拒绝理由");
        }
        r.addProperty("RefuseReason", text(f, "Remark"));
        return move(r, f, -10, "拒绝申请：" + text(f, "Remark"));
    }

    private Object receive(Map<String, String> f) throws Refused {
        boolean buyer = "1".equals(f.get("IsBuyer"));
        JsonObject r = at(f, buyer, buyer ? 40 : 20);
        boolean refund = r.get("ReType").getAsInt() == 1;
        return move(r, f, buyer ? 50 : 30, buyer ? (refund ? "确认收款" : "确认收货") : "已收到退回商品");
    }

    private Object refund(Map<String, String> f) throws Refused {
        JsonObject r = at(f, false, 30);
        if (r.get("ReType").getAsInt() != 1) {
            throw new Refused("换货单请发货");
        }
        r.addProperty("RefundRemark", text(f, "Remark"));
        return move(r, f, 40, String.format("已退款¥%.2f", r.get("Amount").getAsDouble()));
    }

    /** The buyer sends the goods back (10) or the seller the exchanged goods (30), with the batches offered. */
    private Object send(Map<String, String> f) throws Refused {
        boolean buyer = "1".equals(f.get("IsBuyer"));
        JsonObject r = at(f, buyer, buyer ? 10 : 30);
        boolean refund = r.get("ReType").getAsInt() == 1;
        if (!buyer && refund) {
            throw new Refused("退货单请退款");
        }
        JsonObject company = s.row("Logistics", "Id", f.get("LogisticsId"));
        if (company == null || text(f, "LogisticsOdd").isEmpty()) {
            throw new Refused("请选择物流公司并填写物流单号");
        }
        if (buyer && !refund && text(f, "Address").isEmpty()) {
            throw new Refused("请选择换货的收货地址");
        }
        int depotId = MallServer.intOf(f, "DepotId", 0);
        if (depotId > 0 && s.row("Depot", "Id", depotId, "FKFlag", r.get("SellerFlag").getAsInt(), "FKId", r.get("SellerId").getAsInt()) == null) {
            throw new Refused("发货仓库不存在");
        }
        JsonArray chosen = f.get("Batchs") == null ? new JsonArray() : new JsonParser().parse(f.get("Batchs")).getAsJsonArray();
        List<JsonObject> taken = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("RetreatItems")) {
            taken.addAll(takeBatchs(r, e.getAsJsonObject(), chosen, buyer ? "ReturnBatchs" : "SendBatchs"));
        }
        if (!buyer) {
            for (JsonObject b : taken) {
                for (JsonObject depot : depots(r)) {
                    for (JsonObject stock : s.rows("GoodsBatch", "DepotId", depot.get("Id").getAsInt(), "GoodsId", b.get("GoodsId").getAsInt(), "BatchNumber", b.get("BatchNumber").getAsString())) {
                        stock.addProperty("Stock", stock.get("Stock").getAsInt() - b.get("BatchCount").getAsInt());
                    }
                }
            }
        }
        JsonObject shipment = new JsonObject();
        shipment.addProperty("Id", company.get("Id").getAsInt());
        shipment.addProperty("Name", company.get("Name").getAsString());
        shipment.addProperty("LogisticsOdd", text(f, "LogisticsOdd"));
        shipment.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        shipment.addProperty("DepotId", depotId);
        r.getAsJsonArray("RetreatLogistics").add(shipment);
        if (buyer) {
            r.addProperty("BuyerAddress", text(f, "Address"));
        } else {
            r.addProperty("SendAddress", text(f, "Address").isEmpty() ? (r.has("BuyerAddress") ? r.get("BuyerAddress").getAsString() : "") : text(f, "Address"));
        }
        return move(r, f, buyer ? 20 : 40, (buyer ? "已退回商品：" : "已发出换货商品：") + company.get("Name").getAsString() + " " + text(f, "LogisticsOdd"));
    }

    /** The chosen batches of an item: each one offered, within its stock, together the item's quantity. */
    private List<JsonObject> takeBatchs(JsonObject r, JsonObject item, JsonArray chosen, String key) throws Refused {
        JsonArray offered = offered(r, item);
        List<JsonObject> taken = new ArrayList<>();
        if (offered == null || offered.size() == 0) {
            return taken;
        }
        int total = 0;
        for (JsonElement e : chosen) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("GoodsId").getAsInt() != item.get("GoodsId").getAsInt() || b.get("BatchCount").getAsInt() <= 0) {
                continue;
            }
            JsonObject offer = null;
            for (JsonElement o : offered) {
                if (o.getAsJsonObject().get("BatchNumber").getAsString().equals(b.get("BatchNumber").getAsString())) {
                    offer = o.getAsJsonObject();
                }
            }
            if (offer == null || b.get("BatchCount").getAsInt() > offer.get("Stock").getAsInt()) {
                throw new Refused("批次" + b.get("BatchNumber").getAsString() + "数量不足");
            }
            total += b.get("BatchCount").getAsInt();
            taken.add(b);
        }
        if (total != item.get("Quantity").getAsInt()) {
            throw new Refused("请为" + item.get("Name").getAsString() + "选择" + item.get("Quantity").getAsInt() + "件的批次");
        }
        item.add(key, MallServer.GSON.toJsonTree(taken));
        return taken;
    }

    /******************** 供应商地址 **********************/

    private int supplierOf(Map<String, String> f) throws Refused {
        JsonObject m = manager(f);
        if (!"Supplier".equals(m.get("Role").getAsString())) {
            throw new Refused("仅供应商可管理退货地址");
        }
        return m.get("RoleId").getAsInt();
    }

    private Object addSupplierAddress(Map<String, String> f) throws Refused {
        JsonObject address = new JsonObject();
        address.addProperty("SupplierId", supplierOf(f));
        for (String key : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) {
            address.addProperty(key, text(f, key));
        }
        if (text(f, "Name").isEmpty() || text(f, "Mobile").isEmpty() || text(f, "Address").isEmpty()) {
            throw new Refused("请填写联系人、手机号码和详细地址");
        }
        return ok(s.insert("SupplierAddress", address).get("Id").getAsInt());
    }
}
