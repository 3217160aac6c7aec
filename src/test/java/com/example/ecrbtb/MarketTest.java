/*
 * Reaches the group-buy, pre-sale and panic-buy lists through web links routed by
 * WebActivityUtils, then follows each to its detail, confirmation and order screens, checking the
 * shown text and the rows the server stores. link and detail open a screen and wait until the
 * server has seen one more call of that screen's first request. list lays a RecyclerView out so
 * that its rows exist as children. Several tests change server rows before opening a screen,
 * because a screen reads its data only once, when it loads; settle goes past the screens to show
 * the server's own refusals.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderDetailActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.server.MallServer;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.WebActivityUtils;
import com.google.gson.JsonObject;
import com.lnyp.imgbrowse.ImageBrowseActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16 group buy, J17 pre-sale, J18 panic buy from their web links, and the rules under them. */
public class MarketTest extends AppTest {

    private MainActivity home() throws Exception {
        return storeMain();
    }

    /** Logged in with the core config (invoice rates) loaded, as the home page loads it. */
    private void store() throws Exception {
        login(1, "store01", "123456");
        // The service is started here because these tests open the confirmation screen without the
        // home page, and the wait makes sure the invoice rates exist before any tax is computed.
        GetCoreConfigService.startActionGetCoreConfig(app());
        waitUntil("the core config", () -> app().getCoreConfig() != null);
    }

    private <T extends Activity> T link(MainActivity main, String path, Class<T> screen, String method) throws Exception {
        // The count is taken before the link is followed so that the wait below matches this
        // screen's call. For example, with 2 earlier calls it waits for the 3rd.
        int calls = server.callCount(method);
        new WebActivityUtils(main).handelWebUrl("http://m.mall.example/" + path);
        T activity = next(main, screen);
        waitForCalls(method, calls + 1);
        return activity;
    }

    /** A detail screen opened as the lists open it. */
    private <T extends Activity> T detail(Class<T> screen, int groupId) throws Exception {
        // Rebuilds the extra the list screens pass: the GroupBuy row parsed as a GroupProduct,
        // with its ProductName filled from the Product row that its ProductId points to.
        GroupProduct product = MallServer.GSON.fromJson(server.row("GroupBuy", "Id", groupId), GroupProduct.class);
        product.ProductName = server.row("Product", "Id", product.ProductId).get("ProductName").getAsString();
        int params = server.callCount("vast.market.group.params");
        T activity = launch(screen, new Intent(app(), screen).putExtra("product_data", product));
        waitForCalls("vast.market.group.params", params + 1);
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = (RecyclerView) activity.findViewById(id);
        // Measures at an exact width of 1080 and a height of at most 8000, then lays out, so that
        // the visible rows are bound as child views that getChildAt and the text checks can reach.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    private static int count(Activity activity) {
        // Counts the adapter's data, which includes rows that are not laid out, unlike the
        // children of the view.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter()).getData().size();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Runs what the click posted, such as a started screen, a dialog or a toast.
        idle();
    }

    private static String opened(Activity from, Class<?> screen, String extra) {
        // Takes, and so consumes, the next intent the screen started, then returns the named extra
        // as a string; a list extra reads as "[...]".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return String.valueOf(intent.getExtras().get(extra));
    }

