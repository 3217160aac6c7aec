package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.arrears.adapter.ArrearsListAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.mvp.home.listener.JsHomeInterface;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.mvp.info_list.adapter.MessageInfoAdapter;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.merchant.fragment.MerchantPurchaseFragment;
import com.example.ecrbtb.mvp.merchant.fragment.MerchantSaleFragment;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;
import com.jaiky.imagespickers.ImageSelectorActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** J8 home tab, J19 merchant centre, J20 messages, J21 arrears, as store01 from the start. */
public class MerchantTest extends AppTest {
    private ActivityController<MainActivity> mMain;

    /** The snackbar manager is process-wide: one left showing by an earlier test would hold back this test's. */
    @Before
    public void freshSnackbars() throws Exception {
        java.lang.reflect.Field f = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in, runs the start and opens the store home (MainActivity) it leads to. */
    private MainActivity storeHome() throws Exception {
        login(1, "store01", "123456");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil("the home page loading", () -> texts(welcome).contains("主页加载中"));
        passTime(16000);
        mMain = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        waitForBottomBar();
        return mMain.get();
    }

    /** The android.webkit.WebView inside the X5 stand-in of a screen or fragment. */
    private static WebView web(View root) {
        return (WebView) ((ViewGroup) root.findViewById(R.id.web_view)).getChildAt(0);
    }

    /** The page's part: the user taps a link to url. */
    private static boolean tap(WebView web, String url) {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
        return handled;
    }

    /** The screen the given one started last (past permission requests), named by the end of its class name. */
    private static Intent started(Activity from, String screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue(screen + " expected, got " + intent, intent.getComponent().getClassName().endsWith(screen));
        return intent;
    }

    private static BottomBar bar(Activity main) {
        return (BottomBar) main.findViewById(R.id.bottom_bar);
    }

    private static Fragment tab(MainActivity main, Class<?> cls) {
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    private static Fragment page(Fragment merchant, Class<?> cls) {
        return merchant.getChildFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    /** Clicks the entry of a merchant tab grid with this name. */
    private static void open(Fragment page, String name) {
        GridView grid = (GridView) page.getView().findViewById(R.id.gridview);
        BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Merchant) adapter.getItem(i)).Name.equals(name)) {
                click(adapter.getView(i, null, grid));
            }
        }
    }

    /** A row of a list, laid out as on a tall screen. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap: the click, then what it posted (ButterKnife takes one click a frame). */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /** J8: the home page loads with the app's header and login cookie, its links open native screens and tabs. */
    @Test
    public void homeTab() throws Exception {
        MainActivity main = storeHome();
        WebView web = web(tab(main, FirstHomeFragment.class).getView());
        ShadowWebView page = shadowOf(web);
        String home = Constants.BASE_URL + "Supplier/Default.aspx?fkway=2";
        assertEquals(home, page.getLastLoadedUrl());
        assertEquals("android", page.getLastAdditionalHttpHeaders().get("ECR-APP"));
        String token = server.rows("Session", "ManagerId", 1).get(0).get("Token").getAsString();
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(Constants.BASE_URL).contains("StoreManagerTicket=" + token));

        page.getWebViewClient().onPageStarted(web, home, null);
        page.getWebViewClient().onPageFinished(web, home);
        JsHomeInterface js = (JsHomeInterface) page.getJavascriptInterface("JSInterface");
        js.setTitle("优选商城");
        idle();
        assertTrue(texts(main).startsWith("优选商城"));
        assertEquals(token, js.JsReturnBindingToken());
        js.productSearch("饼干");
        assertEquals("饼干", started(main, "ProductListActivity").getStringExtra("search"));

        assertTrue(tap(web, Constants.BASE_URL + "Supplier/Product/Product.aspx?pid=102&sid=1"));
        Intent detail = started(main, "DetailActivity");
        assertEquals(102, ((Product) detail.getParcelableExtra("product_data")).ProductId);
        assertTrue(tap(web, Constants.BASE_URL + "Supplier/Trade/Cart.aspx"));
        passTime(600);
        assertEquals(3, bar(main).getCurrentItemPosition());

        // a new login marks the tab for reloading: back on the home tab the page loads again, uncached
        login(1, "store01", "123456");
        click(bar(main).getItem(0));
        mMain.pause().resume();
        idle();
        assertEquals(home, page.getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
    }

    /** A bar from the server without 分类: each tab still opens its own page. */
    @Test
    public void barWithoutATabOpensEachTabsPage() throws Exception {
        server.table("FootBar").remove(1);
        MainActivity main = storeHome();
        click(bar(main).getItem(2));
        Fragment cart = tab(main, FirstShoppingFragment.class);
        assertTrue(cart != null && !cart.isHidden());
    }

    /** J19: the merchant tab's grids (credit, dealer, counts); an entry's web page and its pay bridge; signed out, login. */
    @Test
    public void merchantTab() throws Exception {
        MainActivity main = storeHome();
        click(bar(main).getItem(4));
        waitForCalls("vast.store.order.counts", 1);
        waitForCalls("vast.credit.account.get", 1);
        Fragment merchant = tab(main, FirstMerchantFragment.class);
        Fragment purchase = page(merchant, MerchantPurchaseFragment.class);
        assertTrue(texts(merchant.getView()).startsWith("阳光便利店"));
        String shown = texts(purchase.getView());
        assertTrue(shown, shown.contains("我的退换货 | 4") && shown.contains("采购授信"));
        ((ViewPager) merchant.getView().findViewById(R.id.vp_merchant)).setCurrentItem(1);
        waitForCalls("vast.distribution.dealer.get", 1);
        shown = texts(page(merchant, MerchantSaleFragment.class).getView());
        assertTrue(shown, shown.contains("返修/退换货 | 2") && shown.contains("经销中心"));

        open(purchase, "预存款");
        MerchantWebActivity recharge = launch(MerchantWebActivity.class, started(main, "MerchantWebActivity"));
        WebView web = web(recharge.getWindow().getDecorView());
        assertEquals(Constants.BASE_URL + "WebStore/Finance/Recharge.aspx", shadowOf(web).getLastLoadedUrl());
        assertTrue(tap(web, Constants.BASE_URL + "Pay/Cashier.aspx?recordToken=R1"));
        MerchantWebActivity cashier = next(recharge, MerchantWebActivity.class);
        bridge(cashier).alipay("{\"orderNumber\":\"CZ1\",\"payables\":\"100.00\",\"noticeUrl\":\"\",\"tragetUrl\":\"WebStore/Finance/Recharge.aspx\"}");
        snackbar(cashier, "支付已取消");

        UserBiz.getInstance(app()).exitStoreLogin();
        open(purchase, "采购订单");
        started(main, "LoginActivity");
    }

    private void snackbar(Activity screen, String text) throws Exception {
        waitUntil(text, () -> texts(screen).contains(text));
    }

    private static JsInterfaceListener bridge(Activity web) {
        return (JsInterfaceListener) shadowOf(web(web.getWindow().getDecorView())).getJavascriptInterface("JsInterface");
    }

    /** J20: the store's messages, newest first, unread marked; one opened is read and shown. */
    @Test
    public void messages() throws Exception {
        login(1, "store01", "123456");
        InfoListActivity info = launch(InfoListActivity.class);
        waitForCalls("vast.core.message.page", 1);
        RecyclerView list = (RecyclerView) info.findViewById(R.id.rv_content);
        row(list, 0);
        String shown = texts(info);
        assertTrue(shown, shown.indexOf("系统维护通知") < shown.indexOf("退货申请已受理") && shown.indexOf("订单已发货") < shown.indexOf("订单已完成"));
        assertEquals(3, count(shown, "未读"));
        click(row(list, 0));
        waitForCalls("vast.core.message.read", 1);
        assertEquals(1, server.row("Message", "Id", 3).get("IsRead").getAsInt());
        row(list, 0);
        assertEquals(2, count(texts(info), "未读"));
        MessageInfoActivity message = next(info, MessageInfoActivity.class);
        assertTrue(texts(message).contains("系统维护通知 | 2026-12-04 18:00 | 本周六凌晨2点至4点系统维护，期间暂停下单。"));
    }

    /** J21: arrears from the merchant tab: two owed orders chosen and repaid on the cashier page, the list updated. */
    @Test
    public void arrears() throws Exception {
        MainActivity main = storeHome();
        click(bar(main).getItem(4));
        waitForCalls("vast.credit.account.get", 1);
        open(page(tab(main, FirstMerchantFragment.class), MerchantPurchaseFragment.class), "欠款订单");
        ArrearsListActivity arrears = launch(ArrearsListActivity.class, started(main, "ArrearsListActivity"));
        waitForCalls("vast.order.arrears.page", 1);
        RecyclerView list = (RecyclerView) arrears.findViewById(R.id.rv_content);
        click(row(list, 0).findViewById(R.id.order_check));
        click(row(list, 1).findViewById(R.id.order_check));
        assertTrue(texts(arrears), texts(arrears).contains("订单编号：SO202611250022 | 下单时间：2026-11-25 15:30 | 应付金额：¥48.00"));
        assertTrue(texts(arrears).contains("合计：¥144.00"));
        click(arrears.findViewById(R.id.btn_repay));
        waitForCalls("vast.order.arrears.repay", 1);
        MerchantWebActivity cashier = next(arrears, MerchantWebActivity.class);
        WebView web = web(cashier.getWindow().getDecorView());
        // the cashier page takes the payment (billing, not in the stand-in: set here), then goes on to its result page
        JsonObject record = server.row("PayRecord", "RecordToken", shadowOf(web).getLastLoadedUrl().split("recordToken=")[1]);
        record.addProperty("Paid", 1);
        for (String id : record.get("OrderIds").getAsString().split(",")) {
            server.row("Order", "Id", id).addProperty("PayStatus", 1);
        }
        assertTrue(tap(web, Constants.BASE_URL + "Pay/Success.aspx?r=" + record.get("RecordToken").getAsString() + "|" + record.get("Amount").getAsDouble() + "|1"));
        waitForCalls("vast.order.arrears.page", 2);
        assertEquals(0, ((ArrearsListAdapter) list.getAdapter()).getData().size());
    }

    /** WebActivityUtils, through the home page's links: each family of links to its screen (and extras) or tab. */
    @Test
    public void linksRouteToScreensAndTabs() throws Exception {
        MainActivity main = storeHome();
        WebView web = web(tab(main, FirstHomeFragment.class).getView());
        Object[][] screens = {
                {"Supplier/Product/List.aspx?cid=11&search=%E9%A5%BC%E5%B9%B2", "ProductListActivity", "cid", 11, "search", "饼干"},
                {"Market/Supplier/PanicBuyList.aspx", "PanicBuyListActivity"},
                {"Market/Supplier/GroupList.aspx", "GroupListActivity"},
                {"Market/Supplier/PreSaleList.aspx", "PreSaleListActivity"},
                {"WebStore/Supplier/GroupOrderList.aspx?flag=2", "GroupOrderListActivity", "flag", 2},
                {"WebStore/Supplier/OrderList.aspx", ".OrderListActivity"},
                {"WebStore/Supplier/Retreat.aspx", ".RetreatListActivity"},
                {"WebStore/Order/List.aspx", "SaleOrderListActivity"},
                {"WebStore/Order/Retreat.aspx", "OrderRetreatListActivity"},
                {"WebStore/Credit/MyCredit.aspx", "MerchantWebActivity", "merchant_url", Constants.BASE_URL + "WebStore/Credit/MyCredit.aspx"}};
        for (Object[] link : screens) {
            assertTrue(tap(web, Constants.BASE_URL + link[0]));
            Intent intent = started(main, (String) link[1]);
            for (int i = 2; i < link.length; i += 2) {
                assertEquals(link[0].toString(), link[i + 1], intent.getExtras().get((String) link[i]));
            }
        }
        Object[][] tabs = {{"Supplier/Product/Category.aspx?cid=12", 1}, {"Supplier/Trade/OftenBuyList.aspx", 2},
                {"Supplier/Trade/Cart.aspx", 3}, {"WebStore/Main.aspx", 4}, {"Default2B.aspx?fkway=1", 0}};
        for (Object[] link : tabs) {
            assertTrue(tap(web, Constants.BASE_URL + link[0]));
            started(main, "MainActivity");
            passTime(600);
            assertEquals(link[0].toString(), link[1], bar(main).getCurrentItemPosition());
        }
        assertTrue(tap(web, Constants.BASE_URL + "Supplier/Default.aspx?fkway=2"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(tap(web, Constants.BASE_URL + "Passport/Login.aspx"));
        started(main, "LoginActivity");
        assertTrue(main.isFinishing());
    }

    /** Messages: paging, read and unread, and where each kind of message leads (store; the supplier from its home). */
    @Test
    public void messageStatesAndTargets() throws Exception {
        for (int i = 10; i < 31; i++) {
            com.google.gson.JsonObject m = server.row("Message", "Id", 4).deepCopy();
            m.addProperty("Title", "旧消息" + i);
            m.addProperty("AddTime", "2026-11-" + i + " 08:00:00");
            server.insert("Message", m);
        }
        login(1, "store01", "123456");
        InfoListActivity info = launch(InfoListActivity.class);
        waitForCalls("vast.core.message.page", 1);
        RecyclerView list = (RecyclerView) info.findViewById(R.id.rv_content);
        MessageInfoAdapter adapter = (MessageInfoAdapter) list.getAdapter();
        assertEquals(20, adapter.getData().size());
        row(list, 19);
        waitForCalls("vast.core.message.page", 2);
        assertEquals(25, adapter.getData().size());
        click(row(list, 3));
        Intent order = started(info, "order_list.OrderDetailActivity");
        assertEquals("SO202612010003", ((Order) order.getParcelableExtra("oder_data")).OddNumber);
        click(row(list, 1));
        Intent retreat = started(info, "RetreatDetailActivity");
        assertEquals("RT202612050001", ((Retreat) retreat.getParcelableExtra("retreat_data")).OddNumber);

        login(2, "supplier01", "123456");
        SupplierMainActivity home = launch(SupplierMainActivity.class);
        click(home.findViewById(R.id.btn_msg));
        InfoListActivity supplierInfo = launch(InfoListActivity.class, started(home, "InfoListActivity"));
        waitForCalls("vast.core.message.page", 3);
        list = (RecyclerView) supplierInfo.findViewById(R.id.rv_content);
        assertEquals("新订单提醒", ((MessageInfoAdapter) list.getAdapter()).getData().get(0).Title);
        click(row(list, 0));
        Intent sale = started(supplierInfo, "saleorder_list.OrderDetailActivity");
        assertEquals("SO202612010001", ((Order) sale.getParcelableExtra("oder_data")).OddNumber);
    }

    /** Arrears: what is chosen makes the total and the all box; nothing chosen or an order no longer owed is refused. */
    @Test
    public void arrearsSelectionTotals() throws Exception {
        login(1, "store01", "123456");
        ArrearsListActivity arrears = launch(ArrearsListActivity.class);
        waitForCalls("vast.order.arrears.page", 1);
        RecyclerView list = (RecyclerView) arrears.findViewById(R.id.rv_content);
        CheckBox all = (CheckBox) arrears.findViewById(R.id.cb_all);
        View repay = arrears.findViewById(R.id.btn_repay);
        assertTrue(texts(arrears).contains("合计：¥0.00"));
        click(repay);
        assertEquals("请选择需要还款的订单", ShadowToast.getTextOfLatestToast());
        click(all);
        assertTrue(texts(arrears), texts(arrears).contains("合计：¥144.00"));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.order_check)).isChecked());
        click(row(list, 0).findViewById(R.id.order_check));
        assertTrue(texts(arrears).contains("合计：¥48.00") && !all.isChecked());
        click(row(list, 0).findViewById(R.id.order_check));
        assertTrue(all.isChecked());
        server.row("Order", "Id", 21).addProperty("PayStatus", 1);
        click(repay);
        waitForCalls("vast.order.arrears.repay", 1);
        assertEquals("订单21无需还款", ShadowToast.getTextOfLatestToast());
        click(all);
        assertTrue(texts(arrears).contains("合计：¥0.00"));
    }

    /** The web pages' bridge: address completed, token, one and several pictures, scan, location, download, pay, back, login. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics: pictures decode for real
    public void webPageBridge() throws Exception {
        login(1, "store01", "123456");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app(), MerchantWebActivity.class).putExtra("merchant_url", "WebStore/Passport/List.aspx");
        ActivityController<MerchantWebActivity> pageScreen = Robolectric.buildActivity(MerchantWebActivity.class, intent).setup();
        MerchantWebActivity page = pageScreen.get();
        ShadowWebView web = shadowOf(web(page.getWindow().getDecorView()));
        assertEquals(Constants.BASE_URL + "WebStore/Passport/List.aspx", web.getLastLoadedUrl());
        JsInterfaceListener js = bridge(page);
        assertEquals(server.row("Session", "ManagerId", 1).get("Token").getAsString(), js.getToken());
        // a link to another site opens with no bridge, so that page reads no token
        assertNull(bridge(launch(MerchantWebActivity.class, new Intent(app(), MerchantWebActivity.class).putExtra("merchant_url", "http://other.example/m.mall.example/"))));

        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        js.JsTakePhotoFunction();
        pick(page, ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath())));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:onAppImageComplete('data:image/jpg;base64,"));
        MerchantWebActivity other = launch(MerchantWebActivity.class, intent); // the picker takes one request per 2 s and page
        bridge(other).getMultiPickPhoto("{\"maxCount\":2,\"callBack\":\"onPhotos\"}");
        pick(other, ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath(), photo.getPath(), photo.getPath())));
        String photos = shadowOf(web(other.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(photos.startsWith("javascript:onPhotos(") && count(photos, "data:image/jpg;base64,") == 2);
        js.JsOpenScanFunction("onScan");
        pick(page, CaptureActivity.EXTRA_CODE, "6901234567890");
        assertEquals("javascript:onScan('6901234567890')", web.getLastLoadedUrl());
        js.JsStartLocationFunction("onLocation");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the device's part: a GPS fix, until the AMap client hands it on
        LocationManager gps = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setAccuracy(5);
        waitUntil("the location", () -> {
            fix.setTime(System.currentTimeMillis());
            shadowOf(gps).simulateLocation(fix);
            passTime(100);
            return web.getLastLoadedUrl().startsWith("javascript:onLocation('\\u007b\\u0022marsLat\\u0022\\u003a\\u002230");
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        web.getDownloadListener().onDownloadStart("http://www.mall.example/download/list.xls", "", "", "application/vnd.ms-excel", 10);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.mall.example/download/list.xls", download.getDataString());
        js.wxpay("{\"appId\":\"wx1\",\"partner\":\"p1\",\"nonceStr\":\"n\",\"package\":\"prepay_id=w1\",\"timeStamp\":\"1\",\"targetUrl\":\"\"}");
        snackbar(page, "未安装微信或微信版本过低");
        js.goBack();
        idle();
        assertTrue(page.isFinishing());
        js.startLogin();
        started(page, "LoginActivity");
        pageScreen.pause().stop().destroy(); // the host ends the finished page, and with it the AMap client
    }

    /** The picker or scanner stand-in a page opened, given what the user picks; its answer handed back. */
    private static void pick(Activity from, String extra, java.io.Serializable value) throws Exception {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class),
                new Intent(request).putExtra(extra, value)).setup().get();
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }
}
