/*
 * Exercises the return and exchange screens for the store, as buyer and as seller, and for the
 * supplier, driving them through on-screen text and checking the Retreat rows the test server
 * holds. find and laidOut locate a visible view by its exact text after a forced layout, click
 * climbs to the nearest clickable ancestor, and dialog reads the views of the latest dialog.
 * actions opens a detail screen for a return whose status was just written on the server and
 * reduces its buttons to a short string. call drives RetreatBiz directly and captures its answer,
 * logging in again only when the side changes.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.biz.RetreatBiz;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.server.MallServer;
import com.example.ecrbtb.widget.BottomBar;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Returns: the store's applications and its sales returns (J15), the supplier's returns (J27). */
public class RetreatTest extends AppTest {
    private static final String R1 = "RT202612050001", R2 = "RT202612050002", R4 = "RT202612050004",
            S1 = "RT202612060001", S2 = "RT202612060002";
    /**
     * Holds the side last logged in through call. It is 0 at start, so the first call always logs
     * in; a test that logs in by itself sets it to match.
     */
    private int mFlag;

    /**
     * Depth-first search for a TextView whose text equals the given one exactly. A view that is
     * not VISIBLE is skipped together with its whole subtree, so hidden buttons never match.
     * Returns the first match in child order, or null.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** After a layout pass (lists bind their rows), the view showing this text. */
    private static View laidOut(View root, String text) {
        // Exact specs of 1080 by 6000 pixels give lists a tall, fixed size, so they bind enough
        // rows for text further down to be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return find(root, text);
    }

