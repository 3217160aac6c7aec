/*
 * Drives the store's cart tab and order confirmation against the test server, checking the totals
 * the screens show and the rows the server holds afterwards. Each test seeds the Cart table with
 * putInCart. It then either opens the tab through openCart and works its rows by goods id, or
 * loads the cart straight through ShoppingPresenter with loadRows and checks the presenter's price
 * methods. row forces a layout pass before it looks up a view holder, and click runs the main
 * looper after a tap, because the tests read views and dialogs right after. Steps wait on counts
 * of server calls, so each read comes after the call it depends on.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.presenter.ShoppingPresenter;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.widget.BottomBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 cart tab, J13 order confirmation, and the price, discount, coupon, invoice and submit rules under them. */
public class CartTest extends AppTest {

    /**
     * Takes triples of product id, goods id and quantity and adds one Cart row per triple for
     * store 1 and supplier 1, checked and with no discount; e.g. (101, 1011, 2) puts 2 of goods
     * 1011. The argument count must be a multiple of three.
     */
    private void putInCart(int... productGoodsQuantity) {
        for (int i = 0; i < productGoodsQuantity.length; i += 3) {
            server.insert("Cart", new JsonParser().parse(String.format("{StoreId:1,SupplierId:1,ProductId:%d,GoodsId:%d,Quantity:%d,"
                    + "IsChecked:1,DiscountType:0,DiscountId:0}", productGoodsQuantity[i], productGoodsQuantity[i + 1],
                    productGoodsQuantity[i + 2])).getAsJsonObject());
        }
    }

    /**
     * The store's Cart row of that goods, or null once it has been deleted, which the delete and
     * submit checks rely on.
     */
    private JsonObject cartRow(int goodsId) {
        return server.row("Cart", "StoreId", 1, "GoodsId", goodsId);
    }

    /**
     * The order added last; the table must hold at least one.
     */
    private JsonObject lastOrder() {
        return server.table("Order").get(server.table("Order").size() - 1).getAsJsonObject();
    }

    /** Logs store01 in, starts the store home and opens its cart tab. */
    private MainActivity openCart() throws Exception {
        MainActivity main = storeMain();
        // The store home's cart-count call is waited for before the tab is switched.
        waitForCalls("vast.order.cart.count", 1);
        ((BottomBar) main.findViewById(R.id.bottom_bar)).getItem("Cart").performClick();
        // The tab's load counts as done once its coupon list has been asked for.
        waitForCalls("vast.market.coupon.list", 1);
        // Goods id 0 matches no row, so this call is made only for its measure and layout pass,
        // and its null result is dropped.
        row(main, 0); // a layout pass
        return main;
    }

