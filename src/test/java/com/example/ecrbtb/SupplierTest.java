/*
 * Walks a supplier's screens: home figures and tiles, adding, editing, shelving and deleting
 * goods, taking an order for a customer store, dealings totals with merged payment of bills, and
 * the paged store list. Tests seed server rows first (copies of existing rows changed by
 * addProperty, or new JsonObjects), log in as supplier01, drive taps and typed text, then read
 * rows back from the server and texts from the screen. List rows exist only after layout, so find
 * lays the tree out before searching by id and text. Counts given to waitForCalls are running
 * totals per method.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsDetailActivity;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenOrderActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenerationOrderActivity;
import com.example.ecrbtb.mvp.supplier.goods.AddGoodsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.google.gson.JsonObject;
import com.lnyp.imgbrowse.ImageBrowseActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The supplier's jobs: home (J22), goods (J23), order for a customer (J24), dealings (J28), stores (J29). */
public class SupplierTest extends AppTest {

    /**
     * Logs in as supplier01 and waits for the day's statistics call, so the home figures are
     * filled before a caller reads them.
     */
    private SupplierMainActivity home() throws Exception {
        login(2, "supplier01", "123456");
        SupplierMainActivity home = launch(SupplierMainActivity.class);
        waitForCalls("vast.supplier.statistics.today", 1);
        return home;
    }

