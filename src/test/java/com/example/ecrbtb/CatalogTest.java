/*
 * Walks store01 through the category tab, product lists, product details and the quick-order
 * pages, checking the texts shown and the server's Cart and Favorite tables. Most cart changes go
 * through change: it taps a button, waits for one more cart update call than before and reads the
 * quantity the server now holds. mUpdates must therefore count every update a test expects, in
 * order. Rows are found by their shown texts through row and view, after a short pass of time lets
 * the lists lay out. Screens are reached either as a user would, from storeHome, or launched
 * straight with an Intent.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.quick_order.CategoryFragment;
import com.example.ecrbtb.mvp.quick_order.CollectionFragment;
import com.example.ecrbtb.mvp.quick_order.CommodityFragment;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.mvp.quick_order.LongOrderFragment;
import com.example.ecrbtb.mvp.quick_order.ScanOrderFragment;
import com.example.ecrbtb.mvp.search.SearchActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9 categories and product list, J10 product detail, J11 quick order tab (store01), and the rules under them. */
public class CatalogTest extends AppTest {

    /**
     * Cart update calls the change steps of the running test have waited for so far; JUnit makes a
     * new instance per test, so each test starts from zero.
     */
    private int mUpdates;

    private MainActivity storeHome(int tab) throws Exception {
        login(1, "store01", "123456");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil("the home page loading", () -> texts(welcome).contains("主页加载中"));
        // Lets 16 s of clock pass so the welcome screen moves on to the store home.
        passTime(16000);
        MainActivity main = next(welcome, MainActivity.class);
        waitForBottomBar();
        shadowOf(main).getNextStartedActivity(); // the permission request of its start
        ((BottomBar) main.findViewById(R.id.bottom_bar)).getItem(tab).performClick();
        // Tab indexes used by these tests: 1 is categories, 2 is quick order.
        idle();
        return main;
    }

    /** From the start: the category tab, then the products of 坚果炒货. */
    private ProductListActivity nuts(MainActivity main) throws Exception {
        waitUntil("the categories", () -> texts(main).contains("坚果炒货"));
        // Taps the 坚果炒货 entry of the child category list, which opens that category's product
        // list.
        row(main.findViewById(R.id.rv_child), "坚果炒货").performClick();
        ProductListActivity list = next(main, ProductListActivity.class);
        waitUntil("the products", () -> firstRow(list).startsWith("每日坚果"));
        return list;
    }

    /** The product list of a category, as the category tab opens it. */
    private ProductListActivity productList(int categoryId, String first) throws Exception {
        login(1, "store01", "123456");
        // The category id goes in under "cid", as the category tab passes it.
        ProductListActivity list = launch(ProductListActivity.class, new Intent(app(), ProductListActivity.class).putExtra("cid", categoryId));
        waitUntil(first, () -> firstRow(list).startsWith(first));
        return list;
    }