    @Test
    public void groupBuyFromItsLink() throws Exception {
        MainActivity main = home();
        GroupListActivity groups = link(main, "Market/Supplier/GroupList.aspx", GroupListActivity.class, "vast.market.group.page");
        RecyclerView rv = list(groups, R.id.rv_content);
        // Three list rows and the footer: one running, one that shows its start time because it
        // has not begun, and one sold out.
        assertEquals("手撕面包 | ¥28.00 | ¥36.00 | 已拼20箱 | 去拼团 | 每日坚果 | ¥75.00 | ¥89.00 | 01月01日 00:00开团 | 即将开始 | "
                + "天然饮用水 | ¥20.00 | ¥24.00 | 已抢光 | 没有更多数据了", texts(rv));
        click(rv.getChildAt(0).findViewById(R.id.tv_group_buy));
        GroupDetailActivity detail = next(groups, GroupDetailActivity.class);
        waitForCalls("vast.market.group.params", 1);
        assertTrue(texts(detail).contains("已拼20箱，再拼30箱，价格降至¥28.00 | 拼团价格 | ¥30.00 | 20箱以上 | ¥28.00 | 50箱以上"));
        assertTrue(texts(detail).contains("基本信息 | 品牌 | 优选"));
        // The first image of the banner opens the image browser with the product's picture list.
        click(((ViewGroup) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0));
        assertEquals("[http://www.mall.example/upload/p102.jpg]", opened(detail, ImageBrowseActivity.class, "images"));

        View plus = list(detail, R.id.rv_spec).getChildAt(0).findViewById(R.id.btn_count_add);
        // Two taps on the first spec's plus button give 3 boxes, as X3 below shows. Worked: 3 ×
        // ¥30.00 = ¥90.00, 3% tax = ¥2.70, total ¥92.70, earnest 3 × ¥5.00 = ¥15.00, balance
        // ¥77.70.
        click(plus);
        click(plus);
        click(detail.findViewById(R.id.tv_group_buy));
        waitForCalls("vast.market.group.settlement", 1);
        GroupOrderActivity confirm = next(detail, GroupOrderActivity.class);
        waitForCalls("vast.order.paytype.list", 1);
        // The common-invoice button opens the invoice dialog, and the title entered there is
        // stored on the order.
        click(confirm.findViewById(R.id.btn_common));
        Dialog invoice = ShadowDialog.getLatestDialog();
        ((EditText) invoice.findViewById(R.id.et_rise)).setText("阳光便利店");
        click(invoice.findViewById(R.id.btn_confirm));
        assertTrue(texts(confirm).contains("原味 | ¥30.00\n含定金：¥5.00 | X3"));
        assertTrue(texts(confirm).contains("¥90.00 | 运费 | ¥0.00 | 税费 | ¥2.70 | 订单总额 | ¥92.70 | 定金 | ¥15.00 | 尾款 | ¥77.70"));
        click(confirm.findViewById(R.id.tv_commit));
        waitForCalls("vast.market.group.submit", 1);
        next(confirm, MerchantWebActivity.class);
        // The order submitted here is stored as row 4, and its invoice title and tax amount are
        // read back from it.
        JsonObject row = server.row("GroupOrder", "Id", 4);
        assertEquals("阳光便利店 2.7", row.getAsJsonObject("Invoice").get("InvTitle").getAsString() + " " + row.get("InvoiceAmount"));
        // The submit event reloads the detail: 23 joined, and the store's third order reaches the limit of 3.
        waitForCalls("vast.market.group.detail", 2);
        assertTrue(texts(detail).contains("已拼23箱，再拼27箱"));
        assertEquals("暂无购买权限", text(detail, R.id.tv_group_buy));

        GroupOrderListActivity orders = link(main, "WebStore/Supplier/GroupOrderList.aspx?flag=1", GroupOrderListActivity.class,
                "vast.market.grouporder.page");
        rv = list(orders, R.id.rv_content);
        // The list begins with this order, identified by the GroupNumber the server stored.
        assertTrue(texts(rv).startsWith("优选食品供应商 | 待付定金 | 拼团单号：" + row.get("GroupNumber").getAsString() + " | 手撕面包 | 原味"));
        click(rv.getChildAt(1).findViewById(R.id.item_view));
        GroupOrderDetailActivity info = next(orders, GroupOrderDetailActivity.class);
        waitForCalls("vast.market.grouporder.get", 1);
        assertTrue(texts(info).contains("张三 | 13800000001 | 浙江省杭州市西湖区文三路1号"));
        assertTrue(texts(info).contains("付款状态 | 未付定金"));
        assertTrue(texts(info).contains("订单金额 | ¥92.70 | 发票类型 | 普通发票 | 抬头类型 | 个人 | 发票抬头 | 阳光便利店"));
        assertTrue(texts(info).endsWith("应付金额： | ¥15.00 | 立即付款"));
    }