    /** Taps the home tile at the position (客户 0, 商品 1, 代下单 5, 对账 6) and opens the screen it starts. */
    private <T extends Activity> T tile(int position, Class<T> screen) throws Exception {
        // Every call logs in and launches a new home screen, so each tile starts from a fresh
        // SupplierMainActivity.
        SupplierMainActivity home = home();
        // Grid children exist only after layout, which find performs; getChildAt(position) follows
        // the grid's own order of tiles.
        click(((ViewGroup) find(home.getWindow().getDecorView(), R.id.gridview, null)).getChildAt(position));
        return next(home, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the tree out (so list rows exist) and finds the view with the id showing the text (any, when null). */
    private static View find(View root, int id, String text) {
        // Exactly 720 wide and at most 4000 high, tall enough that a list lays out many rows at
        // once; the layout then uses whatever height the tree measured.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        return search(root, id, text);
    }

    private static View search(View view, int id, String text) {
        // With a null text the first view with the id matches; otherwise the texts collected under
        // the view must contain the text, so a row matches by any text inside it, even part of
        // one.
        if (view.getId() == id && (text == null || texts(view).contains(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = search(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the latest dialog anew on every call, so after one dialog opens another the helper
     * already returns the new one.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A tap, then the looper runs (the injected click handlers take one tap per looper turn). */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void homeShowsTheServerFiguresAndOpensEverySupplierScreen() throws Exception {
        // A copy of order 1 dated today with payable 120.5 makes the day's deal amount 120.50 and
        // the deal count 1; store 2's link dated today makes one new customer.
        String today = LocalDate.now().toString();
        JsonObject order = server.row("Order", "Id", 1).deepCopy();
        order.addProperty("OddNumber", "SO-TODAY");
        order.addProperty("AddTime", today + " 08:00:00");
        order.addProperty("Payables", 120.5);
        server.insert("Order", order);
        server.row("SupplierStore", "StoreId", 2).addProperty("AddTime", today + " 09:00:00");
        SupplierMainActivity home = home();
        assertEquals("120.50", text(home, R.id.tv_deal_amount));
        assertEquals("1", text(home, R.id.tv_deal_order));
        assertEquals("1", text(home, R.id.tv_add_customer));
        // The expiry label ends with the days left from today, so the expected text is computed
        // from the clock instead of being fixed.
        assertEquals("2027-06-30 " + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 6, 30)) + "天",
                text(home, R.id.tv_expire_time));
        assertEquals("B2B订货系统 标准版", text(home, R.id.tv_software_name));
        waitForCalls("vast.order.deal.counts", 1);
        waitForCalls("vast.order.store.count", 1);
        String tiles = texts(find(home.getWindow().getDecorView(), R.id.gridview, null));
        // Tile texts are joined with " | "; the order and return tiles must show a positive count
        // once the deal and store counts have arrived.
        assertTrue(tiles, tiles.matches("客 户 \\| 商 品 \\| 订 单 \\| [1-9]\\d* \\| 退换货 \\| [1-9]\\d* \\| 收 款 .*"));

        // Expected screen for each of the nine tiles in grid order; tiles 4 and 5 both open the
        // store list and are told apart by store_list_flag, 4 - 3 = 1 and 5 - 3 = 2.
        Class<?>[] screens = {StoreListActivity.class, GoodsListActivity.class, SupplierOrderListActivity.class,
                SupplierRetreatListActivity.class, StoreListActivity.class, StoreListActivity.class, DealingsActivity.class,
                MerchantWebActivity.class, MerchantWebActivity.class};
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.gridview);
        // Drains intents already started, such as the permission request at start, so the loop
        // below reads only what each tile starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        assertEquals(screens.length, grid.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            grid.getChildAt(i).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // A tile that starts nothing gives null, so the assertion names the tile index instead
            // of failing on a null component.
            assertEquals("tile " + i, screens[i].getName(), started == null ? null : started.getComponent().getClassName());
            if (i >= 4 && i <= 5) {
                assertEquals(i - 3, started.getIntExtra("store_list_flag", 0));
            }
        }
        home.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The looper has to turn before the next tap is taken, as the click helper notes, so it is
        // run between the two buttons.
        idle();
        home.findViewById(R.id.btn_msg).performClick();
        assertEquals(InfoListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Supplier supplier = new Supplier();
        supplier.Name = "优选食品（滨江）";
        // Posting the event straight to the default bus checks that the home listens for it and
        // shows the supplier's new name.
        EventBus.getDefault().post(new UpdateSupplierEvent(supplier));
        assertEquals("优选食品（滨江）", text(home, R.id.tv_supplier));
    }

    /** Picks n new pictures in the picker the photo cell opens (files the picker hands back); the most it offered. */
    private static int pictures(AddGoodsActivity add, int n) throws Exception {
        // The permissions are granted first so the photo cell goes on to open the picker for a
        // result instead of asking.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(find(add.getWindow().getDecorView(), R.id.iv_photo, null));
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // n small 8x8 PNG files named by index in the cache dir; a later call writes over the
            // same names.
            java.io.File file = new java.io.File(app().getCacheDir(), "goods" + i + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // max_size is how many the picker was told it may return: after 8 pictures the next picker
        // offers 1, so 9 pictures is the limit and a further tap only shows a toast.
        return picker.intent.getIntExtra("max_size", 0);
    }

    /** Category 休闲食品 > 饼干糕点 through SelectCategoryDialog, and the unit 盒 through SettingUnitDialog. */
    private void categoryAndUnit(View root) throws Exception {
        // Counting from the current total lets this run whether or not earlier category calls
        // happened; choosing the top category makes a second choose call for its children before
        // the child can be tapped.
        int calls = server.callCount("vast.mall.category.choose");
        click(root.findViewById(R.id.layout_goods_category));
        waitForCalls("vast.mall.category.choose", calls + 1);
        click(find(dialog(), R.id.layout_item, "休闲食品"));
        waitForCalls("vast.mall.category.choose", calls + 2);
        click(find(dialog(), R.id.layout_item, "饼干糕点"));
        click(root.findViewById(R.id.layout_goods_unit));
        // The unit dialog takes a typed unit name and applies it on confirm.
        type(dialog(), R.id.et_unit_name, "盒");
        click(dialog().findViewById(R.id.tv_confirm));
    }

    private static List<Product> goodsRows(GoodsListActivity list) {
        return ((GoodsAdapter) ((RecyclerView) list.findViewById(R.id.rv_content)).getAdapter()).getData();
    }

    /**
     * Opens the goods list through tile 1 and waits for the first product-sum call that fills the
     * tab counts.
     */
    private GoodsListActivity goodsList() throws Exception {
        GoodsListActivity list = tile(1, GoodsListActivity.class);
        waitForCalls("vast.mall.management.productsum", 1);
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics: pictures decode for real
    public void newGoodsAreSavedWithTheirPictureCategoryUnitStepPricesAndIntroduction() throws Exception {
        GoodsListActivity list = goodsList();
        // Rows on the first tab before the add; the list must hold exactly one more after saving.
        int before = goodsRows(list).size();
        click(list.findViewById(R.id.layout_bottom_add));
        AddGoodsActivity add = next(list, AddGoodsActivity.class);
        View root = add.getWindow().getDecorView();
        // One picture is enough to pass the at-least-one-picture rule.
        pictures(add, 1);
        click(root.findViewById(R.id.btn_scan));
        // The scanner's reply: result_type 1 with the code in result_string, sent back as the
        // result of the CaptureActivity request.
        Bundle scanned = new Bundle();
        scanned.putInt("result_type", 1);
        scanned.putString("result_string", "6901111");
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(scanned));
        type(root, R.id.et_goods_name, "蔓越莓曲奇");
        categoryAndUnit(root);
        type(root, R.id.et_product_price, "30");
        // Step row 0 covers up to 9 pieces at 28; adding a row starts the next at 10, and leaving
        // its max empty makes it open-ended at 26.
        type(stepRow(root, 0), R.id.et_max_quantity, "9");
        type(stepRow(root, 0), R.id.et_price, "28");
        click(stepRow(root, 0).findViewById(R.id.btn_add));
        type(stepRow(root, 1), R.id.et_price, "26");
        click(root.findViewById(R.id.layout_goods_introduction));
        type(dialog(), R.id.et_introduction, "<p>酥脆可口</p>");
        click(dialog().findViewById(R.id.tv_confirm));
        ((CheckBox) root.findViewById(R.id.cb_goods_shelves)).setChecked(true);
        click(root.findViewById(R.id.btn_ok));
        // Waiting for the second page call means the list has reloaded after the save, so it can
        // be checked for the new goods.
        waitForCalls("vast.mall.management.productpage", 2);

        JsonObject saved = server.row("Product", "ProductName", "蔓越莓曲奇");
        // One string checks eight fields at once: the scanned barcode, category 11, the unit,
        // Shelved 1 from the checkbox, Status 1, the HTML introduction, the retail price and the
        // picture name the server gave the upload.
        assertEquals("6901111 11 盒 1 1 <p>酥脆可口</p> 30.0 upload/1.jpg", saved.get("BarCode").getAsString() + " "
                + saved.get("CategoryId") + " " + saved.get("Unit").getAsString() + " "
                + saved.get("Shelved") + " " + saved.get("Status").getAsString() + " " + saved.get("Intro").getAsString() + " "
                + saved.get("Price") + " " + saved.get("Pics").getAsString());
        // The step rules are kept as JSON on the first goods; MaxQuantity 0 marks the open-ended
        // last step, which starts one above the previous max, 9 + 1 = 10.
        assertEquals("[{\"MinQuantity\":1,\"MaxQuantity\":9,\"Price\":28.0},{\"MinQuantity\":10,\"MaxQuantity\":0,\"Price\":26.0}]",
                saved.getAsJsonArray("Goods").get(0).getAsJsonObject().get("PriceRule").toString());
        assertTrue(add.isFinishing());
        assertEquals(before + 1, goodsRows(list).size());
        assertEquals("蔓越莓曲奇", goodsRows(list).get(0).ProductName);

        ((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(1).select();
        // The second tab lists goods off the shelf; the wait lasts until that tab's data holds the
        // expected product.
        waitUntil("the goods off the shelf", () -> names(list).contains("黄油曲奇"));
        click(row((RecyclerView) list.findViewById(R.id.rv_content), "黄油曲奇").findViewById(R.id.item_view));
        GoodsDetailActivity detail = next(list, GoodsDetailActivity.class);
        waitForCalls("vast.mall.management.productinfo", 1);
        click(detail.findViewById(R.id.tv_edit));
        AddGoodsActivity edit = next(detail, AddGoodsActivity.class);
        waitForCalls("vast.mall.management.productinfo", 2);
        type(edit.getWindow().getDecorView(), R.id.et_product_price, "60");
        type(stepRow(edit.getWindow().getDecorView(), 0), R.id.et_price, "56");
        click(edit.findViewById(R.id.btn_ok));
        // Two productsave calls in all: the add earlier in this test and this edit.
        waitForCalls("vast.mall.management.productsave", 2);
        // Product 107's first goods must keep its id and stock after an edit that changes only
        // prices.
        JsonObject goods = server.row("Product", "Id", 107).getAsJsonArray("Goods").get(0).getAsJsonObject();
        assertEquals("1071 30", goods.get("Id") + " " + goods.get("Stock")); // an edit keeps the goods and its stock
    }

    private DealingsActivity dealings() throws Exception {
        // Tile 6 opens dealings, which loads its first page on start.
        DealingsActivity dealings = tile(6, DealingsActivity.class);
        waitForCalls("vast.supplier.dealings.page", 1);
        return dealings;
    }

    /**
     * Dates are set straight into the text views, bypassing the date pickers; the wait counts from
     * the calls already made, so filter can be called again and again.
     */
    private void filter(DealingsActivity dealings, String name, String begin, String end) throws Exception {
        int calls = server.callCount("vast.supplier.dealings.page");
        click(dealings.findViewById(R.id.tv_dealings_screen));
        type(dialog(), R.id.et_store_name, name);
        ((TextView) dialog().findViewById(R.id.tv_begin_time)).setText(begin);
        ((TextView) dialog().findViewById(R.id.tv_end_time)).setText(end);
        click(dialog().findViewById(R.id.tv_confirm));
        waitForCalls("vast.supplier.dealings.page", calls + 1);
    }

    /** A new store, a customer of supplier 1. */
    private int store(String name) {
        // A copy of store 2 with a new name gets its own id from insert; the SupplierStore link is
        // added to the table directly and makes the store a customer of supplier 1.
        JsonObject store = server.row("Store", "Id", 2).deepCopy();
        store.addProperty("Name", name);
        JsonObject link = new JsonObject();
        link.addProperty("SupplierId", 1);
        link.addProperty("StoreId", server.insert("Store", store).get("Id").getAsInt());
        link.addProperty("AddTime", "2026-11-01 10:00:00");
        server.table("SupplierStore").add(link);
        return link.get("StoreId").getAsInt();
    }

    /** A new customer of supplier 1 with bills: an unpaid order of 150 and an advance of 80 (both in November), a refund of 30, an advance of 999 in October. */
    private int customer(String name) {
        int storeId = store(name);
        JsonObject order = server.row("Order", "Id", 1).deepCopy();
        order.addProperty("StoreId", storeId);
        order.addProperty("OddNumber", "SO-" + storeId);
        order.addProperty("Payables", 150.0);
        order.addProperty("AddTime", "2026-11-10 10:00:00");
        server.insert("Order", order);
        // Each bill: odd number prefix, Type, amount, day. The totals below show Type 1 counted as
        // advance and Type 2 as payable; the 999 advance lies outside the one-month period the
        // tests filter on.
        String[][] bills = {{"YC-A", "1", "80", "2026-11-12"}, {"TK-B", "2", "30", "2026-11-15"}, {"YC-C", "1", "999", "2026-10-05"}};
        for (String[] bill : bills) {
            JsonObject dealing = new JsonObject();
            dealing.addProperty("SupplierId", 1);
            dealing.addProperty("StoreId", storeId);
            // The store id appended to the prefix keeps odd numbers unique when several customers
            // are created.
            dealing.addProperty("OddNumber", bill[0] + storeId);
            dealing.addProperty("Type", Integer.parseInt(bill[1]));
            dealing.addProperty("Amount", Double.parseDouble(bill[2]));
            dealing.addProperty("AddTime", bill[3] + " 10:00:00");
            // Every bill starts unpaid, so all of them can be chosen for a merged payment.
            dealing.addProperty("Paid", 0);
            server.insert("Dealing", dealing);
        }
        return storeId;
    }

    @Test
    public void dealingsOfACustomerInAPeriodAndItsBillsPaidTogether() throws Exception {
        int storeId = customer("滨江超市");
        DealingsActivity dealings = dealings();
        View root = dealings.getWindow().getDecorView();
        // store01's own sales to 城东便利店 (FKFlag 1) are not supplier01's bills
        filter(dealings, "城东", "2026-11-01", "2026-12-31");
        // Item texts read name, receivable, advance, payable, each amount before its label.
        assertEquals("城东便利店 | ¥0.00 | 应收 | ¥500.00 | 预收 | ¥0.00 | 应付", texts(find(root, R.id.item_view, null)));
        filter(dealings, "滨江", "2026-11-01", "2026-11-30");
        assertEquals("滨江超市 | ¥150.00 | 应收 | ¥80.00 | 预收 | ¥30.00 | 应付", texts(find(root, R.id.item_view, null)));
        // The total is receivable minus advance minus payable: 150 - 80 - 30 = 40.
        assertEquals("¥40.00", text(dealings, R.id.tv_dealings_amount));
        click(find(root, R.id.item_view, "滨江超市"));
        DealingsDetailActivity detail = next(dealings, DealingsDetailActivity.class);
        waitForCalls("vast.supplier.dealings.detail", 1);
        View bills = detail.getWindow().getDecorView();
        // Three bills inside the period: the order of 150 and the two dealings; the 999 advance
        // falls outside.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());
        click(find(bills, R.id.order_check, "SO-" + storeId));
        click(find(bills, R.id.order_check, "TK-B" + storeId));
        // The selected total adds the chosen bills as they are: order 150 + refund 30 = 180.
        assertEquals("合计：¥180.00", text(detail, R.id.tv_selected_amount));
        click(bills.findViewById(R.id.btn_merge_pay));
        waitForCalls("vast.supplier.dealings.detail", 2);
        assertEquals("合并收款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.row("Order", "OddNumber", "SO-" + storeId).get("PayStatus").getAsInt());
        assertEquals(1, server.row("Dealing", "OddNumber", "TK-B" + storeId).get("Paid").getAsInt());
        // After the merged payment the detail reloads and only the unchosen advance is left.
        assertEquals("YC-A" + storeId, texts(find(bills, R.id.order_check, null)));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void customerStoresArePagedAndOpenTheStorePage() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty new customers of supplier 1 on top of the seed ones, enough for more than one
            // page.
            store("城西分店" + i);
        }
        StoreListActivity stores = tile(0, StoreListActivity.class);
        waitForCalls("vast.supplier.store.page", 1);
        RecyclerView recycler = (RecyclerView) stores.findViewById(R.id.recycler);
        assertEquals(21, recycler.getAdapter().getItemCount());
        recycler.scrollToPosition(20);
        // find is called here for its layout: laying the list out at the scrolled position binds
        // the last item, and the list then asks for the next page; it grows from 21 to 23 items
        // and shows the end-of-data text.
        find(recycler, R.id.item_view, null);
        waitForCalls("vast.supplier.store.page", 2);
        find(recycler, R.id.item_view, null);
        assertEquals(23, recycler.getAdapter().getItemCount());
        assertTrue(texts(stores).contains("没有更多数据了"));
        recycler.scrollToPosition(0);
        click(find(recycler, R.id.item_view, "阳光便利店"));
        Intent web = shadowOf(stores).getNextStartedActivity();
        assertEquals(MerchantWebActivity.class.getName(), web.getComponent().getClassName());
        // Tapping a store opens the web screen with that store's id 1 in the merchant_url extra.
        assertEquals("https://m.mall.example/WebSupplier/Store/Detail.aspx?id=1", web.getStringExtra("merchant_url"));
    }

    /** The row of the list showing the text (once the list holds it). */
    private View row(RecyclerView list, String text) throws Exception {
        // The one-slot array lets the lambda hand the found row out; each attempt lays the list
        // out again (find with the list's own id matches the list itself at once) and scans only
        // rows currently attached.
        View[] found = new View[1];
        waitUntil("a row " + text, () -> {
            find(list, list.getId(), null);
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private GenerationOrderActivity orderForCustomer() throws Exception {
        // Tile 5 opens the store list for ordering on a customer's behalf; picking a store waits
        // for the loginstore call before the order screen is taken.
        StoreListActivity stores = tile(5, StoreListActivity.class);
        waitForCalls("vast.supplier.store.page", 1);
        click(find(stores.getWindow().getDecorView(), R.id.item_view, "阳光便利店"));
        waitForCalls("vast.supplier.supplier.loginstore", 1);
        GenerationOrderActivity gen = next(stores, GenerationOrderActivity.class);
        waitForCalls("vast.mall.product.page", 1);
        return gen;
    }

    @Test
    public void anOrderTakenForACustomerIsPlacedWithADirectDiscount() throws Exception {
        GenerationOrderActivity gen = orderForCustomer();
        click(row((RecyclerView) gen.findViewById(R.id.rv_content), "奶香苏打饼干").findViewById(R.id.btn_add));
        waitForCalls("vast.order.cart.update", 1);
        // Moves the clock a second after the cart update so the cart count can refresh before it
        // is read.
        passTime(1000);
        waitUntil("the cart", () -> texts(gen).contains("进货车(1)"));
        waitForCalls("vast.market.coupon.list", 1);
        Seller seller = new Seller(); // 领券 of the cart's seller, as the cart adapter asks for it
        seller.Id = 1;
        seller.Name = "优选食品供应商";
        // The dialog is opened through the activity's public method with a seller built here.
        gen.receiveCoupons(seller);
        idle();
        assertTrue(texts(dialog()).startsWith("优选食品供应商的优惠券 | 满200减20元券（满200.00元可用）"));
        // Closed before settlement so the coupon dialog is no longer the one on top.
        ShadowDialog.getLatestDialog().dismiss();
        click(gen.findViewById(R.id.btn_settlement));
        waitForCalls("vast.order.cart.settlement", 1);
        GenOrderActivity order = next(gen, GenOrderActivity.class);
        waitForCalls("vast.order.paytype.list", 1);
        // The payable before any discount, read from the payment label; later values are compared
        // to it.
        double full = pay(order);
        click(order.findViewById(R.id.btn_discount));
        type(order.getWindow().getDecorView(), R.id.et_discount_rate, "0.9");
        // A direct discount of 0.9 is rounded to cents: for a full price of 36.80, round(36.80 ×
        // 90) / 100 = 33.12.
        assertEquals(Math.round(full * 90) / 100.0, pay(order), 0.001);
        click(order.findViewById(R.id.tv_commit));
        waitForCalls("vast.order.trade.create", 1);
        assertEquals(MerchantWebActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        JsonObject placed = server.table("Order").get(server.table("Order").size() - 1).getAsJsonObject();
        // The placed order is the last row of the Order table; its payable must equal the amount
        // shown on the screen.
        assertEquals("1 1 " + pay(order), placed.get("StoreId") + " " + placed.get("FKId") + " " + placed.get("Payables"));
        // Each recorded call is text, so the PayPrice field is compared with two decimals, as
        // String.format gives it.
        assertTrue(server.calls.toString().contains("PayPrice=" + String.format("%.2f", pay(order)))); // the amount shown
    }

    @Test
    public void genOrderPayableTakesTheCouponPointsAndDirectDiscount() throws Exception {
        // 1000 points on store 1, and product 102's goods set to allow deduction at 10 points
        // each, give the points checkbox something to take off.
        server.row("Store", "Id", 1).addProperty("Integral", 1000);
        for (com.google.gson.JsonElement goods : server.row("Product", "Id", 102).getAsJsonArray("Goods")) {
            goods.getAsJsonObject().addProperty("IsDeduction", 1);
            goods.getAsJsonObject().addProperty("SalesIntegral", 10);
        }
        GenerationOrderActivity gen = orderForCustomer();
        click(row((RecyclerView) gen.findViewById(R.id.rv_content), "手撕面包").findViewById(R.id.btn_add));
        GenGoodsActivity goods = next(gen, GenGoodsActivity.class);
        waitForCalls("vast.mall.product.goods", 1);
        RecyclerView rows = (RecyclerView) goods.findViewById(R.id.rv_goods);
        for (int n = 1; n <= 6; n++) {
            // Three taps on the first flavour, then three on the second; each tap waits for its
            // own cart update, n being the running total.
            click(row(rows, n <= 3 ? "原味" : "红豆").findViewById(R.id.btn_count_add));
            waitForCalls("vast.order.cart.update", n);
        }
        assertEquals("已选 6 件", text(goods, R.id.tv_total));
        click(goods.findViewById(R.id.btn_confirm));
        // Two kinds of goods in the cart after the six pieces are confirmed.
        waitUntil("the cart", () -> texts(gen).contains("进货车(2)"));
        click(gen.findViewById(R.id.btn_settlement));
        waitForCalls("vast.order.cart.settlement", 1);
        GenOrderActivity order = next(gen, GenOrderActivity.class);
        waitForCalls("vast.order.paytype.list", 1);
        double full = pay(order);
        click(order.findViewById(R.id.linear_coupons_amount));
        // The first coupon in the list is the one worth 20 off.
        click(((ViewGroup) dialog().findViewById(R.id.ll_items)).getChildAt(0));
        assertEquals(full - 20, pay(order), 0.001);
        click(order.findViewById(R.id.cb_integral));
        // Points: 6 pieces × 10 points = 60 points, shown as ¥-0.60, so the payable falls by 20 +
        // 0.60 = 20.60.
        assertEquals("¥-0.60", text(order, R.id.tv_integralPrice));
        assertEquals(full - 20.6, pay(order), 0.001);
        click(order.findViewById(R.id.btn_sale));
        // The sale button takes the typed value as an amount off: 20 + 0.60 + 1.40 = 22 below the
        // full price.
        type(order.getWindow().getDecorView(), R.id.et_discount_rate, "1.4");
        assertEquals(full - 22, pay(order), 0.001);
        // Switching to discount replaces the amount off; 0.9 applies to the price after coupon and
        // points and is rounded to cents.
        click(order.findViewById(R.id.btn_discount));
        type(order.getWindow().getDecorView(), R.id.et_discount_rate, "0.9");
        assertEquals(Math.round((full - 20.6) * 90) / 100.0, pay(order), 0.001);
        click(order.findViewById(R.id.tv_commit));
        waitForCalls("vast.order.trade.create", 1);
        JsonObject placed = server.table("Order").get(server.table("Order").size() - 1).getAsJsonObject();
        // The order keeps the shown payable, the coupon amount 20.0 and the 60 points deducted.
        assertEquals(pay(order) + " 20.0 60", placed.get("Payables").getAsDouble() + " " + placed.get("CouponAmount") + " "
                + placed.get("DeductionIntegral"));
    }

    private static double pay(GenOrderActivity order) {
        // Takes the digits and dots after the first ¥ in the payment label, so "¥33.12" gives
        // 33.12; the assertion fails when no such amount is shown.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("¥([0-9.]+)").matcher(text(order, R.id.tv_payment));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    private static View stepRow(View root, int position) {
        // Step rows are children of the step-price list once it is laid out; position 0 is the
        // first step.
        return ((ViewGroup) find(root, R.id.rv_step_price, null)).getChildAt(position);
    }

    private static String refusal(View root) {
        // Taps OK and returns the toast, which names the first rule the form breaks.
        click(root.findViewById(R.id.btn_ok));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addGoodsChecksItsFieldsInOrderAndKeepsStepPricesContiguous() throws Exception {
        login(2, "supplier01", "123456");
        AddGoodsActivity add = launch(AddGoodsActivity.class);
        View root = add.getWindow().getDecorView();
        // The refusals come in the form's order: picture, name, category, retail price, step
        // prices; each is fixed before the next is checked.
        assertEquals("请至少添加一张商品图片", refusal(root));
        pictures(add, 8);
        assertEquals("请输入商品名称", refusal(root));
        type(root, R.id.et_goods_name, "蔓越莓曲奇");
        assertEquals("请选择商品分类", refusal(root));
        categoryAndUnit(root);
        assertEquals("请设置建议零售价", refusal(root));
        type(root, R.id.et_product_price, "30");
        assertEquals("请设置阶梯销售价", refusal(root));

        type(stepRow(root, 0), R.id.et_max_quantity, "9");
        type(stepRow(root, 0), R.id.et_price, "28");
        click(stepRow(root, 0).findViewById(R.id.btn_add));
        // A new step's min is one above the previous max: 9 + 1 = 10.
        assertEquals("10", ((TextView) stepRow(root, 1).findViewById(R.id.et_min_quantity)).getText().toString());
        type(stepRow(root, 1), R.id.et_max_quantity, "5");
        type(stepRow(root, 1), R.id.et_price, "26");
        // Row 1's max of 5 is below its min of 10, so the save is refused.
        assertEquals("阶梯数量设置有误", refusal(root));
        type(stepRow(root, 0), R.id.et_max_quantity, "4");
        // Lowering row 0's max to 4 moves row 1's min to 5, keeping the steps contiguous.
        assertEquals("5", ((TextView) stepRow(root, 1).findViewById(R.id.et_min_quantity)).getText().toString());
        type(stepRow(root, 1), R.id.et_max_quantity, "");
        click(stepRow(root, 1).findViewById(R.id.btn_add));
        // A new step needs the max of the step before it; with row 1's max empty the add is
        // refused with a toast.
        assertEquals("请先填写上一阶梯的最大数量", ShadowToast.getTextOfLatestToast());
        click(stepRow(root, 1).findViewById(R.id.btn_delete));
        assertEquals(1, ((ViewGroup) find(root, R.id.rv_step_price, null)).getChildCount());
        // Deleting the last row leaves one row, and its max is cleared so it is open-ended again.
        assertEquals("", ((TextView) stepRow(root, 0).findViewById(R.id.et_max_quantity)).getText().toString());

        // After 8 pictures the picker offers only 1; with 9 held, the photo cell shows the limit
        // toast and starts no picker.
        assertEquals(1, pictures(add, 1));
        click(find(root, R.id.iv_photo, null));
        assertEquals("最多只能添加9张照片噢!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(add).getNextStartedActivityForResult());
    }

    /** The goods rows of the batch setting dialog: spec names and barcode. */
    @SuppressWarnings("unchecked")
    private static String specRows(View batch) {
        // One entry per goods: spec names, a space, the barcode and a comma, so an empty barcode
        // leaves just the space.
        StringBuilder rows = new StringBuilder();
        for (AddGoods goods : ((BaseQuickAdapter<AddGoods, ?>) ((RecyclerView) batch.findViewById(R.id.recycler_spec)).getAdapter()).getData()) {
            rows.append(goods.SpecNames).append(' ').append(goods.BarCode).append(',');
        }
        return rows.toString();
    }

    @Test
    public void specCombinationsMakeOneGoodsEachPricedByBatchSettingAndKeptOnEdit() throws Exception {
        login(2, "supplier01", "123456");
        AddGoodsActivity add = launch(AddGoodsActivity.class);
        View root = add.getWindow().getDecorView();
        pictures(add, 1);
        type(root, R.id.et_goods_name, "夹心饼干");
        categoryAndUnit(root);
        click(root.findViewById(R.id.cb_goods_spec));
        click(root.findViewById(R.id.layout_goods_spec));
        waitForCalls("vast.mall.specification.choose", 1);
        // Two flavours by two packings give four goods, listed flavour first.
        for (String value : new String[]{"原味", "红豆", "袋装", "盒装"}) {
            click(find(dialog(), R.id.btn_paymodel, value));
        }
        click(dialog().findViewById(R.id.tv_confirm));
        click(root.findViewById(R.id.layout_batch_spec));
        View batch = dialog();
        // The unified barcode is copied to all four goods.
        type(batch, R.id.et_unify_barcode, "6901234");
        assertEquals("原味 袋装 6901234,原味 盒装 6901234,红豆 袋装 6901234,红豆 盒装 6901234,", specRows(batch));
        ((TabLayout) batch.findViewById(R.id.set_tab)).getTabAt(1).select();
        // The second tab sets shared step prices: 1 to 9 at 20 and from 10 at 18, copied to every
        // goods by the set-all button.
        View shared = find(batch, R.id.rv_step_price, null);
        type(((ViewGroup) shared).getChildAt(0), R.id.et_max_quantity, "9");
        type(((ViewGroup) shared).getChildAt(0), R.id.et_price, "20");
        click(((ViewGroup) shared).getChildAt(0).findViewById(R.id.btn_add));
        type(((ViewGroup) find(batch, R.id.rv_step_price, null)).getChildAt(1), R.id.et_price, "18");
        click(batch.findViewById(R.id.btn_setting_all));
        // Only the first goods gets its second step changed to 16; the other three keep 18.
        View firstSpec = ((ViewGroup) find(batch, R.id.recycler_price, null)).getChildAt(0); // 原味 袋装's own rules
        type(((ViewGroup) firstSpec.findViewById(R.id.rv_step_price)).getChildAt(1), R.id.et_price, "16");
        click(batch.findViewById(R.id.tv_confirm));
        // The batch dialog refuses to close until a retail price is set.
        assertEquals("请设置建议零售价", ShadowToast.getTextOfLatestToast());
        type(batch, R.id.et_retail_price, "25");
        click(batch.findViewById(R.id.tv_confirm));
        click(root.findViewById(R.id.btn_ok));
        waitForCalls("vast.mall.management.productsave", 1);

        JsonObject saved = server.row("Product", "ProductName", "夹心饼干");
        // IsSingle 0 for a product with specs; min and max are both 20 because every goods' first
        // step is 20, the override having changed only a second step.
        assertEquals("0 25.0 20.0 20.0", saved.get("IsSingle").getAsString() + " " + saved.get("Price") + " " + saved.get("MinPrice")
                + " " + saved.get("MaxPrice"));
        StringBuilder goods = new StringBuilder();
        for (com.google.gson.JsonElement g : saved.getAsJsonArray("Goods")) {
            goods.append(g.getAsJsonObject().get("SpecValue").getAsString()).append(' ').append(g.getAsJsonObject().get("BarCode").getAsString())
                    .append(' ').append(g.getAsJsonObject().get("PriceRule")).append(';');
        }
        String rules = "[{\"MinQuantity\":1,\"MaxQuantity\":9,\"Price\":20.0},{\"MinQuantity\":10,\"MaxQuantity\":0,\"Price\":18.0}];";
        assertEquals("原味,袋装 6901234 " + rules.replace("18.0", "16.0") + "原味,盒装 6901234 " + rules + "红豆,袋装 6901234 " + rules + "红豆,盒装 6901234 " + rules,
                goods.toString());

        Product product = new Product();
        product.ProductId = saved.get("Id").getAsInt();
        // The edit screen is opened with only the product id filled and loads the rest through the
        // info call.
        AddGoodsActivity edit = launch(AddGoodsActivity.class, new Intent(app(), AddGoodsActivity.class).putExtra("product_data", product));
        waitForCalls("vast.mall.management.productinfo", 1);
        View form = edit.getWindow().getDecorView();
        CheckBox spec = (CheckBox) form.findViewById(R.id.cb_goods_spec);
        // On edit the spec box stays checked and cannot be turned off.
        assertTrue(spec.isChecked() && !spec.isEnabled());
        click(form.findViewById(R.id.layout_goods_spec));
        waitForCalls("vast.mall.specification.choose", 2);
        click(find(dialog(), R.id.btn_paymodel, "原味"));
        click(find(dialog(), R.id.btn_paymodel, "抹茶"));
        click(dialog().findViewById(R.id.tv_confirm));
        click(form.findViewById(R.id.layout_batch_spec));
        // All four saved goods keep their barcode, even after the first flavour is tapped again,
        // and the new flavour adds two goods with an empty barcode.
        assertEquals("原味 袋装 6901234,原味 盒装 6901234,红豆 袋装 6901234,红豆 盒装 6901234,抹茶 袋装 ,抹茶 盒装 ,", specRows(dialog()));
    }

    /** The TextView showing exactly this text. */
    private static View label(View view, String text) {
        // Same exact-text search as in SettingsTest: depth-first, first match in child order, null
        // when none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = label(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(GoodsListActivity list, int tab) {
        String title = String.valueOf(((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(tab).getText());
        // Reads the number between the first '(' and the next ')' in the tab title, so a title
        // ending in "(12)" gives 12.
        return Integer.parseInt(title.substring(title.indexOf('(') + 1, title.indexOf(')')));
    }

    private static String names(GoodsListActivity list) {
        StringBuilder names = new StringBuilder();
        for (Product product : goodsRows(list)) {
            names.append(product.ProductName).append(',');
        }
        return names.toString();
    }

    @Test
    public void shelvingAndDeletingMoveGoodsBetweenTheTabsAndTheirCounts() throws Exception {
        GoodsListActivity list = goodsList();
        int on = count(list, 0), off = count(list, 1);
        // The first tab's count in its title matches the rows loaded.
        assertEquals(on, goodsRows(list).size());
        click(row((RecyclerView) list.findViewById(R.id.rv_content), "奶香苏打饼干").findViewById(R.id.item_view));
        GoodsDetailActivity detail = next(list, GoodsDetailActivity.class);
        waitForCalls("vast.mall.management.productinfo", 1);
        // The bottom bar of the detail is hidden for goods on the shelf.
        assertEquals(View.GONE, detail.findViewById(R.id.linear_bottom).getVisibility());
        // The banner's first child holds the picture pages; tapping the first page opens the image
        // browser with that product's picture list.
        ViewGroup pager = (ViewGroup) ((ViewGroup) find(detail.getWindow().getDecorView(), R.id.banner, null)).getChildAt(0);
        click(pager.getChildAt(0));
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName() + " [upload/p101.jpg]",
                browse.getComponent().getClassName() + " " + browse.getStringArrayListExtra("images"));
        click(detail.findViewById(R.id.cb_shelves));
        // Taking the goods off the shelf reloads the sums: one goods moves from the first tab's
        // count to the second's and leaves the first tab's rows.
        waitForCalls("vast.mall.management.productsum", 2);
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals((on - 1) + " " + (off + 1), count(list, 0) + " " + count(list, 1));
        assertTrue(!names(list).contains("奶香苏打饼干") && goodsRows(list).size() == on - 1);
        // Once off the shelf, the goods can be edited.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());

        click(detail.findViewById(R.id.tv_delete));
        click(label(dialog(), "确定"));
        waitForCalls("vast.mall.management.productsum", 3);
        // Deleting sets the product's Status to -1; the second tab's count falls back to what it
        // was at the start.
        assertEquals("删除成功 -1", ShadowToast.getTextOfLatestToast() + " " + server.row("Product", "Id", 101).get("Status").getAsString());
        assertEquals((on - 1) + " " + off, count(list, 0) + " " + count(list, 1));
        ((TabLayout) list.findViewById(R.id.updown_tab)).getTabAt(1).select();
        // Selecting the second tab reloads the sums, and the deleted goods is not listed there
        // either.
        waitForCalls("vast.mall.management.productsum", 4);
        assertTrue(!names(list).contains("奶香苏打饼干") && goodsRows(list).size() == off);
    }

    /** A tab of 21 goods: the second page, with the last goods, is fetched. */
    @Test
    public void goodsListFetchesThePageWithTheLastGoods() throws Exception {
        // goodsList opens a list only to read the first tab's count; copies of product 101 then
        // bring that tab to 21 goods.
        for (int i = count(goodsList(), 0); i < 21; i++) {
            server.insert("Product", server.row("Product", "Id", 101).deepCopy());
        }
        // A new home and list, so the copies are loaded from the start.
        GoodsListActivity list = tile(1, GoodsListActivity.class);
        waitForCalls("vast.mall.management.productpage", 2);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // A 1080 by 8000 layout binds rows down to the end of the first page, which makes the list
        // ask for the page holding the last goods.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 8000);
        waitForCalls("vast.mall.management.productpage", 3);
        assertEquals(21, goodsRows(list).size());
    }

    private String lastForm(String method) {
        String last = null;
        // Each recorded call is text starting with the method name and a space; the loop keeps
        // overwriting, so the last such call wins, and null comes back when there is none.
        for (String call : server.calls) {
            last = call.startsWith(method + " ") ? call : last;
        }
        return last;
    }

    @Test
    public void dealingsTotalsSumTheCustomersAndTheFilterHoldsForEveryReload() throws Exception {
        customer("滨江超市");
        customer("滨江便利");
        DealingsActivity dealings = dealings();
        filter(dealings, "滨江", "2026-11-01", "2026-11-30");
        assertEquals(2, ((RecyclerView) dealings.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // Two customers with the same bills: receivable 2 × 150 = 300, advance 2 × 80 = 160,
        // payable 2 × 30 = 60, total 300 - 160 - 60 = 80.
        assertEquals("¥80.00 ¥300.00 ¥160.00 ¥60.00", text(dealings, R.id.tv_dealings_amount) + " " + text(dealings, R.id.tv_receivable)
                + " " + text(dealings, R.id.tv_advance) + " " + text(dealings, R.id.tv_payable));

        // The refresh listener is a private field of SwipeRefreshLayout, so reflection fetches it
        // and calls onRefresh as a pull-down would.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(dealings.findViewById(R.id.swipe_refresh))).onRefresh();
        waitForCalls("vast.supplier.dealings.page", 3);
        String form = lastForm("vast.supplier.dealings.page");
        // The third page call, after the first load and the filter, is the refresh, and it still
        // sends the filter's keyword and both dates.
        assertTrue(form, form.contains("Keyword=滨江") && form.contains("BeginTime=2026-11-01") && form.contains("EndTime=2026-11-30"));
        assertEquals("¥300.00", text(dealings, R.id.tv_receivable));

        click(dealings.findViewById(R.id.tv_dealings_screen));
        // Reopening the filter shows the values last applied.
        assertEquals("滨江 2026-11-01", ((TextView) dialog().findViewById(R.id.et_store_name)).getText() + " "
                + ((TextView) dialog().findViewById(R.id.tv_begin_time)).getText());
        ((TextView) dialog().findViewById(R.id.tv_end_time)).setText("2026-10-01");
        // A begin date after the end date is refused with a toast, and no page call is made: the
        // count stays at 3.
        click(dialog().findViewById(R.id.tv_confirm));
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.callCount("vast.supplier.dealings.page"));
        // Reset clears the period, so the following filter by name alone includes the 999 advance:
        // 150 - (80 + 999) - 30 = -959.
        click(dialog().findViewById(R.id.tv_reset));
        type(dialog(), R.id.et_store_name, "滨江超市");
        click(dialog().findViewById(R.id.tv_confirm));
        waitForCalls("vast.supplier.dealings.page", 4);
        assertEquals("¥-959.00 ¥150.00 ¥1079.00 ¥30.00", text(dealings, R.id.tv_dealings_amount) + " " + text(dealings, R.id.tv_receivable)
                + " " + text(dealings, R.id.tv_advance) + " " + text(dealings, R.id.tv_payable));
    }

    @Test
    public void mergePayTakesOnlyTheChosenBillsAndRefusesNoneOrSettledOnes() throws Exception {
        int storeId = customer("滨江超市");
        login(2, "supplier01", "123456");
        Dealings dealings = new Dealings();
        dealings.StoreId = storeId;
        dealings.StoreName = "滨江超市";
        // Empty dates mean no period, so every bill of the customer is listed.
        dealings.BeginTime = "";
        dealings.EndTime = "";
        DealingsDetailActivity detail = launch(DealingsDetailActivity.class,
                new Intent(app(), DealingsDetailActivity.class).putExtra("dealings_data", dealings));
        waitForCalls("vast.supplier.dealings.detail", 1);
        View bills = detail.getWindow().getDecorView();
        click(bills.findViewById(R.id.btn_merge_pay));
        // Merging with nothing chosen only shows a toast; no mergepay call is made.
        assertEquals("请选择需要合并收款的单据 0", ShadowToast.getTextOfLatestToast() + " " + server.callCount("vast.order.trade.mergepay"));
        click(bills.findViewById(R.id.cb_all_select));
        // Select-all adds every bill: 150 + 80 + 30 + 999 = 1259.
        assertEquals("合计：¥1259.00", text(detail, R.id.tv_selected_amount));
        click(find(bills, R.id.order_check, "YC-C" + storeId));
        // Leaving out the 999 advance gives 260 and unchecks select-all.
        assertEquals("合计：¥260.00 false", text(detail, R.id.tv_selected_amount) + " "
                + ((CheckBox) bills.findViewById(R.id.cb_all_select)).isChecked());

        type(bills, R.id.et_odd_number, "TK-B");
        click(bills.findViewById(R.id.btn_search));
        waitForCalls("vast.supplier.dealings.detail", 2);
        // Searching by odd number reloads the detail with only the matching bill.
        assertEquals("TK-B" + storeId, texts(find(bills, R.id.order_check, null)));
        // The bill is marked paid on the server after it was listed, so the screen still lets it
        // be chosen.
        server.row("Dealing", "OddNumber", "TK-B" + storeId).addProperty("Paid", 1);
        click(find(bills, R.id.order_check, "TK-B"));
        click(bills.findViewById(R.id.btn_merge_pay));
        waitForCalls("vast.order.trade.mergepay", 1);
        // The server refuses the merge naming that bill, and no MergePay row is stored for
        // supplier 1.
        assertEquals("单据TK-B" + storeId + "不存在或已结清", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("MergePay", "SupplierId", 1).isEmpty());
    }
}