    /** The cart row of a goods, after a layout pass. */
    @SuppressWarnings("unchecked")
    private static View row(MainActivity main, int goodsId) {
        View root = main.getWindow().getDecorView();
        // Measures the whole window at 1080 px wide and up to 8000 px tall, so the RecyclerView
        // lays out the rows of a cart this size and each row gets a view holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        RecyclerView recycler = main.findViewById(R.id.recycler_shopping);
        List<MultiItemEntity> data = ((BaseQuickAdapter<MultiItemEntity, ?>) recycler.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Only Product items are goods rows; other item kinds in the adapter data are skipped.
            if (data.get(i) instanceof Product && ((Product) data.get(i)).GoodsId == goodsId) {
                // The index in the data list is used as the adapter position; a holder exists only
                // for rows that are laid out.
                return recycler.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // null when the goods has no row in the list.
        return null;
    }

    /** A tap, then the main looper runs (the screen's listeners drop a tap until it has; dialogs fill then). */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** The view of this id on the screen itself, not in a list row (the order rows reuse some ids). */
    private static View onScreen(View view, int id) {
        // Depth-first, but never descends into a RecyclerView, so ids reused inside list rows are
        // not matched. The loop stops once the view itself has the id or a child returns a match.
        for (int i = 0; view.getId() != id && view instanceof ViewGroup && !(view instanceof RecyclerView) && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        // Reached for leaves and for groups with no matching child.
        return view.getId() == id ? view : null;
    }

    /**
     * Reads the TextView of each id on the screen and joins their texts with single spaces; e.g.
     * the total and the settle button give "合计：¥134.00 结算(3)".
     */
    private static String text(android.app.Activity screen, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) onScreen(screen.getWindow().getDecorView(), id)).getText());
        }
        return sb.toString();
    }

    @Test
    public void cartTabShowsRowsChangesAndSettles() throws Exception {
        // Three goods, with 2, 5 and 3 pieces.
        putInCart(101, 1011, 2, 102, 1022, 5, 104, 1041, 3);
        MainActivity main = openCart();
        String shown = texts(main);
        assertTrue(shown, shown.contains("优选食品供应商") && shown.contains("满5箱减8元") && shown.contains("纸杯×1"));
        assertEquals("合计：¥342.80", text(main, R.id.tv_total_price)); // 2 × 48 + (5 × 38 − 8) + 3 × 24 × 0.9

        row(main, 1011).findViewById(R.id.btn_count_add).performClick();
        waitForCalls("vast.order.cart.update", 1);
        // The server row's quantity rose from 2 to 3.
        assertEquals(3, cartRow(1011).get("Quantity").getAsInt());
        assertEquals("合计：¥380.80", text(main, R.id.tv_total_price)); // 144 reaches 满100减10
        // 3 + 5 + 3 pieces on the cart badge.
        assertTrue(texts(main.findViewById(R.id.bottom_bar)).contains("购物车 | 11 |"));

        row(main, 1041).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is sent only after the confirm dialog's positive button is tapped.
        waitForCalls("vast.order.cart.delete", 1);
        assertNull(cartRow(1041));
        // 380.80 less the 64.80 of the deleted row.
        assertEquals("合计：¥316.00", text(main, R.id.tv_total_price));
        // 3 + 5 pieces after the delete.
        assertTrue(texts(main.findViewById(R.id.bottom_bar)).contains("购物车 | 8 |"));

        row(main, 1022).findViewById(R.id.cb_check).performClick();
        waitForCalls("vast.order.cart.checked", 1);
        assertEquals(0, cartRow(1022).get("IsChecked").getAsInt());
        // Only goods 1011 stays checked: 3 × 48 − 10 = 134, and the button counts its 3 pieces.
        assertEquals("合计：¥134.00 结算(3)", text(main, R.id.tv_total_price, R.id.btn_settlement));

        main.findViewById(R.id.btn_settlement).performClick();
        waitForCalls("vast.order.cart.settlement", 1);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The settlement answer reaches the confirmation screen as a string extra under this key,
        // and it holds only checked goods.
        String data = order.getStringExtra("oder_data");
        assertTrue(data, data.contains("\"GoodsId\":1011") && !data.contains("\"GoodsId\":1022"));
    }

    @Test
    public void orderConfirmationSubmitsAndOpensTheCashier() throws Exception {
        putInCart(101, 1011, 5, 102, 1021, 2, 104, 1041, 1);
        MainActivity main = openCart();
        // Unchecked before settling, so goods 1041 is left out of the order and remains in the
        // cart.
        row(main, 1041).findViewById(R.id.cb_check).performClick(); // stays in the cart
        main.findViewById(R.id.btn_settlement).performClick();
        waitForCalls("vast.order.cart.settlement", 1);
        OrderActivity confirm = next(main, OrderActivity.class);
        waitForCalls("vast.order.invoice.enabled", 1);
        assertTrue(texts(confirm).contains("张三（13800000001）"));

        click(confirm.findViewById(R.id.tv_add_address));
        Dialog add = ShadowDialog.getLatestDialog();
        String[] fields = {"李四", "13900000009", "浙江省", "宁波市", "海曙区", "中山路8号"};
        int[] ids = {R.id.et_name, R.id.et_mobile, R.id.et_province, R.id.et_city, R.id.et_area, R.id.et_address};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) add.findViewById(ids[i])).setText(fields[i]);
        }
        add.findViewById(R.id.btn_confirm).performClick();
        waitForCalls("vast.store.address.list", 2); // two addresses now: the chooser opens
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(1).performClick();

        click(confirm.findViewById(R.id.btn_common));
        Dialog invoice = ShadowDialog.getLatestDialog();
        ((TextView) invoice.findViewById(R.id.et_rise)).setText("阳光便利店");
        invoice.findViewById(R.id.btn_confirm).performClick();
        // The coupon row lies outside the order rows, so onScreen looks it up from the window; the
        // first coupon in the chooser that opens is taken.
        click(onScreen(confirm.getWindow().getDecorView(), R.id.linear_coupons_amount));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(0).performClick();
        GridView pay = confirm.findViewById(R.id.grid_pay_mode);
        // The second cell of the pay mode grid is built through its adapter and its button tapped;
        // the order then records pay type 2.
        pay.getAdapter().getView(1, null, pay).findViewById(R.id.btn_paymodel).performClick();
        ((TextView) onScreen(confirm.getWindow().getDecorView(), R.id.et_remarks)).setText("请上午送货");
        assertEquals("实付款：¥290.46", text(confirm, R.id.tv_payment)); // 5 × 48 − 10 + 2 × 36 − coupon 20, plus 3% tax

        click(confirm.findViewById(R.id.tv_commit));
        waitForCalls("vast.order.trade.create", 1);
        JsonObject order = lastOrder();
        // Amount, status, pay status, pay type, receiver and remark of the saved order; the
        // receiver is the address picked in the chooser, not the store's first one.
        assertEquals("290.46 5 0 2 李四 请上午送货", order.get("Payables") + " " + order.get("Status") + " " + order.get("PayStatus") + " "
                + order.get("PayTypeId") + " " + order.get("ReceiveName").getAsString() + " " + order.get("BuyRemark").getAsString());
        // Submitting removes the ordered goods from the cart but keeps the unchecked 1041.
        assertTrue(cartRow(1011) == null && cartRow(1041) != null);
        assertTrue(texts(main.findViewById(R.id.bottom_bar)).contains("购物车 | 1 |"));
        MerchantWebActivity cashier = next(confirm, MerchantWebActivity.class);
        String number = order.get("OddNumber").getAsString();
        // The cashier page is opened with the new order's number at the end of its URL.
        assertTrue(cashier.getIntent().getStringExtra("merchant_url").endsWith("Pay/Cashier.aspx?data=" + number));
    }

    /** Loads the cart through ShoppingPresenter as the tab does; answers its rows once all side loads are in. */
    @SuppressWarnings("unchecked")
    private List<Product> loadRows(ShoppingPresenter[] presenter) throws Exception {
        // One-element arrays serve as holders that the proxy's lambda can write into.
        final List<Seller>[] sellers = new List[1];
        final int[] shown = {0};
        // A dynamic proxy stands in for the view: each getShoppingData call records the sellers
        // and is counted, getShoppingContext answers the application, and every other method
        // returns null.
        IShoppingView view = (IShoppingView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IShoppingView.class},
                (proxy, method, args) -> {
                    if ("getShoppingData".equals(method.getName())) {
                        sellers[0] = (List<Seller>) args[0];
                        shown[0]++;
                    }
                    return "getShoppingContext".equals(method.getName()) ? app() : null;
                });
        // The presenter goes back through the one-element array so the test can call price methods
        // on the same instance.
        presenter[0] = new ShoppingPresenter(view);
        presenter[0].loadShoppingData(false, false);
        // The view gets the seller list three times, first with the cart and then after each side
        // load; the rows are read only after the third.
        waitUntil("the cart with its discounts, gifts and coupons", () -> shown[0] == 3);
        List<Product> rows = new ArrayList<>();
        // Flattens the sellers into list items as the tab does, with the first argument true, and
        // keeps only the goods rows.
        presenter[0].handlerMultiItemEntityData(true, sellers[0]).stream().filter(item -> item instanceof Product).forEach(item -> rows.add((Product) item));
        return rows;
    }

    private static Product goods(List<Product> rows, int goodsId) {
        // The first row of that goods, or null.
        return rows.stream().filter(row -> row.GoodsId == goodsId).findFirst().orElse(null);
    }

    /** Waits for a Biz answer: the data, or "error: " and the message. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object await(Consumer<MyResponseListener> call) throws Exception {
        // The listener writes either the data or the prefixed error text into the holder; the wait
        // ends as soon as one of them arrives.
        final Object[] answer = new Object[1];
        call.accept(new MyResponseListener() {
            public void onResponse(Object data) {
                answer[0] = data;
            }

            public void onError(String error) {
                answer[0] = "error: " + error;
            }
        });
        waitUntil("the answer", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void cartRowsFollowStepPricesDiscountModesLaddersAndGifts() throws Exception {
        login(1, "store01", "123456");
        putInCart(101, 1011, 12, 102, 1021, 6, 102, 1022, 10, 104, 1041, 4, 103, 1031, 2, 105, 1051, 1);
        ShoppingPresenter[] presenter = new ShoppingPresenter[1];
        List<Product> rows = loadRows(presenter);
        Product biscuits = goods(rows, 1011);
        // 45 is the per-piece step price from 10 pieces up.
        assertEquals("¥45.00", biscuits.priceStr); // 12 is in the step from 10 up
        // The presenter's wording for each ladder of the row's first promotion.
        assertEquals(Arrays.asList("满100元减10元", "满300元减40元"), presenter[0].calculateDiscount(biscuits, biscuits.discountList.get(0)));
        // the highest ladder reached of the promotion with the smallest Id (not 半价): 540 − 40; 216 × 0.9; 380 − 20; 96 × 0.9; none
        int[] goodsIds = {1011, 1021, 1022, 1041, 1031};
        double[] expected = {500, 194.4, 360, 86.4, 178};
        List<CartPrice> prices = new ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            Product row = goods(rows, goodsIds[i]);
            prices.add(presenter[0].getCartPrice(row));
            assertTrue(row.IsChecked);
            // Each row's presenter price, checked to a thousandth.
            assertEquals(row.ProductName, expected[i], prices.get(i).price, 0.001);
        }
        // Of these goods only 1041 carries a gift text.
        assertEquals("纸杯×1", goods(rows, 1041).giftStr.toString());
        assertNull(goods(rows, 1022).giftStr);
        assertFalse(goods(rows, 1051).IsChecked); // out of stock: never checked, so never in the total
        // 500 + 194.4 + 360 + 86.4 + 178; the unchecked 1051 adds nothing.
        assertEquals("¥1318.80", presenter[0].getTotalPrice(prices));

        // New quantities for the first four goods, written straight into the server rows before
        // the reload.
        int[] fewer = {2, 3, 4, 2};
        double[] lower = {96, 102.6, 152, 48}; // below every ladder, the lower amount ladder, below both counts
        for (int i = 0; i < fewer.length; i++) {
            cartRow(goodsIds[i]).addProperty("Quantity", fewer[i]);
        }
        rows = loadRows(presenter);
        for (int i = 0; i < lower.length; i++) {
            // 2 × 48; 3 × 36 × 0.95; 4 × 38; 2 × 24.
            assertEquals(lower[i], presenter[0].getCartPrice(goods(rows, goodsIds[i])).price, 0.001);
        }
    }

    @Test
    public void confirmationChargesFreightTaxesTheInvoiceAndRefusesSubmitWithoutAddress() throws Exception {
        login(1, "store01", "123456");
        // Removes the store's address row, leaving the screen none to offer.
        server.table("Address").remove(server.row("Address", "StoreId", 1));
        server.db.getAsJsonObject("CoreConfig").addProperty("FreightMode", 1); // freight by supplier and weight
        GetCoreConfigService.startActionGetCoreConfig(app()); // as the store home does before any order
        // The confirmation reads both from the application, so the test waits until the service
        // has set them.
        waitUntil("the configuration", () -> app().getIntegralRule() != null && app().getCoreConfig() != null);
        putInCart(102, 1021, 3);
        List<Product> rows = loadRows(new ShoppingPresenter[1]);
        Intent intent = new Intent(app(), OrderActivity.class);
        // Builds the settlement string as the cart tab would and hands it to the screen under the
        // same extra key.
        intent.putExtra("oder_data", (String) await(l -> ShoppingBiz.getInstance(app()).commitSettlement(rows, "1", l)));
        OrderActivity confirm = launch(OrderActivity.class, intent);
        waitForCalls("vast.order.freight.get", 1);
        // 3 × 36 = 108, at 95% is 102.60, plus 10.00 freight.
        assertEquals("¥10.00 实付款：¥112.60", text(confirm, R.id.tv_total_freight, R.id.tv_payment)); // 108 at 95%, 1.5 kg

        click(confirm.findViewById(R.id.btn_other_address));
        assertEquals("无收货地址", ShadowToast.getTextOfLatestToast());
        click(confirm.findViewById(R.id.tv_commit));
        assertEquals("客官,请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Neither tap reached the server, so no order was created.
        assertEquals(0, server.callCount("vast.order.trade.create"));

        click(confirm.findViewById(R.id.btn_increment));
        Dialog invoice = ShadowDialog.getLatestDialog();
        ((TextView) invoice.findViewById(R.id.et_name)).setText("阳光便利店");
        invoice.findViewById(R.id.btn_confirm).performClick();
        // A name alone is refused; the other value-added fields must all be filled.
        assertEquals("请填写完整的增值税发票信息", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.et_code, R.id.et_address, R.id.et_tel, R.id.et_bank, R.id.et_account}) {
            ((TextView) invoice.findViewById(id)).setText("9133");
        }
        invoice.findViewById(R.id.btn_confirm).performClick();
        // 6% of 102.60 is 6.156, which with 112.60 rounds to 118.76.
        assertEquals("实付款：¥118.76 你已经选择开增值税发票！", text(confirm, R.id.tv_payment, R.id.tv_invoice)); // 6% of the goods
        click(confirm.findViewById(R.id.btn_no_need));
        // Choosing no invoice takes the tax off again.
        assertEquals("实付款：¥112.60", text(confirm, R.id.tv_payment));
    }
}
