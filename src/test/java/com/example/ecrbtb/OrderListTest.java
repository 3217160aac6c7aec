/*
 * Robolectric tests that drive the store, supplier and sale order screens against a test server,
 * then check both the server's rows and the re-rendered list rows. The helpers render a list row
 * by creating and binding a view holder through the adapter directly. They find an order's footer
 * as the Order entity with that Id in the adapter data, and its header by walking back to the
 * nearest item of type 0. Each test logs in, opens a screen, waits for named API calls, taps
 * buttons or dialogs, and asserts on status, pay status, payables, causes or stock. Call counts
 * add up within a test, so every waitForCalls target is one more than the count that test has
 * already reached.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.AboutActivity;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;
import com.example.ecrbtb.mvp.order_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 store orders, J25 supplier orders, J26 sale orders, and the order rules they rest on. */
public class OrderListTest extends AppTest {

    /**
     * Reads the server's current Order row, so a read made after a wait sees whatever the awaited
     * call changed.
     */
    private JsonObject order(int id) {
        return server.row("Order", "Id", id);
    }

    private int status(int id) {
        return order(id).get("Status").getAsInt();
    }

    /**
     * Checks each part as a substring and uses the whole shown text as the failure message; with
     * no parts it checks nothing.
     */
    private static void has(String shown, String... parts) {
        for (String part : parts) assertTrue(shown, shown.contains(part));
    }

