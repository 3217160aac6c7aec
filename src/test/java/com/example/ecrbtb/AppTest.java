package com.example.ecrbtb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.server.MallServer;
import com.example.ecrbtb.service.GetCoreConfigService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Base of the app's tests: a fresh server and a fresh app state (the app keeps singletons in
 * static fields, which outlive one test in Robolectric's sandbox), and helpers to run the main
 * looper until the server's answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String[] BIZ = {"shopping.biz.ShoppingBiz", "detail.biz.DetailBiz", "category.biz.CategoryBiz",
            "group_list.biz.GroupListBiz", "order_list.biz.OrderListBiz", "supplier.goods.biz.GoodsBiz",
            "supplier.genorder.biz.GenOrderBiz", "supplier.order.biz.SupplierOrderListBiz", "supplier.dealings.biz.DealingsBiz",
            "supplier.store.biz.StoreListBiz", "supplier.main.biz.SupplierMainBiz", "supplier.dealingpay.biz.DealingPayBiz",
            "order.biz.OrderBiz", "arrears.biz.ArrearsBiz", "info_list.biz.InfoListBiz", "home.biz.MainBiz", "login.biz.UserBiz",
            "merchant.biz.MerchantBiz", "order_retreat.biz.RetreatBiz", "quick_order.biz.CollectionBiz",
            "saleorder_list.biz.SaleOrderListBiz"};
    protected MallServer server;

    @Before
    public void freshAppAndServer() throws Exception {
        server = MallServer.start();
        Constants.API_URL = "https://www.mall.example/";
        Constants.BASE_URL = "https://m.mall.example/";
        Constants.IS_SUPPLIER_LOGIN = false;
        Constants.IS_CUSTOMIZED = false;
        RetrofitClient.resetInstance(app());
        set(EventBus.class, "defaultInstance", null, null);
        set(BaseBiz.class, "mContext", null, app());
        // ButterKnife ignores clicks until a posted runnable re-enables them; a test that ends right after
        // a click leaves its looper unrun, so the next test starts with clicks enabled again.
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", null, true);
        for (String biz : BIZ) {
            Class<?> cls = Class.forName("com.example.ecrbtb.mvp." + biz);
            Class<?> holder = Class.forName(cls.getName() + "$SingletonHolder");
            set(holder, "INSTANCE", null, cls.getConstructor(android.content.Context.class).newInstance(app()));
        }
    }

    @After
    public void stopServer() throws Exception {
        // Answers still on their way are handled within the test, not on the next test's main looper.
        okhttp3.Dispatcher calls = RetrofitClient.getInstance(app()).getClient().dispatcher();
        for (long end = System.currentTimeMillis() + 5000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        RetrofitClient.getInstance(app()).getClient().connectionPool().evictAll(); // the app's one client outlives the test's server
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static void set(Class<?> cls, String field, Object target, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs what is due on the main looper, and the services the app started (the host's part). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            runService(service);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the service as the host does; an IntentService's worker finishes its intent and stops, so no thread outlives a test. */
    protected static void runService(Intent service) {
        try {
            ServiceController<? extends Service> controller = Robolectric.buildService(
                    Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            if (controller.get() instanceof IntentService) {
                Field looper = IntentService.class.getDeclaredField("mServiceLooper");
                looper.setAccessible(true);
                shadowOf((Looper) looper.get(controller.get())).idle();
                controller.destroy();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main looper (the app's delayed steps and time-outs). */
    protected static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + "; server calls: " + server.calls);
    }

    /** Waits until the server has answered this many calls of the method. */
    protected void waitForCalls(final String method, final int count) throws Exception {
        waitUntil(method, () -> server.callCount(method) >= count);
        Thread.sleep(100);
        idle();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** The screen the given one started last, launched with the same intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return launch(expected, intent);
    }

    /** Logs in through UserBiz as LoginActivity does (1 store, 2 supplier). */
    protected void login(int loginFlag, String userName, String password) throws Exception {
        final String[] result = new String[1];
        UserBiz.getInstance(app()).requetLogin(loginFlag, userName, password, new OnLoginListener() {
            @Override
            public void loginSuccess(String token) {
                result[0] = "ok";
            }

            @Override
            public void loginSuccess(List<User> users) {
                result[0] = "users";
            }

            @Override
            public void loginFailed(String error) {
                result[0] = error;
            }
        });
        waitUntil("login", () -> result[0] != null);
        if (!"ok".equals(result[0])) {
            fail("login failed: " + result[0]);
        }
    }

    /** store01's home as the splash leaves it: logged in, the operating entity loaded, MainActivity started. */
    protected MainActivity storeMain() throws Exception {
        login(1, "store01", "123456");
        GetCoreConfigService.startActionGetProprietor(app());
        waitUntil("the operating entity", () -> MainBiz.getInstance(app()).initProprietor() != null);
        MainActivity main = launch(MainActivity.class);
        waitForBottomBar();
        return main;
    }

    /** The store home's bar is rebuilt (tab clicks lost) when the server's bar arrives; it is stored then. */
    protected void waitForBottomBar() throws Exception {
        waitUntil("the bottom bar", () -> MainBiz.getInstance(app()).getLocalFootBar() != null
                && !MainBiz.getInstance(app()).getLocalFootBar().isEmpty());
        idle();
    }

    /** All visible texts of a view tree, joined by " | ". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