    @Test
    public void preSaleFromItsLink() throws Exception {
        MainActivity main = home();
        // The pre-sale list is loaded through the same paging method as the group-buy list.
        PreSaleListActivity sales = link(main, "Market/Supplier/PreSaleList.aspx", PreSaleListActivity.class, "vast.market.group.page");
        RecyclerView rv = list(sales, R.id.rv_content);
        assertTrue(texts(rv).startsWith("奶香苏打饼干 | ¥42.00 | ¥48.00 | 已售30箱 | 去抢购 | 天然饮用水"));
        click(rv.getChildAt(0).findViewById(R.id.tv_group_buy));
        PreSaleDetailActivity detail = next(sales, PreSaleDetailActivity.class);
        waitForCalls("vast.market.group.params", 1);
        assertTrue(texts(detail).contains("¥42.00 ~ ¥46.00 | 原价： | ¥48.00 | 定金： | ¥10.00 | 发货时间： | 付尾款后7天内发货"));
        ((EditText) list(detail, R.id.rv_rules).getChildAt(0).findViewById(R.id.et_count)).setText("20");
        // The typed count applies only after a delay, so time is advanced before the rules are
        // read again.
        passTime(600);
        // 20 reach the second price tier.
        assertTrue(texts(list(detail, R.id.rv_rules)).contains("¥42.00 | 5-19(箱)¥46.00\t\t≧20(箱)¥42.00\t\t | 20"));
        click(detail.findViewById(R.id.tv_pay));
        waitForCalls("vast.market.group.settlement", 1);
        GroupOrderActivity confirm = next(detail, GroupOrderActivity.class);
        waitForCalls("vast.order.paytype.list", 1);
        assertTrue(texts(confirm).startsWith("预售确认"));
        // 20 boxes at the ¥42.00 tier make ¥840.00, with an earnest of 20 × ¥10.00 = ¥200.00 and a
        // balance of ¥640.00.
        assertTrue(texts(confirm).contains("订单总额 | ¥840.00 | 定金 | ¥200.00 | 尾款 | ¥640.00 | 应付金额：¥200.00 | 提交预售"));
        click(confirm.findViewById(R.id.tv_commit));
        waitForCalls("vast.market.group.submit", 1);
        next(confirm, MerchantWebActivity.class);

        GroupOrderListActivity orders = link(main, "WebStore/Supplier/GroupOrderList.aspx?flag=2", GroupOrderListActivity.class,
                "vast.market.grouporder.page");
        // A pre-sale order number is YS followed by 12 digits, and the time is matched loosely
        // because it comes from when the order was submitted.
        assertTrue(texts(list(orders, R.id.rv_content)).matches("优选食品供应商 \\| 待付定金 \\| 预售单号：YS\\d{12} \\| 奶香苏打饼干 \\| 500g"
                + " \\| ¥42.00\n含定金：¥10.00 \\| X20 \\| [-\\d: ]+ \\| 取消预售 \\| 立即付款 \\| 没有更多数据了"));
    }

    @Test
    public void panicBuyFromItsLink() throws Exception {
        MainActivity main = home();
        PanicBuyListActivity panic = link(main, "Market/Supplier/PanicBuyList.aspx", PanicBuyListActivity.class, "vast.market.panicbuy.page");
        RecyclerView rv = list(panic, R.id.rv_content);
        // Running first, then upcoming; the ended one is not listed.
        waitUntil("the last page", () -> texts(list(panic, R.id.rv_content)).endsWith("没有更多数据了"));
        String shown = texts(rv);
        // The countdowns change every second, so only their shape is matched: days, then two-digit
        // hours, minutes and seconds.
        assertTrue(shown, shown.matches("每日坚果 \\| ¥79.00 \\| ¥89.00 \\| 距结束 \\d+天\\d\\d时\\d\\d分\\d\\d秒 \\| 去抢购 \\| "
                + "天然饮用水 \\| ¥19.90 \\| ¥24.00 \\| 距开始 \\d+天.* \\| 去抢购 \\| 没有更多数据了"));
        click(rv.getChildAt(0));
        // A panic-buy row opens the general product detail screen, not a group screen.
        DetailActivity detail = next(panic, DetailActivity.class);
        Product product = detail.getIntent().getParcelableExtra("product_data");
        // The extra carries the product (103) together with the discount type and discount id that
        // mark it as this panic buy.
        assertEquals(Arrays.asList(103, 2, 1), Arrays.asList(product.ProductId, product.DiscountType, product.DiscountId));
        waitUntil("the product's detail", () -> texts(detail).contains("[特价]25g*30 | ¥79.00"));
    }

