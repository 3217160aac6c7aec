/*
 * Registers merchant-centre handlers on the MallServer that answer from its JSON tables: a role's
 * record, a store's messages filtered by title and paged, its unpaid credit orders, and repayment
 * records whose Paid flag monitorPay reports.
 */
package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.fail;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The store's merchant centre: credit, dealer, payments, messages, arrears. Arrears are the store's
 * orders bought on credit (CreditPay 1) and not yet paid; repaying them opens a payment record that
 * the web cashier page (/Pay/Cashier.aspx, billing, not stood in for) settles.
 */
class MerchantApi {
    private final MallServer s;
    private final Random random = new Random();

    private MerchantApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        MerchantApi a = new MerchantApi(server);
        server.on("vast.credit.account.get", f -> a.bare("Credit", f.get("FK_Flag"), f.get("FK_id")));
        server.on("vast.distribution.dealer.get", f -> a.bare("Dealer", f.get("FKFlag"), f.get("FKId")));
        server.on("vast.Payment.monitor.pay", a::monitorPay);
        server.on("vast.core.message.page", a::messagePage);
        server.on("vast.core.message.read", a::messageRead);
        server.on("vast.order.arrears.page", a::arrearsPage);
        server.on("vast.order.arrears.repay", a::arrearsRepay);
    }

    /** The role's record answered bare, or {} (Id 0: none). */
    private Object bare(String table, String flag, String id) {
        JsonObject row = s.row(table, "FKFlag", flag, "FKId", id);
        return row == null ? new JsonObject() : row;
    }

    /** The caller's token must belong to the receiver named by FK_Flag / FK_Id. */
    private boolean owns(Map<String, String> f) {
        JsonObject m = s.managerOf(f.get("Token"));
        return m != null && m.get("Role").getAsString().equals("2".equals(f.get("FK_Flag")) ? "Supplier" : "Store")
                && m.get("RoleId").getAsString().equals(f.get("FK_Id"));
    }

    /******************** 消息 **********************/

    private Object messagePage(Map<String, String> f) {
        if (!owns(f)) {
            return fail("登录已失效，请重新登录");
        }
        String keyword = f.get("Keyword") == null ? "" : f.get("Keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.rows("Message", "FKFlag", f.get("FK_Flag"), "FKId", f.get("FK_Id"))) {
            if (m.get("Title").getAsString().contains(keyword)) {
                list.add(m);
            }
        }
        list.sort((x, y) -> y.get("AddTime").getAsString().compareTo(x.get("AddTime").getAsString()));
        return ok(MallServer.page(list, f).get("Data"));
    }

    private Object messageRead(Map<String, String> f) {
        JsonObject m = s.row("Message", "Id", f.get("Id"), "FKFlag", f.get("FK_Flag"), "FKId", f.get("FK_Id"));
        if (!owns(f) || m == null) {
            return fail("消息不存在");
        }
        m.addProperty("IsRead", 1);
        return ok("1");
    }

    /******************** 欠款 **********************/

    private List<JsonObject> owed(String storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.rows("Order", "StoreId", storeId, "CreditPay", 1)) {
            if (o.get("PayStatus").getAsInt() != 1) {
                list.add(o);
            }
        }
        return list;
    }

    private Object arrearsPage(Map<String, String> f) {
        if (!owns(f)) {
            return fail("登录已失效，请重新登录");
        }
        String keyword = f.get("Keyword") == null ? "" : f.get("Keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : owed(f.get("FK_Id"))) {
            if (o.get("OddNumber").getAsString().contains(keyword)) {
                list.add(o);
            }
        }
        return ok(MallServer.page(list, f));
    }

    /** A payment record for the chosen owed orders; answers the cashier page's address. */
    private Object arrearsRepay(Map<String, String> f) {
        if (!owns(f)) {
            return fail("登录已失效，请重新登录");
        }
        List<JsonObject> owed = owed(f.get("FK_Id"));
        double amount = 0;
        String ids = f.get("OrderIds") == null ? "" : f.get("OrderIds");
        for (String id : ids.split(",")) {
            JsonObject order = null;
            for (JsonObject o : owed) {
                if (o.get("Id").getAsString().equals(id)) {
                    order = o;
                }
            }
            if (order == null) {
                return fail("订单" + id + "无需还款");
            }
            amount += order.get("Payables").getAsDouble();
        }
        JsonObject record = new JsonObject();
        record.addProperty("RecordToken", "R" + Math.abs(random.nextLong()));
        record.addProperty("StoreId", f.get("FK_Id"));
        record.addProperty("OrderIds", ids);
        record.addProperty("Amount", amount);
        record.addProperty("Paid", 0);
        s.table("PayRecord").add(record);
        return ok("https://" + s.db.getAsJsonObject("WebSite").get("PayDomain").getAsString()
                + "/Pay/Cashier.aspx?recordToken=" + record.get("RecordToken").getAsString());
    }

    private Object monitorPay(Map<String, String> f) {
        JsonObject record = s.row("PayRecord", "RecordToken", f.get("recordToken"));
        if (record == null) {
            return fail("支付记录不存在");
        }
        boolean paid = record.get("Paid").getAsInt() == 1;
        JsonObject answer = ok(paid ? "1" : "0");
        answer.addProperty("Message", paid ? "支付成功" : "订单未支付");
        return answer;
    }
}