    /** A row of the list, bound by its adapter. */
    private static View row(RecyclerView rv, int position) {
        // A fresh holder is created and bound on each call, so the view reflects the adapter data
        // at that position now, not a view laid out on screen; a position of -1 from footerAt is
        // passed straight to the adapter.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    @SuppressWarnings("unchecked")
    private static List<MultiItemEntity> data(RecyclerView rv) {
        // The cast assumes a BaseQuickAdapter; the list it returns is the adapter's own data, so
        // it changes after each reload.
        return ((BaseQuickAdapter<MultiItemEntity, ?>) rv.getAdapter()).getData();
    }

    private static int footerAt(RecyclerView rv, int id) {
        List<MultiItemEntity> data = data(rv);
        // The data mixes headers, OrderItem rows and Order entities; the Order entity itself is
        // the footer row, so its index is the footer position. Gives -1 if the order is not listed
        // under the current tab.
        for (int i = 0; i < data.size(); i++) if (data.get(i) instanceof Order && ((Order) data.get(i)).Id == id) return i;
        return -1;
    }

    private static View footer(RecyclerView rv, int id) {
        return row(rv, footerAt(rv, id));
    }

    /** Header and footer texts of an order (number, state, amount, buttons). */
    private static String texts(RecyclerView rv, int id) {
        // Steps back from the footer to the first type-0 item, the order's header; for example,
        // with header, item and footer per order, a footer at 5 leads back to a header at 3.
        int head = footerAt(rv, id);
        while (data(rv).get(head).getItemType() != 0) head--;
        return texts(row(rv, head)) + " | " + texts(footer(rv, id));
    }

    /** The visible buttons of an order's footer. */
    private static String buttons(RecyclerView rv, int id) {
        ViewGroup bar = footer(rv, id).findViewById(R.id.layout_order_btn);
        // A hidden bar yields "", so an expectation of "" means no buttons are shown; separators
        // become spaces, so "A | B" compares as "A B".
        return bar.getVisibility() == View.VISIBLE ? texts(bar).replace(" | ", " ") : "";
    }

    /** Taps an item row of the order (opens its detail). */
    private static void openItem(RecyclerView rv, int id) {
        List<MultiItemEntity> data = data(rv);
        for (int i = 0; i < data.size(); i++) {
            // Every item row of the order is clicked, so an order with several items opens its
            // detail several times; the tests that use this take the next activity started.
            if (data.get(i) instanceof OrderItem && ((OrderItem) data.get(i)).order.Id == id) click(row(rv, i), R.id.item_view);
        }
    }

    private static String tabs(TabLayout tabs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(tabs.getTabAt(i).getText()).append(' ');
        // Tab texts are joined with single spaces and trimmed, so the string can be compared whole
        // or searched for a run of tabs.
        return sb.toString().trim();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static void click(Activity activity, int id) {
        // Searches the activity's whole decor view, so the id must be unique on that screen.
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the visible view showing exactly this text. */
    private static boolean clickText(View view, String text) {
        // Depth-first, the first match in child order wins; the result is performClick's own
        // return value, true only when the view had a click listener.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static View dialog() {
        // Idling first lets the dialog opened by the previous click be shown before the latest one
        // is taken; only the most recent dialog is reachable.
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void setText(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** What a Biz call answers (the success text or the error). */
    private String answer(Consumer<MyResponseListener<String>> call) throws Exception {
        // A one-slot array lets the anonymous listener store the result; success and error land in
        // the same slot, so callers compare a single string, and the wait ends once either arrives
        // with a non-null value.
        String[] result = new String[1];
        call.accept(new MyResponseListener<String>() {
            public void onResponse(String data) { result[0] = data; }
            public void onError(String error) { result[0] = error; }
        });
        waitUntil("the answer", () -> result[0] != null);
        return result[0];
    }

    private <T extends Activity> T openLink(String path, Class<T> screen) throws Exception {
        // Opens the path as a web link from AboutActivity, which checks that the link is routed to
        // the expected native screen rather than a page.
        AboutActivity host = launch(AboutActivity.class);
        host.startWebUrlOrActivity(Constants.BASE_URL + path);
        return next(host, screen);
    }

    /** J14: the store's orders from the order-list link; confirm receipt, buy again; commit a pending order with another recipient. */
    @Test
    public void storeOrders() throws Exception {
        login(1, "store01", "123456");
        OrderListActivity list = openLink("WebStore/Supplier/OrderList.aspx", OrderListActivity.class);
        // The tab counts and the order page are separate requests, and both must arrive before the
        // tabs and rows are read.
        waitForCalls("vast.order.trade.count", 1);
        waitForCalls("vast.order.order.oneselforder", 1);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        has(tabs(list.findViewById(R.id.tab_status)), "全部订单(9) 待付款(3) 待发货(2) 待收货(1)");
        has(texts(rv, 2), "待收货", "确认收货");

        // Confirming receipt on order 2 takes it from its current status to 7, after which the
        // footer offers the buy-again button instead.
        click(footer(rv, 2), R.id.btn_receive);
        click(dialog(), R.id.btn_confirm);
        waitForCalls("vast.order.order.oneselforder", 2);
        assertEquals(7, status(2));
        has(texts(rv, 2), "已完成", "再次购买");
        click(footer(rv, 2), R.id.btn_buy_again);
        waitForCalls("vast.order.trade.againbuy", 1);
        assertEquals("加入进货车成功", ShadowToast.getTextOfLatestToast());
        // Buy again should leave two cart rows for store 1.
        assertEquals(2, server.rows("Cart", "StoreId", 1).size());

        // A second address is stored before the detail opens, so the address list fetched later
        // has two entries; child 1 below picks this new one.
        server.insert("Address", new JsonParser().parse("{StoreId:1,Name:'李四',Mobile:'13900000009',Province:'浙江省',"
                + "City:'宁波市',Area:'海曙区',Address:'中山路9号',IsDefault:0}").getAsJsonObject());
        openItem(rv, 4);
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        waitForCalls("vast.order.trade.get", 1);
        has(texts(detail), "待提交");
        click(detail, R.id.btn_edit_recipient);
        waitForCalls("vast.store.address.list", 1);
        ((ViewGroup) dialog().findViewById(R.id.ll_items)).getChildAt(1).performClick();
        click(detail, R.id.btn_commit_order);
        click(dialog(), R.id.btn_confirm);
        waitForCalls("vast.order.trade.get", 2);
        // Committing moves order 4 to status 5 and writes the chosen address into ReceiveAddress
        // as province, city, area and street joined without spaces.
        assertEquals(5, status(4));
        assertEquals("浙江省宁波市海曙区中山路9号", order(4).get("ReceiveAddress").getAsString());
        has(texts(detail), "李四");
        assertTrue(!texts(detail).contains("待提交"));
    }

    /** J25: the supplier's orders from the supplier home; book a transfer, after which the order can be shipped; its detail. */
    @Test
    public void supplierOrders() throws Exception {
        login(2, "supplier01", "123456");
        SupplierMainActivity main = launch(SupplierMainActivity.class);
        GridView grid = main.findViewById(R.id.gridview);
        // Grid position 2 is the entry that opens the supplier order list.
        grid.getAdapter().getView(2, null, grid).performClick();
        SupplierOrderListActivity list = next(main, SupplierOrderListActivity.class);
        waitForCalls("vast.supplier.order.list", 1);
        // The counts arrive after the first list call, so the test waits until a tab text holds a
        // "(" before comparing all tabs.
        waitUntil("the counts", () -> tabs(list.findViewById(R.id.status_tab)).contains("("));
        assertEquals("全部订单(9) 待付款(3) 待发货(1) 待收货(1) 已完成(3) 已作废(1) 线下未支付订单(1)", tabs(list.findViewById(R.id.status_tab)));
        RecyclerView rv = list.findViewById(R.id.rv_content);
        assertEquals("入账", buttons(rv, 5));

        // Booking the transfer on order 5 sets PayStatus to 1, and the footer then offers shipping
        // instead.
        click(footer(rv, 5), R.id.btn_account);
        assertTrue(clickText(dialog(), "确定"));
        waitForCalls("vast.supplier.order.list", 2);
        assertEquals(1, order(5).get("PayStatus").getAsInt());
        assertEquals("确认入账成功", ShadowToast.getTextOfLatestToast());
        has(texts(rv, 5), "待打印");
        assertEquals("订单发货", buttons(rv, 5));
        openItem(rv, 5);
        // The supplier's order detail is the saleorder_list OrderDetailActivity, not the
        // order_list one used by the store.
        Activity detail = next(list, com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity.class);
        waitForCalls("vast.order.trade.get", 1);
        has(texts(detail), "待打印", "已付款", "转账汇款", "天然饮用水");
    }

    /** J26: the store's sale orders from the link; the detail of a shipped order; ship a cash-on-delivery order (still to collect). */
    @Test
    public void saleOrders() throws Exception {
        login(1, "store01", "123456");
        SaleOrderListActivity list = openLink("WebStore/Order/List.aspx", SaleOrderListActivity.class);
        waitForCalls("vast.order.order.page", 1);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        assertEquals(9, data(rv).size()); // 3 orders of one item each: header, item, footer
        has(texts(rv, 9), "待发货");
        assertEquals("订单发货 确认收款", buttons(rv, 9));

        openItem(rv, 10);
        com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity detail = next(list, com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity.class);
        waitForCalls("vast.order.trade.invoiceinfo", 1);
        waitForCalls("vast.order.trade.get", 1);
        ((TabLayout) detail.findViewById(R.id.order_tab)).getTabAt(1).select();
        waitForCalls("vast.order.trade.receiverefundinfo", 1);
        has(texts(detail), "待收货", "王五", "已付款", "增值税发票", "城东便利店有限公司", "WX202612070001", "暂无退款信息");

        // Shipping order 9 from the sale list moves it to status 6 and closes the delivery screen,
        // leaving only the collect-payment button.
        click(footer(rv, 9), R.id.btn_delivery);
        OrderDeliveryActivity delivery = next(list, OrderDeliveryActivity.class);
        waitForCalls("vast.order.sendgoods.get", 1);
        setText(delivery.getWindow().getDecorView(), R.id.et_logistics_name, "顺丰速运");
        setText(delivery.getWindow().getDecorView(), R.id.et_logistics_odd, "SF100000009");
        click(delivery, R.id.btn_commit);
        waitForCalls("vast.order.order.page", 2);
        assertEquals(6, status(9));
        assertTrue(delivery.isFinishing());
        has(texts(rv, 9), "待收货");
        assertEquals("确认收款", buttons(rv, 9));
    }

    /** Selects every tab: the orders listed under it are as many as its count says. */
    private void eachTabListsItsCount(TabLayout tabs, RecyclerView rv, String method) throws Exception {
        // Tabs are visited from last to first so that the first selection is a change; selecting
        // an already selected tab fires only a reselect. The call count is read before selecting
        // so the wait targets exactly the load that selection starts.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            int calls = server.callCount(method);
            tabs.getTabAt(i).select();
            waitForCalls(method, calls + 1);
            String label = tabs.getTabAt(i).getText().toString();
            int listed = 0;
            for (MultiItemEntity e : data(rv)) if (e.getItemType() == 0) listed++;
            // Headers (type 0) are counted as orders; a label such as "X(3)" gives 3 through the
            // regex on its parenthesised digits, and a label without "(" must list none.
            assertEquals(label, label.contains("(") ? Integer.parseInt(label.replaceAll(".*\\((\\d+)\\)", "$1")) : 0, listed);
        }
    }

    /** Store side: the state label and buttons of each status/pay status, the orders under each tab, refused steps. */
    @Test
    public void storeOrderStates() throws Exception {
        login(1, "store01", "123456");
        OrderListActivity list = launch(OrderListActivity.class);
        waitForCalls("vast.order.order.oneselforder", 1);
        waitForCalls("vast.order.trade.count", 1);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Each entry is an order Id, a state label it must show and its exact button text; orders
        // 5 and 6 show the same state label but no buttons.
        String[][] expected = {{"1", "待付款", "去付款"}, {"4", "待提交", "取消订单"}, {"5", "待发货", ""}, {"6", "待发货", ""},
                {"2", "待收货", "确认收货"}, {"3", "已完成", "再次购买"}, {"7", "已作废", "再次购买"}};
        for (String[] e : expected) {
            has(texts(rv, Integer.parseInt(e[0])), e[1]);
            assertEquals(e[0], e[2], buttons(rv, Integer.parseInt(e[0])));
        }
        eachTabListsItsCount(list.findViewById(R.id.tab_status), rv, "vast.order.order.oneselforder");

        // The Biz is called directly, bypassing the buttons, to check that the server refuses
        // cancelling order 2 and confirming receipt of order 6; the status checks after show that
        // neither refused call changed a row.
        OrderListBiz biz = OrderListBiz.getInstance(app());
        assertEquals("取消订单失败", answer(l -> biz.cancelOrder(2, "现在不想购买", "", l)));
        assertEquals("确认失败", answer(l -> biz.requestConfirmReceive(order(6).get("OddNumber").getAsString(), l)));
        assertEquals(6, status(2));
        assertEquals(5, status(6));
    }

    /**
     * Logs in as the supplier and returns only once both the list and the tab counts have loaded.
     */
    private SupplierOrderListActivity supplierList() throws Exception {
        login(2, "supplier01", "123456");
        SupplierOrderListActivity list = launch(SupplierOrderListActivity.class);
        waitForCalls("vast.supplier.order.list", 1);
        waitUntil("the counts", () -> tabs(list.findViewById(R.id.status_tab)).contains("("));
        return list;
    }

    /** Supplier side: the buttons of each status/pay status, confirm receipt, the tabs (SQL conditions) against their counts. */
    @Test
    public void supplierOrderStates() throws Exception {
        SupplierOrderListActivity list = supplierList();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Expected button text per order Id on the supplier side; a completed or voided order
        // shows none.
        String[][] expected = {{"1", "取消订单 调整价格 确认收款"}, {"4", "取消订单 调整价格"}, {"5", "入账"},
                {"6", "取消订单 调整价格 订单发货 确认收款"}, {"2", "确认收货"}, {"3", ""}, {"7", ""}};
        for (String[] e : expected) assertEquals(e[0], e[1], buttons(rv, Integer.parseInt(e[0])));
        has(texts(rv, 6) + texts(rv, 2) + texts(rv, 7), "待发货", "待收货", "已作废");

        // The supplier confirms receipt of order 2, moving it to status 7, after which its footer
        // has no buttons.
        click(footer(rv, 2), R.id.btn_receiving);
        assertTrue(clickText(dialog(), "确定"));
        waitForCalls("vast.supplier.order.list", 2);
        assertEquals(7, status(2));
        assertEquals("", buttons(rv, 2));
        eachTabListsItsCount(list.findViewById(R.id.status_tab), rv, "vast.supplier.order.list");
    }

    private View adjustDialog(RecyclerView rv, int id) throws Exception {
        // The call count is taken before the click, so the helper works for any number of openings
        // within one test.
        int calls = server.callCount("vast.order.adjust.init");
        click(footer(rv, id), R.id.btn_adjust_price);
        waitForCalls("vast.order.adjust.init", calls + 1);
        return dialog();
    }

    private static void confirm(View dialog, String price, String reason) {
        setText(dialog, R.id.et_spread_price, price);
        setText(dialog, R.id.et_reason, reason);
        click(dialog, R.id.btn_confirm);
    }

    /** AdjustPriceDialog: waived freight needs an amount and a reason; the total is goods + adjustment (+ freight); once per order. */
    @Test
    public void priceAdjustment() throws Exception {
        RecyclerView rv = supplierList().findViewById(R.id.rv_content);
        // For order 1 the waive-freight box is checked and locked, so freight plays no part in its
        // total.
        View d = adjustDialog(rv, 1);
        CheckBox free = d.findViewById(R.id.ck_freight);
        assertTrue(free.isChecked() && !free.isEnabled());
        confirm(d, "", "");
        assertEquals("请输入调整价格", ShadowToast.getTextOfLatestToast());
        confirm(d, "-6", "");
        assertEquals("请输入调整原因", ShadowToast.getTextOfLatestToast());
        // With freight waived, the total is goods plus the adjustment, so -6 leading to 90 traces
        // back to goods of 96.
        confirm(d, "-6", "老客户优惠");
        waitForCalls("vast.supplier.order.list", 2);
        assertEquals(90.0, order(1).get("Payables").getAsDouble(), 0.001);
        has(texts(rv, 1), "¥90.00");

        confirm(adjustDialog(rv, 1), "-10", "再降");
        // The refusal is reported only by a toast after the server answers, so the test polls for
        // it; Payables remains 90.
        waitUntil("the refusal", () -> "只允许对订单调价一次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90.0, order(1).get("Payables").getAsDouble(), 0.001);

        d = adjustDialog(rv, 6);
        // For order 6 the dialog shows goods 144 and a payable of 154, which includes 10 freight;
        // an adjustment of +20 gives 144 + 20 + 10 = 174.
        has(texts(d), "¥144.00 | 应付金额 | ¥154.00(商品价+运费)");
        free = d.findViewById(R.id.ck_freight);
        assertTrue(!free.isChecked() && free.isEnabled());
        confirm(d, "20", "加急配送");
        waitForCalls("vast.supplier.order.list", 3);
        assertEquals(174.0, order(6).get("Payables").getAsDouble(), 0.001);
        assertEquals("加急配送", order(6).getAsJsonArray("Adjust").get(0).getAsJsonObject().get("Cause").getAsString());
    }

    private static void cancelWith(RecyclerView rv, int id, int reason) {
        // The reason id is a radio button in the cancel dialog; dialog() is fetched again for each
        // step, so it must still be the latest dialog.
        click(footer(rv, id), R.id.btn_cancel);
        click(dialog(), reason);
        click(dialog(), R.id.btn_confirm);
    }

    /** OrderCancelDialog: "其它原因" needs a text; the chosen reason is kept on the cancelled order (store and sale lists). */
    @Test
    public void cancelReasons() throws Exception {
        login(1, "store01", "123456");
        OrderListActivity list = launch(OrderListActivity.class);
        waitForCalls("vast.order.order.oneselforder", 1);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // "Other reason" with no text is stopped by a toast before any cancel call reaches the
        // server, and the dialog stays open for the text entered next.
        cancelWith(rv, 4, R.id.rb_other);
        assertEquals("请输入订单取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.callCount("vast.order.trade.cancel"));
        setText(dialog(), R.id.et_other, "地址填错了");
        click(dialog(), R.id.btn_confirm);
        waitForCalls("vast.order.order.oneselforder", 2);
        assertEquals(8, status(4));
        // The stored cause is the reason label, a full-width colon and the typed text; a preset
        // reason such as out of stock is stored as its label alone.
        assertEquals("其它原因：地址填错了", order(4).get("CancelCause").getAsString());
        has(texts(rv, 4), "已作废");
        assertEquals("再次购买", buttons(rv, 4));

        // The same store's sale list is used, where order 8 offers cancel and price adjustment and
        // ends with no buttons once voided.
        SaleOrderListActivity sale = launch(SaleOrderListActivity.class);
        waitForCalls("vast.order.order.page", 1);
        RecyclerView srv = sale.findViewById(R.id.rv_content);
        assertEquals("取消订单 调整价格", buttons(srv, 8));
        cancelWith(srv, 8, R.id.rb_outstock);
        waitForCalls("vast.order.order.page", 2);
        assertEquals("卖家缺货", order(8).get("CancelCause").getAsString());
        has(texts(srv, 8), "已作废");
        assertEquals("", buttons(srv, 8));
    }

    private int stock(String batch) {
        return server.row("GoodsBatch", "BatchNumber", batch).get("Stock").getAsInt();
    }

    /** Changes the count of a product's batch (+/-): a count stops at what is left of the product and at the batch's stock. */
    private static void countBatch(RecyclerView rv, int product, int batch, int button) {
        // product is the row position in the delivery list, and batch is the child index inside
        // that row's batch layout, in the order the batches are listed.
        ViewGroup batches = row(rv, product).findViewById(R.id.layout_selectbatch);
        batches.getChildAt(batch).findViewById(button).performClick();
    }

    /** Delivery by batches: counts are required, bounded by quantity and stock; a part shipment leaves 部分发货; the server checks quantities. */
    @Test
    public void deliveryByBatches() throws Exception {
        SupplierOrderListActivity list = supplierList();
        click(footer(list.findViewById(R.id.rv_content), 6), R.id.btn_delivery);
        OrderDeliveryActivity delivery = next(list, OrderDeliveryActivity.class);
        waitForCalls("vast.order.sendgoods.get", 1);
        RecyclerView rv = delivery.findViewById(R.id.rv_product);
        setText(delivery.getWindow().getDecorView(), R.id.et_logistics_name, "中通快递");
        setText(delivery.getWindow().getDecorView(), R.id.et_logistics_odd, "ZT200000006");
        // Committing before any batch is chosen is refused by a toast without a server call.
        click(delivery, R.id.btn_commit);
        assertEquals("请选择批次号并填写发货数量", ShadowToast.getTextOfLatestToast());

        for (int product = 0; product < 2; product++) {
            click(row(rv, product), R.id.btn_selectbatch);
            // Each product loads its batches with its own call, so the expected count is product +
            // 1.
            waitForCalls("vast.mall.goods.batchs", product + 1);
        }
        has(texts(row(rv, 0)), "B20261201 | 库存：50 | 发货数量", "B20261115 | 库存：1");
        // Product 0's second batch (stock 1) takes two adds but is held at 1, and its first batch
        // reaches 3, so the total of 4 is refused. One minus leaves 1 + 2, which the server
        // accepts, and the stocks drop from 1 to 0 and from 50 to 48.
        for (int[] c : new int[][]{{0, 1}, {0, 1}, {0, 0}, {0, 0}, {0, 0}, {1, 0}}) countBatch(rv, c[0], c[1], R.id.btn_count_add);
        click(delivery, R.id.btn_commit);
        assertEquals("批次发货数量不能大于商品数量", ShadowToast.getTextOfLatestToast());
        countBatch(rv, 0, 0, R.id.btn_count_minus);
        click(delivery, R.id.btn_commit);
        waitForCalls("vast.supplier.order.list", 2);
        assertTrue(delivery.isFinishing());
        // Status 10 is the part-shipped state, since product 1 shipped only one unit through its
        // first batch.
        assertEquals(10, status(6));
        assertEquals("0 48 19", stock("B20261115") + " " + stock("B20261201") + " " + stock("B20261203"));
        has(texts(list.findViewById(R.id.rv_content), 6), "部分发货");

        DeliveryProduct bread = new DeliveryProduct();
        bread.OrderItemId = 2;
        bread.GoodsId = 1021;
        bread.Quantity = 2;
        Logistic logistic = new Logistic();
        logistic.Name = "中通快递";
        // Asks the server directly to ship 2 more of item 2, which already has 1 shipped; the
        // refusal leaves its shipped quantity at 1.
        assertEquals("确认发货失败", answer(l -> SupplierOrderListBiz.getInstance(app())
                .commitOrderDelivery(6, 0, 0, 1, Collections.singletonList(bread), logistic, "ZT2", l)));
        assertEquals(1, order(6).getAsJsonArray("Items").get(1).getAsJsonObject().get("SippingQuantity").getAsInt());
    }
}