    /**
     * Builds the order the confirmation screen receives directly, under the extra key "oder_data".
     * The weight of 3 is what the freight is computed from when the freight is not free.
     */
    private GroupOrderActivity confirm(int flag, int groupType, double amount, double earnest, boolean freeFreight) throws Exception {
        GroupOrder order = new GroupOrder();
        order.Flag = flag;
        order.GroupType = groupType;
        order.SupplierId = 1;
        order.TotalAmount = amount;
        order.TotalEarnest = earnest;
        order.TotalWeight = 3;
        order.IsFreeFreight = freeFreight;
        int calls = server.callCount("vast.order.paytype.list");
        GroupOrderActivity activity = launch(GroupOrderActivity.class, new Intent(app(), GroupOrderActivity.class).putExtra("oder_data", order));
        waitForCalls("vast.order.paytype.list", calls + 1);
        return activity;
    }

    private static String amounts(GroupOrderActivity activity) {
        String all = texts(activity);
        // Keeps the text from the goods-total label onwards, so the header does not enter the
        // comparison; the label must be present, or substring throws.
        return all.substring(all.indexOf("商品总额"));
    }

    @Test
    public void paymentAmountsOfGroupBuyAndPreSale() throws Exception {
        store();
        // Group buy: the earnest is paid first; an invoice's tax (3% common) adds to the total and to the balance.
        GroupOrderActivity group = confirm(1, 1, 200, 40, true);
        click(group.findViewById(R.id.btn_common));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals("商品总额 | ¥200.00 | 运费 | ¥0.00 | 税费 | ¥6.00 | 订单总额 | ¥206.00 | 定金 | ¥40.00 | 尾款 | ¥166.00"
                + " | 拼团未成功时，已付款项将原路退回 | 应付金额：¥40.00 | 提交拼团", amounts(group));
        // Choosing no invoice removes the tax again: total ¥200.00, balance ¥160.00.
        click(group.findViewById(R.id.btn_no_need));
        assertTrue(amounts(group).contains("税费 | ¥0.00 | 订单总额 | ¥200.00 | 定金 | ¥40.00 | 尾款 | ¥160.00"));
        // Pre-sale with earnest: the freight (10 for 3 kg) joins the total; the earnest is payable now.
        GroupOrderActivity earnest = confirm(2, 2, 230, 50, false);
        waitForCalls("vast.order.freight.get", 1);
        assertEquals("商品总额 | ¥230.00 | 运费 | ¥10.00 | 税费 | ¥0.00 | 订单总额 | ¥240.00 | 定金 | ¥50.00 | 尾款 | ¥190.00"
                + " | 应付金额：¥50.00 | 提交预售", amounts(earnest));
        // Full-payment pre-sale: no earnest, the whole total is payable.
        GroupOrderActivity full = confirm(2, 1, 220, 20, true);
        click(full.findViewById(R.id.btn_common));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals(View.GONE, full.findViewById(R.id.layout_earnest_retainage).getVisibility());
        assertTrue(amounts(full).startsWith("商品总额 | ¥220.00 | 运费 | ¥0.00 | 税费 | ¥6.60 | 订单总额 | ¥226.60 | 应付金额：¥226.60"));
    }

    @Test
    public void groupPriceFollowsTheJoinedQuantity() throws Exception {
        store();
        int[] joined = {15, 25, 60};
        // The tiers are 20 boxes at ¥30.00 and 50 at ¥28.00. At 15 joined, 5 more reach ¥30.00; at
        // 25, 25 more reach ¥28.00; at 60 the top tier applies.
        String[] info = {"已拼15箱，再拼5箱，享受拼团价¥30.00", "已拼25箱，再拼25箱，价格降至¥28.00", "已拼60箱，当前拼团价¥28.00"};
        GroupDetailActivity detail = null;
        for (int i = 0; i < joined.length; i++) {
            // Each pass changes the row before a new detail screen is opened, because the screen
            // reads it only when it loads.
            server.row("GroupBuy", "Id", 1).addProperty("JoinedQuantity", joined[i] - 12); // 12 more in the store's orders
            detail = detail(GroupDetailActivity.class, 1);
            assertEquals(info[i], text(detail, R.id.tv_group_info));
            assertEquals(i < 2 ? "¥30.00" : "¥28.00", text(detail, R.id.tv_group_price));
            RecyclerView rules = list(detail, R.id.rv_rules);
            for (int rule = 0; rule < 2; rule++) {
                // The current tier is drawn with white price text: rule 0 for 15 and 25 joined,
                // rule 1 for 60.
                boolean current = ((TextView) rules.getChildAt(rule).findViewById(R.id.tv_price)).getCurrentTextColor() == Color.WHITE;
                assertEquals(rule == (i < 2 ? 0 : 1), current);
            }
        }
        // The order is priced at the tier reached.
        click(list(detail, R.id.rv_spec).getChildAt(1).findViewById(R.id.btn_count_add));
        click(detail.findViewById(R.id.tv_group_buy));
        waitForCalls("vast.market.group.settlement", 1);
        // The screen from the last pass (60 joined) is used, so both boxes of the second spec are
        // priced at ¥28.00.
        assertTrue(texts(next(detail, GroupOrderActivity.class)).contains("红豆 | ¥28.00\n含定金：¥5.00 | X2"));
    }