    private static void click(Object where, String text) {
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        View v = laidOut(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private com.google.gson.JsonObject row(String odd) {
        return server.row("Retreat", "OddNumber", odd);
    }

    private int status(String odd) {
        return row(odd).get("Status").getAsInt();
    }

    @Test
    public void storeSendsItsExchangeBackAndApprovesAReturnMadeToIt() throws Exception {
        MainActivity main = storeMain();
        ((BottomBar) main.findViewById(R.id.bottom_bar)).getItem("StoreCenter").performClick();
        waitUntil("the merchant centre", () -> texts(main).contains("我的退换货"));
        click(main, "我的退换货");
        RetreatListActivity list = next(main, RetreatListActivity.class);
        waitForCalls("vast.order.retreat.list", 1);
        click(list, "换货单号：" + R2);
        RetreatDetailActivity detail = next(list, RetreatDetailActivity.class);
        waitForCalls("vast.order.retreat.get", 1);
        tap(detail, R.id.btn_confirm);
        // The address call is the step that follows confirming, so its zero count shows the screen
        // stopped before making any request.
        assertEquals(0, server.callCount("vast.store.address.list")); // no batch chosen yet: refused
        click(detail, "选择批次号");
        type(R.id.et_count, "2");
        click(dialog(), "确定");
        tap(detail, R.id.btn_confirm);
        waitForCalls("vast.store.address.list", 1);
        type(R.id.et_post_number, "SF123456");
        click(dialog(), "确定");
        waitForCalls("vast.order.retreat.get", 2);
        // After shipping, the server holds status 20. The detail screen reloads and shows the new
        // state with the carrier name, and the list screen behind it reloads as well.
        assertEquals(20, status(R2));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("待卖家确认收货") && shown.contains("顺丰速运")
                && detail.findViewById(R.id.layout_bottom_btn).getVisibility() != View.VISIBLE);
        waitForCalls("vast.order.retreat.list", 2);
        assertTrue(texts(list).contains("待卖家确认收货"));

        click(main, "返修/退换货");
        OrderRetreatListActivity sales = next(main, OrderRetreatListActivity.class);
        waitForCalls("vast.order.retreat.list", 3);
        click(sales, "换货单号：" + S1);
        OrderRetreatDetailActivity sale = next(sales, OrderRetreatDetailActivity.class);
        waitForCalls("vast.order.retreat.get", 3);
        // Approving the sale return asks for an address from the store's list, and picking one
        // moves the return to status 10.
        click(sale, "审核通过");
        waitForCalls("vast.store.address.list", 2);
        click(dialog(), "张三");
        waitForCalls("vast.order.retreat.get", 4);
        assertEquals(10, status(S1));
        assertTrue(texts(sale).contains("待买家退回商品"));
    }

    @Test
    public void supplierShipsTheExchangeFromADepot() throws Exception {
        login(2, "supplier01", "123456");
        SupplierMainActivity home = launch(SupplierMainActivity.class);
        click(home, "退换货");
        SupplierRetreatListActivity list = next(home, SupplierRetreatListActivity.class);
        waitForCalls("vast.order.retreat.list", 1);
        click(list, "换货单号：" + R4);
        SupplierRetreatDetailActivity detail = next(list, SupplierRetreatDetailActivity.class);
        waitForCalls("vast.order.retreat.get", 1);
        click(detail, "选择批次号");
        type(R.id.et_count, "1");
        click(dialog(), "确定");
        click(detail, "确认发货");
        waitForCalls("vast.basic.logistics.list", 1);
        type(R.id.et_post_number, "ZT998877");
        click(dialog(), "确定");
        waitForCalls("vast.order.retreat.get", 2);
        assertEquals(40, status(R4));
        // The stock of the chosen batch and the depot of the second logistics entry are compared
        // as one string, so a failure shows both values.
        assertEquals("49 1", server.row("GoodsBatch", "BatchNumber", "B20261201").get("Stock") + " "
                + row(R4).getAsJsonArray("RetreatLogistics").get(1).getAsJsonObject().get("DepotId"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("待买家确认收货") && shown.contains("换货物流") && shown.contains("ZT998877"));
    }

    /** A detail screen opened with the record as a list row passes it. */
    private <T extends Activity> T open(Class<T> cls, String odd) {
        // The record is parsed from the server row with the app's own Gson, so the extra reflects
        // the row as it stands, including a status that actions has just changed.
        return launch(cls, new Intent(app(), cls).putExtra("retreat_data", MallServer.GSON.fromJson(row(odd), Retreat.class)));
    }

    /** What a detail screen offers for the return as the server holds it: cancel/confirm, batch choice. */
    private <T extends Activity> String actions(Class<T> cls, String odd, int status) throws Exception {
        // Writing Status into the server row first means the screen's detail request returns it,
        // so a single seeded return can be shown in every state.
        row(odd).addProperty("Status", status);
        int before = server.callCount("vast.order.retreat.get");
        T a = open(cls, odd);
        waitForCalls("vast.order.retreat.get", before + 1);
        // A visible batch picker adds +批次. When the bottom bar is hidden, that suffix is the whole
        // answer, and the answer is an empty string when neither appears.
        String batch = laidOut(a.getWindow().getDecorView(), "选择批次号") != null ? "+批次" : "";
        if (a.findViewById(R.id.layout_bottom_btn).getVisibility() != View.VISIBLE) return batch;
        TextView cancel = (TextView) a.findViewById(R.id.btn_cancel);
        if (a instanceof RetreatDetailActivity) { // its texts stay unread: its buttons by id
            return (cancel.getVisibility() == View.VISIBLE ? "cancel/" : "") + "confirm" + batch;
        }
        // Other screens report their button texts, with cancel first when it is shown; for
        // example, the supplier at status 0 gives 拒绝退货/审核通过.
        return (cancel.getVisibility() == View.VISIBLE ? cancel.getText() + "/" : "") + ((TextView) a.findViewById(R.id.btn_confirm)).getText() + batch;
    }

    @Test
    public void eachStatusOffersEachSideItsNextStep() throws Exception {
        // The three arrays line up by index: buyer[1] is what the buyer's screen offers for R1 at
        // status 10. An empty string means no buttons and no batch picker.
        int[] statuses = {0, 10, 20, 30, 40, 50, -10};
        String[] buyer = {"confirm", "confirm+批次", "", "", "confirm", "", ""};
        String[] seller = {"拒绝退货/审核通过", "", "确认收货", "确认退款", "", "", ""};
        login(1, "store01", "123456");
        for (int i = 0; i < statuses.length; i++) {
            assertEquals("buyer at " + statuses[i], buyer[i], actions(RetreatDetailActivity.class, R1, statuses[i]));
        }
        assertEquals("confirm", actions(RetreatDetailActivity.class, R2, 40));
        assertEquals("拒绝换货/审核通过", actions(OrderRetreatDetailActivity.class, S1, 0));
        assertEquals("确认发货+批次", actions(OrderRetreatDetailActivity.class, S2, 30));
        int asked = server.callCount("vast.order.retreat.get");
        // The sale return S1 is opened on the buyer's detail screen and fetched. Three seconds of
        // clock then pass before the screen must be finishing.
        RetreatDetailActivity denied = open(RetreatDetailActivity.class, S1); // a sale return is not the buyer's own
        waitForCalls("vast.order.retreat.get", asked + 1);
        passTime(3000);
        assertTrue(denied.isFinishing());
        login(2, "supplier01", "123456");
        for (int i = 0; i < statuses.length; i++) {
            assertEquals("seller at " + statuses[i], seller[i], actions(SupplierRetreatDetailActivity.class, R1, statuses[i]));
        }
        assertEquals("拒绝换货/审核通过", actions(SupplierRetreatDetailActivity.class, R2, 0));
        assertEquals("确认发货+批次", actions(SupplierRetreatDetailActivity.class, R2, 30));
    }

    private static RetreatBiz biz() {
        return RetreatBiz.getInstance(app());
    }

    /** One call through RetreatBiz as the store (flag 1) or the supplier (2): its result or the refusal. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T call(int flag, Consumer<MyResponseListener> call) throws Exception {
        // Logs in only when the side changes: call(1, …) twice and then call(2, …) logs in once
        // more. The flag picks the store or supplier account.
        if (flag != mFlag) login(mFlag = flag, flag == 2 ? "supplier01" : "store01", "123456");
        // The anonymous listener can only write to an effectively final holder. Success data and
        // error strings share the slot, so a refusal comes back as its message and is compared as
        // a String.
        final Object[] out = new Object[1];
        call.accept(new MyResponseListener() {
            public void onResponse(Object data) {
                out[0] = data;
            }

            public void onError(String error) {
                out[0] = error;
            }
        });
        waitUntil("the answer", () -> out[0] != null);
        return (T) out[0];
    }

    private Retreat fetch(int flag, boolean buyer, String odd) throws Exception {
        return call(flag, l -> biz().requestRetreatDetail(buyer, odd, l));
    }

    private static Logistic logistic() {
        Logistic logistic = new Logistic();
        logistic.Id = 2;
        return logistic;
    }

    /** Chooses batches of the (only) item: the n-th offered batch gets the n-th count. */
    private static Retreat choose(Retreat r, int... counts) {
        RetreatItem item = r.RetreatItems.get(0);
        // SelectedBatchs is made the same list as Batchs, so the counts set on Batchs become the
        // selection. Batches beyond the given counts keep their counts, and repeated calls on one
        // Retreat overwrite the earlier counts.
        item.SelectedBatchs = item.Batchs;
        for (int i = 0; i < counts.length; i++) item.Batchs.get(i).BatchCount = counts[i];
        return r;
    }

    @Test
    public void batchChoiceStaysWithinStockAndMakesUpTheQuantity() throws Exception {
        login(mFlag = 1, "store01", "123456");
        RetreatDetailActivity detail = open(RetreatDetailActivity.class, R2);
        waitForCalls("vast.order.retreat.get", 1);
        click(detail, "选择批次号");
        // The dialog shows one row per offered batch. A count of 1 alone misses the total of 2, a
        // count of 2 on the second batch exceeds the 1 it allows, and 1 plus 1 is accepted.
        ViewGroup rows = (ViewGroup) dialog().findViewById(R.id.layout_batchs);
        EditText first = (EditText) rows.getChildAt(0).findViewById(R.id.et_count);
        EditText second = (EditText) rows.getChildAt(1).findViewById(R.id.et_count);
        first.setText("1");
        click(dialog(), "确定");
        assertEquals("批次数量合计须为2", ShadowToast.getTextOfLatestToast());
        second.setText("2");
        click(dialog(), "确定");
        assertEquals("批次B20261125最多可选1", ShadowToast.getTextOfLatestToast());
        second.setText("1");
        click(dialog(), "确定");
        assertTrue(texts(detail).contains("批次：B20261120×1，B20261125×1"));

        Retreat r = fetch(1, true, R2);
        // The same fetched r is reused. choose(r, 0, 2) asks more than the second batch holds, and
        // choose(r, 1, 0) totals less than the 2 the item needs; both are refused.
        assertEquals("批次B20261125数量不足", call(1, l -> biz().sendRetreat(true, choose(r, 0, 2), 0, logistic(), "SF1", "文三路1号", l)));
        assertEquals("请为天然饮用水选择2件的批次", call(1, l -> biz().sendRetreat(true, choose(r, 1, 0), 0, logistic(), "SF1", "文三路1号", l)));
        // Neither refusal changes R2's status on the server.
        assertEquals(10, status(R2));
        Retreat exchange = fetch(2, false, R4);
        assertEquals("确认发货成功", call(2, l -> biz().sendRetreat(false, choose(exchange, 0, 1), 2, logistic(), "SF2", "", l)));
        // With R2 set to status 30 on the server, the supplier's fetch of it offers a single batch
        // for the item.
        row(R2).addProperty("Status", 30);
        assertEquals(1, fetch(2, false, R2).RetreatItems.get(0).Batchs.size());
    }
}
