/*
 * Runs background fetches for the home and order screens inside an IntentService. Each static
 * starter sends an explicit intent, and onHandleIntent dispatches its action to one loader. Every
 * loader calls a MainBiz request with a callback that stores or initializes the result and
 * announces it on the default EventBus. The core-config action runs three requests that share
 * three completion flags, and its success event waits until all three have reported. Most other
 * results are posted through the Android main-thread scheduler, and failures of the cart, foot bar
 * and order-count requests post nothing.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.InitCoreConfigSuccessEvent;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadOrderCountSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetCoreConfigService extends IntentService {
    private static final String TAG = "GetCoreConfigService";
    private static final String ACTION_GET_PROPRIETOR = "com.example.ecsywy.service.action.GETPROPRIETOR";
    private static final String ACTION_GET_CORECONFIG = "com.example.ecsywy.service.action.GETCORECONFIG";
    private static final String ACTION_GET_CARTCOUNT = "com.example.ecrbtb.service.action.GETCARTCOUNT";
    private static final String ACTION_GET_FOOTBAR = "com.example.ecrbtb.service.action.GETFOOTBAR";
    private static final String ACTION_GET_ORDERCOUNT = "com.example.ecrbtb.service.action.GETORDERCOUNT";
    private MainBiz mMainBiz;
    /**
     * Completion flags for the three core-config requests. They are set on success or on error, so
     * they mean "finished", not "succeeded".
     */
    private boolean isCoreConfigOk = false;
    private boolean isIntegralRuleOk = false;
    private boolean isWebsiteOk = false;
    protected Context mContext;

    public GetCoreConfigService() {
        super("GetCoreConfigService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mMainBiz is set in onCreate because IntentService calls onCreate before any queued
        // intent reaches onHandleIntent.
        mContext = this;
        mMainBiz = MainBiz.getInstance(mContext);
    }

    public static void startActionGetProprietor(Context context) {
        // If the service is already running, this action is queued behind earlier ones and handled
        // on the same single worker thread.
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_PROPRIETOR);
        context.startService(intent);
    }

    public static void startActionGetCoreConfig(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CORECONFIG);
        context.startService(intent);
    }

    public static void startActionGetCartCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_CARTCOUNT);
        context.startService(intent);
    }

    public static void startActionGetFootBar(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_FOOTBAR);
        context.startService(intent);
    }

    public static void startActionGetOrderCount(Context context) {
        Intent intent = new Intent(context, GetCoreConfigService.class);
        intent.setAction(ACTION_GET_ORDERCOUNT);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time; a null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_PROPRIETOR.equals(action)) {
                loadProprietor();
            } else if (ACTION_GET_CORECONFIG.equals(action)) {
                // The flags must be reset before the three requests start. Otherwise flags left
                // true from an earlier run would let the first callback of this run post the
                // success event early.
                initGetCoreConfigStatus();
                loadCoreConfig();
                loadIntegralRule();
                loadWebsite();
            } else if (ACTION_GET_CARTCOUNT.equals(action)) {
                loadCartCount();
            } else if (ACTION_GET_FOOTBAR.equals(action)) {
                loadFootBar();
            } else if (ACTION_GET_ORDERCOUNT.equals(action)) {
                // The global login mode decides which set of counts is requested.
                if (Constants.IS_SUPPLIER_LOGIN) {
                    loadSupplierOrderCount();
                } else {
                    loadStoreOrderCount();
                }
            }
        }
    }

    private void initGetCoreConfigStatus() {
        isCoreConfigOk = false;
        isIntegralRuleOk = false;
        isWebsiteOk = false;
    }

    // Posts the success event once all three requests have finished
    private void checkGetCoreConfigStatus() {
        // If core config and website have answered but integral rule has not, nothing is posted.
        // The third callback, success or error, posts the single InitCoreConfigSuccessEvent.
        if (isCoreConfigOk && isIntegralRuleOk && isWebsiteOk) {
            EventBus.getDefault().post(new InitCoreConfigSuccessEvent());
        }
    }

    private void loadCoreConfig() {
        mMainBiz.requestCoreConfig(new MyResponseListener<CoreConfig>() {
            @Override
            public void onResponse(CoreConfig coreConfig) {
                isCoreConfigOk = true;
                // initCoreConfig runs through MainBiz, and the completion check then posts
                // directly on the callback's thread rather than through the main-thread scheduler.
                mMainBiz.initCoreConfig();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                // An error still marks this request finished, so a failure does not block the
                // success event, and subscribers cannot tell from that event whether any request
                // failed.
                isCoreConfigOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadIntegralRule() {
        mMainBiz.requestIntegralRule(new MyResponseListener<IntegralRule>() {
            @Override
            public void onResponse(IntegralRule integralRule) {
                isIntegralRuleOk = true;
                mMainBiz.initIntegralRule();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                isIntegralRuleOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadWebsite() {
        mMainBiz.requestWebsite(new MyResponseListener<WebSite>() {
            @Override
            public void onResponse(WebSite webSite) {
                isWebsiteOk = true;
                mMainBiz.initWebSite();
                checkGetCoreConfigStatus();
            }

            @Override
            public void onError(String error) {
                isWebsiteOk = true;
                checkGetCoreConfigStatus();
            }
        });
    }

    private void loadFootBar() {
        mMainBiz.requestFootBar(new MyResponseListener<List<FootBar>>() {
            @Override
            public void onResponse(final List<FootBar> footBars) {
                mMainBiz.initWebSite();

                // The post is scheduled on the Android main thread, so EventBus subscribers that
                // receive on the posting thread run there and can update views.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new HomeFootBarEvent(footBars));
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadProprietor() {
        mMainBiz.requestProprietor(new MyResponseListener<Proprietor>() {
            @Override
            public void onResponse(Proprietor proprietor) {
                // ProprietorId is always saved. The zone id comes from FKId and is saved only when
                // FKFlag is 3, and initProprietor then reloads before the success event carries
                // the proprietor.
                mMainBiz.saveProprietorId(proprietor.ProprietorId);
                if (proprietor.FKFlag == 3) {
                    mMainBiz.saveZoneId(proprietor.FKId);
                }
                mMainBiz.initProprietor();
                EventBus.getDefault().post(new InitProprietorSuccessEvent(true, proprietor));
            }

            @Override
            public void onError(String error) {
                // Failure posts the same event type with false and a null proprietor, so
                // subscribers must check the flag before using the proprietor.
                EventBus.getDefault().post(new InitProprietorSuccessEvent(false, null));
            }
        });
    }

    private void loadCartCount() {
        mMainBiz.requestCartCount(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer cartCount) {
                // The count is delivered as a ShoppingCartEvent with true; an error posts nothing.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ShoppingCartEvent(cartCount, true));
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadStoreOrderCount() {
        mMainBiz.requestStoreOrderCount(new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount orderCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The count is stored on the application object before the event is
                        // posted, both on the main thread, so a subscriber reading MyApplication
                        // sees the new value.
                        MyApplication.getInstance().setStoreOrderCount(orderCount);
                        EventBus.getDefault().post(new LoadOrderCountSuccessEvent(orderCount));
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void loadSupplierOrderCount() {
        // Suppliers get two independent requests: the main-screen counts, posted as the
        // SupplierMainCount object itself, and the order count, posted as a
        // LoadOrderCountSuccessEvent. Each is stored and posted on its own, so one can arrive
        // without the other.
        mMainBiz.requestSupplierOrderCounts(new MyResponseListener<SupplierMainCount>() {
            @Override
            public void onResponse(final SupplierMainCount mainCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().setSupplierMainCount(mainCount);
                        EventBus.getDefault().post(mainCount);
                    }
                });

            }

            @Override
            public void onError(String error) {
            }
        });
        mMainBiz.requestSupplierOrderCount(new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount orderCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Stored as the supplier order count, separate from the store count set in
                        // loadStoreOrderCount, although both post the same
                        // LoadOrderCountSuccessEvent type.
                        MyApplication.getInstance().setSupplierOrderCount(orderCount);
                        EventBus.getDefault().post(new LoadOrderCountSuccessEvent(orderCount));
                    }
                });

            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