    private static RecyclerView rows(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rv_content);
    }

    private static String firstRow(Activity a) {
        // Scrolls to the top and lets layout run, then reads the first shown row's texts, or ""
        // while the list is empty.
        rows(a).scrollToPosition(0);
        passTime(20);
        return rows(a).getChildCount() == 0 ? "" : texts(rows(a).getChildAt(0));
    }

    /** The shown row (or grid cell) whose texts contain the name. */
    private static View row(View list, String name) {
        // Only shown children are searched; the AssertionError lists the texts that were shown.
        passTime(20);
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (texts(((ViewGroup) list).getChildAt(i)).contains(name)) return ((ViewGroup) list).getChildAt(i);
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    private static View view(View list, String name, int id) {
        return row(list, name).findViewById(id);
    }

    private int cart(int goodsId) {
        JsonObject row = server.row("Cart", "StoreId", 1, "GoodsId", goodsId);
        // 0 when the goods has no Cart row.
        return row == null ? 0 : row.get("Quantity").getAsInt();
    }

    /** Clicks a button that changes a quantity in the cart; the cart then holds quantity of the goods. */
    private void change(View button, int goodsId, int quantity) throws Exception {
        button.performClick();
        // Waits for the cumulative count; e.g. the third change of a test waits for the third
        // update call.
        waitForCalls("vast.order.cart.update", ++mUpdates);
        assertEquals(quantity, cart(goodsId));
        // Lets 1.5 s pass before the next tap or read.
        passTime(1500);
    }

    private Dialog quantityDialog(Activity list) {
        // Tapping the count field of the row opens the quantity dialog once the looper runs.
        view(rows(list), "海苔脆片", R.id.et_count).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, String count) {
        ((EditText) d.findViewById(R.id.et_count)).setText(count);
        // The dialog reacts to a typed count after time passes, so the toasts and texts read next
        // show that reaction.
        passTime(600);
    }

    @Test
    public void categoryListQuantitiesReachTheCart() throws Exception {
        MainActivity main = storeHome(1);
        ProductListActivity list = nuts(main);
        assertTrue(texts(rows(list)).startsWith("每日坚果 | 抢购 | 库存80 | ¥79.00 | 海苔脆片 | 库存100 | ¥12.00"));
        // Adding puts in the minimum batch of 4.
        change(view(rows(list), "海苔脆片", R.id.btn_add), 1001, 4);
        Dialog d = quantityDialog(list);
        type(d, "10"); // packs of 2
        // 10 packs of 2 are 20 pieces.
        change(d.findViewById(R.id.btn_confirm), 1001, 20);
        // At 20 pieces the row shows the step price 10.50 and the count.
        assertTrue(texts(row(rows(list), "海苔脆片")).equals("海苔脆片 | 库存100 | ¥10.50 | 20"));
        // The cart badge shows the 20 pieces.
        assertTrue(texts(main).contains("购物车 | 20"));
    }

    @Test
    public void productDetailPicturesParametersGoodsIntoTheCart() throws Exception {
        ProductListActivity list = nuts(storeHome(1));
        view(rows(list), "海苔脆片", R.id.tv_name).performClick();
        DetailActivity detail = next(list, DetailActivity.class);
        waitUntil("the parameters and prices", () -> texts(detail).contains("保质期 | 12个月") && texts(detail).contains("20袋以上 ¥10.50"));
        assertTrue(texts(detail).contains("海苔脆片 | ¥12.00 | 库存100袋 | 1提=2袋，1箱=24袋 | 规格 | 60g | ¥12.00 | 1-19袋 ¥12.00  20袋以上 ¥10.50"));
        assertTrue(texts(detail).contains("基本信息 | 品牌 | 果仁坊 | 条码 | 6900000001001"));
        // The banner's first child is its pager, with two pictures.
        assertEquals(2, ((ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        // The add button of the goods list puts in the batch of 4.
        change(view(detail.findViewById(R.id.rv_goods), "60g", R.id.btn_count_add), 1001, 4);
        detail.findViewById(R.id.tv_collection).performClick();
        waitForCalls("vast.mall.favorite.add", 1);
        assertTrue(texts(detail).contains("已收藏 | 已选 4袋"));
        // One Favorite row for the store and the product after the tap.
        assertEquals(1, server.rows("Favorite", "StoreId", 1, "ProductId", 100).size());
        // Back in the list, the row shows the quantity set on the detail screen.
        assertTrue(texts(row(rows(list), "海苔脆片")).endsWith("¥12.00 | 4"));
    }

    @Test
    public void detailsFromProductLinks() throws Exception {
        login(1, "store01", "123456");
        SearchActivity host = launch(SearchActivity.class);
        // A product link opens the detail screen for the product named by pid.
        host.startWebUrlOrActivity("http://m.mall.example/Supplier/Product/Product.aspx?pid=102&sid=1");
        DetailActivity bread = next(host, DetailActivity.class);
        waitUntil("two goods", () -> texts(bread).contains("原味 | ¥36.00 | 0 | 红豆 | ¥38.00 | 0"));

        host.startWebUrlOrActivity("http://m.mall.example/Supplier/Product/Product.aspx?pid=105&sid=1");
        DetailActivity soldOut = next(host, DetailActivity.class);
        // A product with no stock shows "库存不足" on its goods.
        waitUntil("sold out", () -> texts(soldOut).contains("苏打水 | ¥42.00 | 库存0箱 | 规格 | 330ml*24 | ¥42.00 | 库存不足"));
        host.startWebUrlOrActivity("http://m.mall.example/Supplier/Product/Product.aspx?pid=107&sid=1");
        DetailActivity offShelf = next(host, DetailActivity.class);
        // The third detail load is for a product off the shelf: it shows a toast and the page goes
        // to state 2.
        waitForCalls("vast.mall.product.detail", 3);
        assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
        assertEquals(2, offShelf.getPageState());
    }

    private static View page(MainActivity main, Class<?> cls) {
        // Searches the child fragments of the quick order fragment for one of the class and
        // returns its view, or throws an AssertionError naming the class.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(FirstQuickOrderFragment.class.getName())
                .getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls.getSimpleName());
    }

    @Test
    public void quickOrderCategoriesFavouritesOftenBoughtScanAndBuyAgain() throws Exception {
        MainActivity main = storeHome(2);
        View category = page(main, CategoryFragment.class);
        waitUntil("the first category's products", () -> texts(category).contains("休闲食品 | 饼干糕点 | 坚果炒货 | 酒水饮料 | 每日坚果"));
        // Favouriting from the detail screen fills the favourites page.
        main.startWebUrlOrActivity("http://m.mall.example/Supplier/Product/Product.aspx?pid=100&sid=1");
        DetailActivity detail = next(main, DetailActivity.class);
        waitUntil("the detail", () -> texts(detail).contains("海苔脆片"));
        detail.findViewById(R.id.tv_collection).performClick();
        waitForCalls("vast.mall.favorite.add", 1);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_quick_order);
        // Page indexes used here: 1 favourites, 2 often bought, 3 finished orders, 4 scan.
        pages.setCurrentItem(1);
        View favourites = page(main, CollectionFragment.class).findViewById(R.id.recycler);
        waitUntil("the favourite", () -> texts(favourites).startsWith("海苔脆片"));
        change(view(favourites, "海苔脆片", R.id.btn_add), 1001, 4);
        change(view(favourites, "海苔脆片", R.id.btn_count_add), 1001, 6); // packs of 2
        change(view(favourites, "海苔脆片", R.id.btn_count_minus), 1001, 4);
        // Deleting the favourite removes both the server row and the list row.
        view(favourites, "海苔脆片", R.id.iv_delete).performClick();
        waitForCalls("vast.mall.favorite.delete", 1);
        assertEquals(0, server.table("Favorite").size());
        assertFalse(texts(favourites).contains("海苔脆片"));

        pages.setCurrentItem(2);
        View often = page(main, CommodityFragment.class).findViewById(R.id.recycler);
        waitUntil("the often bought products", () -> texts(often).startsWith("天然饮用水"));
        change(view(often, "天然饮用水", R.id.btn_add), 1041, 1);
        change(view(often, "天然饮用水", R.id.btn_count_add), 1041, 2);

        pages.setCurrentItem(4);
        View scan = page(main, ScanOrderFragment.class);
        scan.findViewById(R.id.iv_scan).performClick();
        // The scan tap starts an activity for a result. The test adds the code to that intent,
        // runs the capture screen with it and feeds the screen's result back to the main screen.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent.putExtra(CaptureActivity.EXTRA_CODE, "6900000001022");
        Activity camera = launch(CaptureActivity.class, capture);
        shadowOf(main).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitForCalls("vast.mall.product.barcode", 1);
        GoodsActivity goods = next(main, GoodsActivity.class);
        waitUntil("the scanned goods", () -> texts(goods).contains("红豆 | ¥38.00"));
        // Only the scanned goods of the product is shown, not its other goods.
        assertFalse(texts(goods).contains("原味"));
        ((EditText) scan.findViewById(R.id.et_scan)).setText("123");
        // A typed code that matches nothing gets a toast instead of a screen.
        scan.findViewById(R.id.btn_scan_confirm).performClick();
        waitForCalls("vast.mall.product.barcode", 2);
        assertEquals("库存中未找到该商品", ShadowToast.getTextOfLatestToast());

        pages.setCurrentItem(3);
        View orders = page(main, LongOrderFragment.class);
        waitUntil("the finished orders", () -> texts(orders).startsWith("SO202612010003 | 优选食品供应商 | 手撕面包"));
        // Buying an order again puts its goods back in the cart (1 of goods 1021), and the home
        // switches to the cart tab.
        view(orders.findViewById(R.id.recycler), "共1种货品", R.id.btn_againbuy).performClick();
        waitForCalls("vast.order.trade.againbuy", 1);
        assertEquals(1, cart(1021));
        assertEquals("加入进货车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((BottomBar) main.findViewById(R.id.bottom_bar)).getCurrentItemPosition()); // the cart tab
    }

    private static void sortBy(Activity list, int tab) {
        ((View) ((TabLayout) list.findViewById(R.id.list_tab)).getTabAt(tab).getCustomView().getParent()).performClick();
    }

    @Test
    public void listSortsPagesRefreshesAndSearches() throws Exception {
        for (int i = 1; i <= 22; i++) { // 24 drinks: a page of 20 and one of 4
            // Each copy of product 104 changes only its id, name, sales and price; sales i and
            // price 30 + i give a known order.
            JsonObject p = server.row("Product", "Id", 104).deepCopy();
            p.addProperty("Id", 300 + i);
            p.addProperty("ProductName", "矿泉水" + i);
            p.addProperty("Sells", i);
            p.addProperty("MinPrice", 30 + i);
            server.table("Product").add(p);
        }
        ProductListActivity list = productList(2, "矿泉水22");
        RecyclerView.Adapter<?> rows = rows(list).getAdapter();
        assertEquals(21, rows.getItemCount()); // and the load-more row
        rows(list).scrollToPosition(20);
        // Scrolling to row 20 loads page 2: 24 rows plus the load-more row.
        waitUntil("page 2", () -> rows.getItemCount() == 25);
        firstRow(list); // back at the top, where the list is pulled
        // Pull-to-refresh is triggered by calling the layout's private listener field through
        // reflection.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(list.findViewById(R.id.swipe_refresh))).onRefresh();
        // A refresh goes back to the first page only.
        waitUntil("page 1 again", () -> rows.getItemCount() == 21);

        // Tab 2 sorts by price and tab 1 by sales; a second tap on price reverses the order.
        sortBy(list, 2);
        waitUntil("cheapest first", () -> firstRow(list).startsWith("天然饮用水"));
        sortBy(list, 2);
        waitUntil("dearest first", () -> firstRow(list).startsWith("矿泉水22"));
        sortBy(list, 1);
        // The trailing space matches the " | " separator, so 矿泉水10 to 矿泉水22 do not match.
        waitUntil("least sold first", () -> firstRow(list).startsWith("矿泉水1 "));

        list.findViewById(R.id.et_search).performClick();
        SearchActivity search = next(list, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("苏打");
        search.findViewById(R.id.tv_search).performClick();
        // One product found, plus the load-more row.
        waitUntil("the search", () -> rows.getItemCount() == 2);
        assertTrue(firstRow(list).startsWith("苏打水 | 库存0 | ¥42.00 | 暂无库存"));
        // Polls until the count of page calls stays the same over 300 ms, so no answer to the
        // search is still to come when the clear below runs.
        for (int n = -1; n != server.callCount("vast.mall.product.page"); idle()) { // every answer to the search is in
            n = server.callCount("vast.mall.product.page");
            Thread.sleep(300);
        }
        list.findViewById(R.id.iv_search_clear).performClick();
        // Clearing the search brings back the full first page.
        waitUntil("all again", () -> rows.getItemCount() == 21);
    }

    @Test
    public void pricesAndCartQuantitiesOfRows() throws Exception {
        ProductListActivity list = productList(12, "每日坚果");
        assertTrue(texts(row(rows(list), "每日坚果")).contains("抢购 | 库存80 | ¥79.00"));
        change(view(rows(list), "每日坚果", R.id.btn_add), 1031, 1);
        assertEquals(2, server.row("Cart", "GoodsId", 1031).get("DiscountType").getAsInt()); // at the panic price
        change(view(rows(list), "海苔脆片", R.id.btn_add), 1001, 4); // at least 3, in steps of 2

        List<Product> products = new ArrayList<>();
        // Products built from JSON only to test how rows show each sale mode; each gets stock 9,
        // and IsSingle is "1" unless the JSON sets it.
        for (String json : new String[]{"{ProductName:'积分杯',SaleMode:1,SalesIntegral:30}", "{ProductName:'混合杯',SaleMode:2,SalesPrice:10,SalesIntegral:5}",
                "{ProductName:'抵扣杯',IsDeduction:1,SalesIntegral:8,SalesPrice:10,ProductNum:10,PriceRule:[{MinQuantity:1,MaxQuantity:9,Price:10},{MinQuantity:10,Price:8}]}",
                "{ProductName:'多规格',IsSingle:'0',MinPrice:5,MaxPrice:9}"}) {
            Product p = new Gson().fromJson(json, Product.class);
            p.Stock = 9;
            p.IsSingle = p.IsSingle == null ? "1" : p.IsSingle;
            products.add(p);
        }
        ((ProductAdapter) rows(list).getAdapter()).setNewData(products);
        passTime(20);
        // Integral only; price plus integral; the deduction row at its step price for 10, with 10
        // shown; a range for a product of several goods. The load-more row's text is cut out.
        assertEquals("积分杯 | 库存9 | 30积分 | 混合杯 | 库存9 | ¥10.00+5积分 | 抵扣杯 | 库存9 | ¥8.00 | 10 | 多规格 | 库存9 | ¥5.00~9.00",
                texts(rows(list)).replace(" | 正在加载...", ""));
        // Add on a product of several goods opens the goods screen instead of changing the cart,
        // so the update count stays at the two changes above.
        view(rows(list), "多规格", R.id.btn_add).performClick();
        assertEquals(GoodsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.callCount("vast.order.cart.update"));
    }

    @Test
    public void quantityDialogAndCounterRules() throws Exception {
        ProductListActivity list = productList(12, "每日坚果");
        change(view(rows(list), "海苔脆片", R.id.btn_add), 1001, 4);
        change(view(rows(list), "海苔脆片", R.id.btn_count_add), 1001, 6);
        change(view(rows(list), "海苔脆片", R.id.btn_count_minus), 1001, 4);
        change(view(rows(list), "海苔脆片", R.id.btn_count_minus), 1001, 0); // below the batch of 4: out of the cart
        change(view(rows(list), "海苔脆片", R.id.btn_add), 1001, 4);

        Dialog d = quantityDialog(list);
        View dialog = d.getWindow().getDecorView();
        // The dialog shows the current 4 pieces as 2 packs.
        assertEquals("修改购买数量 | 单位换算：1提=2袋，1箱=24袋 | 提 | 箱 | 2 | 取消 | 确定", texts(dialog));
        // Typing 1 pack falls below the batch of 4: a toast, and the count stays at 2.
        type(d, "1");
        assertEquals("至少要购买4袋哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(dialog).contains("箱 | 2 |"));
        ((GridView) d.findViewById(R.id.grid_unit)).getChildAt(1).findViewById(R.id.btn_paymodel).performClick();
        // With the box unit chosen, adding goes from 2 to 3 boxes.
        d.findViewById(R.id.btn_count_add).performClick();
        assertTrue(texts(dialog).contains("箱 | 3 |"));
        // 3 boxes of 24 are 72 pieces.
        change(d.findViewById(R.id.btn_confirm), 1001, 72);

        d = quantityDialog(list);
        // 60 in the dialog's unit exceeds the 100 pieces in stock; confirming then puts in the
        // maximum of 100.
        type(d, "60");
        assertEquals("最多只能购买100袋哦！", ShadowToast.getTextOfLatestToast());
        change(d.findViewById(R.id.btn_confirm), 1001, 100);
        // At the maximum the row's add button is disabled.
        assertFalse(view(rows(list), "海苔脆片", R.id.btn_count_add).isEnabled());
    }
}