    @Test
    public void groupStatesCountDownAndPaging() throws Exception {
        login(1, "store01", "123456");
        // 21 copies plus the 3 rows the list showed before give 24: a first page of 20 and a
        // second page of 4.
        for (int i = 0; i < 21; i++) {
            server.insert("GroupBuy", server.row("GroupBuy", "Id", 1).deepCopy());
        }
        GroupListActivity groups = launch(GroupListActivity.class);
        waitForCalls("vast.market.group.page", 1);
        assertEquals(20, count(groups));
        // Scrolling to the end and laying the list out again brings the last row into view, which
        // requests the next page.
        list(groups, R.id.rv_content).scrollToPosition(20);
        list(groups, R.id.rv_content);
        idle();
        waitForCalls("vast.market.group.page", 2);
        assertEquals(24, count(groups));
        // Running, not started (counting down to the start) and ended.
        GroupDetailActivity running = detail(GroupDetailActivity.class, 1);
        String left = text(running, R.id.tv_start_time);
        assertTrue(left.matches("剩余\\d+天\\d\\d时\\d\\d分\\d\\d秒结束"));
        // Two seconds of time must change the countdown text.
        passTime(2000);
        assertNotEquals(left, text(running, R.id.tv_start_time));
        assertEquals("立即购买", text(running, R.id.tv_group_buy));
        // Levels 10 and 11 do not admit the store's level 1.
        server.row("GroupBuy", "Id", 1).addProperty("LevelIds", "10,11");
        // A new detail screen is opened so that it reads the changed level list.
        assertEquals("暂无购买权限", text(detail(GroupDetailActivity.class, 1), R.id.tv_group_buy));
        GroupDetailActivity soon = detail(GroupDetailActivity.class, 2);
        assertTrue(text(soon, R.id.tv_start_time).matches("剩余\\d+天.*开团"));
        click(soon.findViewById(R.id.tv_group_buy));
        assertEquals("活动即将开始，敬请关注！", ShadowToast.getTextOfLatestToast());
        GroupDetailActivity ended = detail(GroupDetailActivity.class, 3);
        assertEquals("活动已结束 已结束", text(ended, R.id.tv_start_time) + " " + text(ended, R.id.tv_group_buy));
        click(ended.findViewById(R.id.tv_group_buy));
        assertEquals("活动已结束！", ShadowToast.getTextOfLatestToast());
        // None of the refused taps reached the settlement request.
        assertEquals(0, server.callCount("vast.market.group.settlement"));
    }

    @Test
    public void groupOrderStatesInTheList() throws Exception {
        login(1, "store01", "123456");
        // Flag 1 opens the group-buy orders, as flag=1 does in a link.
        GroupOrderListActivity orders = launch(GroupOrderListActivity.class, new Intent(app(), GroupOrderListActivity.class).putExtra("flag", 1));
        waitForCalls("vast.market.grouporder.page", 1);
        // Newest first: an open order (pay or cancel), a formed group awaiting its balance, a cancelled one.
        RecyclerView rv = list(orders, R.id.rv_content);
        waitUntil("the last page", () -> texts(list(orders, R.id.rv_content)).endsWith("没有更多数据了"));
        String shown = texts(rv);
        assertTrue(shown, shown.matches("(?s)\\S+ \\| 待付定金 \\| .*X2 \\| [-\\d: ]+ \\| 取消拼团 \\| 立即付款 \\| \\S+ \\| 拼团成功，待付尾款 \\| .*X10"
                + " \\| [-\\d: ]+ \\| \\S+ \\| 已取消 \\| .*X5 \\| [-\\d: ]+ \\| 没有更多数据了"));
        click(rv.getChildAt(2).findViewById(R.id.btn_payment));
        waitForCalls("vast.market.grouporder.pay", 1);
        // The pay address carries the order number with a suffix: -1 here, and -2 for the balance
        // payment below.
        assertEquals("https://m.mall.example/Pay/Cashier.aspx?data=PT202612150003-1", opened(orders, MerchantWebActivity.class, "merchant_url"));

        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tab_status);
        tabs.getTabAt(1).select(); // 待支付
        waitForCalls("vast.market.grouporder.page", 2);
        assertEquals(3, count(orders));
        click(list(orders, R.id.rv_content).getChildAt(2).findViewById(R.id.btn_cancel));
        // Confirming the dialog cancels the order on the server, where its Status becomes -1.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForCalls("vast.market.grouporder.page", 3);
        assertEquals(0, count(orders));
        assertEquals(-1, server.row("GroupOrder", "Id", 3).get("Status").getAsInt());
        tabs.getTabAt(3).select(); // 已失败
        waitForCalls("vast.market.grouporder.page", 4);
        assertEquals(6, count(orders));
        tabs.getTabAt(2).select(); // 已成功
        waitForCalls("vast.market.grouporder.page", 5);
        click(list(orders, R.id.rv_content).getChildAt(1).findViewById(R.id.item_view));
        GroupOrderDetailActivity detail = next(orders, GroupOrderDetailActivity.class);
        waitForCalls("vast.market.grouporder.get", 1);
        assertEquals("拼团成功，待付尾款", text(detail, R.id.tv_status));
        // A formed group shows the time left to pay the balance, and its button pays the balance
        // rather than the earnest.
        assertTrue(text(detail, R.id.tv_remaining_time).startsWith("支付尾款剩余时间"));
        assertTrue(texts(detail).endsWith("应付金额： | ¥250.00 | 支付尾款"));
        click(detail.findViewById(R.id.tv_payment));
        waitForCalls("vast.market.grouporder.pay", 2);
        assertTrue(opened(detail, MerchantWebActivity.class, "merchant_url").endsWith("data=PT202612050001-2"));
    }

    private String settle(int flag, int groupId, int goodsId, int quantity) throws Exception {
        GroupGoods goods = new GroupGoods();
        goods.Id = goodsId;
        goods.GoodsNumber = quantity;
        // The callback writes to an array element because an anonymous class may only capture
        // effectively final locals; null means no answer yet.
        final String[] answer = new String[1];
        GroupListBiz.getInstance(app()).commitGroupSettlement(flag, 1, groupId, 0, 1, Collections.singletonList(goods),
                new MyResponseListener<GroupOrder>() {
                    @Override
                    public void onResponse(GroupOrder order) {
                        // A success answer reads "ok " followed by the total, so a good quantity
                        // can be checked by its price.
                        answer[0] = "ok " + order.TotalAmount;
                    }

                    @Override
                    public void onError(String error) {
                        answer[0] = error;
                    }
                });
        // The biz call answers asynchronously, so the test waits until one of the two callbacks
        // has run.
        waitUntil("the settlement", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void quantitiesOutsideTheLimitsAreRefused() throws Exception {
        login(1, "store01", "123456");
        // The counter starts at the pre-sale's minimum of 5 and corrects a smaller number.
        PreSaleDetailActivity detail = detail(PreSaleDetailActivity.class, 4);
        click(list(detail, R.id.rv_rules).getChildAt(0).findViewById(R.id.btn_count_add));
        EditText count = (EditText) list(detail, R.id.rv_rules).getChildAt(0).findViewById(R.id.et_count);
        assertEquals("5", count.getText().toString());
        count.setText("3");
        // After the delay the typed 3 is set back to the minimum of 5, and a toast explains why.
        passTime(600);
        assertEquals("5", count.getText().toString());
        assertEquals("至少要购买5箱哦！", ShadowToast.getTextOfLatestToast());
        // The server refuses what the screens do not send: under the minimum, over the maximum, outside the time window.
        assertEquals("购买数量不能少于5", settle(2, 4, 1011, 3));
        assertEquals("购买数量不能多于100", settle(2, 4, 1011, 101));
        // Five boxes fall in the 5–19 tier at ¥46.00: 5 × 46 = 230.0.
        assertEquals("ok 230.0", settle(2, 4, 1011, 5));
        // Group 2 has not started and group 3 has ended, so the server refuses even quantities it
        // would otherwise accept.
        assertEquals("活动尚未开始", settle(1, 2, 1031, 1));
        assertEquals("活动已结束", settle(1, 3, 1041, 5));
    }
}
