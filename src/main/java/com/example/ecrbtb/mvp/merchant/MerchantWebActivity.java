/*
 * Hosts a web page in an SDK web view and links it to native features: QR scanning, single and
 * multi photo picking, location, sharing, login, and WeChat Pay and Alipay payments. The page
 * calls global functions injected after each page load, which forward to a bridge registered as
 * "JsInterface". Each bridge handler stores the page's callback name or payment data in fields,
 * then starts a permission check, picker, SDK call or location request. Results come back through
 * onActivityResult, the main-thread Handler or pay broadcasts, and most end in a "javascript:"
 * call into the page. Navigation is mostly handed to startWebUrlOrActivity, and certain URL
 * patterns finish this activity or mark it to reload in onResume.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.alipay.AuthResult;
import com.example.ecrbtb.alipay.PayResult;
import com.example.ecrbtb.alipay.SignUtils;
import com.example.ecrbtb.alipay.util.OrderInfoUtil2_0;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.listener.JsCallBackListener;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.utils.WebAddress;
import com.nordenia.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers such as checkPermissions, showPageState, getPageState, startWebUrlOrActivity and
 * finishActivityWithAnimaion are inherited from the base classes, not defined here.
 */
public class MerchantWebActivity extends PermissionsActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_left_back)
    ImageView mToolbarBack;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.toolbar_right_close)
    ImageView mToolbarClose;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.web_view)
    WebView mWebView;


    private MerchantPresenter mPresenter;
    /**
     * Read from the "merchant_flag" extra and true when the extra is missing; while true,
     * shouldOverrideUrlLoading hands most clicked links to startWebUrlOrActivity and applies the
     * finish-on-URL rules.
     */
    private boolean isNewActivity = true;
    /**
     * Set only when initView registers payReceiver, so onDestroy unregisters only a receiver that
     * was registered; unregistering one that never was throws IllegalArgumentException.
     */
    private boolean isRegisterPay;
    /**
     * Set when a pay success URL reports a completed record; the next doUpdateVisitedHistory
     * consumes it once by clearing cache and history.
     */
    private boolean needClearHistory = false;

    /**
     * Request code for CaptureActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 1;
    /**
     * Name of the page's JS function that receives the scan result; set by openScan on every call,
     * so the latest name wins when a scan returns.
     */
    private String mCallZxingFunction = "";
    /*权限分类*/
    private static final int REQUECT_CODE_CAMERA = 2;
    /**
     * Request codes passed to the inherited checkPermissions, one per bridge feature (camera,
     * single photo, multi photo, location).
     */
    private static final int REQUECT_CODE_PHOTO = 3;
    private static final int REQUECT_CODE_MUILPHOTO = 4;
    private static final int REQUECT_CODE_LOCATION = 5;
    /**
     * Passed to the image selector as request codes; onActivityResult uses them to choose single
     * or multi image handling.
     */
    public static final int IMAGE_CODE = 222; //图片回调参数
    public static final int MUILT_CODE = 333; //图片回调参数
    /**
     * Shares mHandler with SDK_PAY_FLAG and SDK_AUTH_FLAG, so its value must stay different from
     * theirs.
     */
    private static final int LOC_CODE = 1000; //定位结果消息
    private ImageConfig imageConfig; //图片选择器配置
    /**
     * True from the moment wechatPay hands a request to WeChat until onResume or payReceiver
     * clears it; onResume uses it to know the app has come back from a WeChat payment.
     */
    private boolean isWxPay = false; //是否发起微信支付
    /**
     * Filled from the page's JSON by OnWechatPayFunction and read by wechatPay into the PayReq;
     * both run one after another on the same bridge call.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private IWXAPI wxApi;
    /**
     * Set by shouldOverrideUrlLoading for the coupon and recharge flows; onResume reloads mLoadUrl
     * once and clears it.
     */
    private boolean isUpdate = false; //更新列表
    /**
     * Times of the last scan and picker requests; a request within 2000 ms of the previous one is
     * ignored. mPickerTime is shared by single and multi picks.
     */
    private long mScanTime = 0;
    private long mPickerTime = 0;
    /**
     * Value of the page element with id "recordToken", sent in by injected JS; onResume uses it to
     * query the WeChat payment result.
     */
    private String recordToken; //获取返回状态

    /*multi photo*/
    private MultiPickPhoto mMultiPickPhoto;

    /**
     * 当前页面的url
     */
    private String mLoadUrl;
    /**
     * Starts as the lowercased mLoadUrl, then shouldOverrideUrlLoading overwrites it with each
     * intercepted URL, so payReceiver's URL checks apply to the last link followed, not only to
     * the opening page.
     */
    private String lowerUrl;//当前页面的url转为小写


    /**
     * 跳转到支付宝的变量
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message codes on mHandler for Alipay results; they must stay distinct from LOC_CODE.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created in a field initializer while the activity is built on the main thread, so messages
     * posted from the Alipay thread or the location listener are handled on the main thread, where
     * the web view and toasts can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The map from PayTask.payV2 is wrapped and its status turned into one of three
                // broadcast actions; payReceiver acts on them only when this activity registered
                // it.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent("com.example.ecrbtb.PAY_SUCCESS");
                        sendBroadcast(intent);
                    } else {
                        // “6001”代表支付取消
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Intent intent = new Intent("com.example.ecrbtb.PAY_CANCEL");
                            sendBroadcast(intent);
                        } else {
                            // Every status other than the two checked, including a missing one,
                            // takes the failure path, with the localized error text as extra
                            // "pay_error" that payReceiver appends to the result URL.
                            Intent intent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                            intent.putExtra("pay_error", getString(R.string.pay_result_error));
                            sendBroadcast(intent);
                        }
                    }
                    break;
                }
                // Success needs both the status and the result code to match; the auth code is
                // shown in a toast in either case.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showNormalToast(MerchantWebActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showNormalToast(MerchantWebActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                case LOC_CODE:
                    // The dialog shown by OnGetLocationFunction is dismissed before checking the
                    // result, so it closes on failure as well.
                    dismissSweetAlertDialog();
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    // A null location or a nonzero error code gives a toast, with the SDK's error
                    // text when a location object exists; otherwise the presenter's JSON for the
                    // location is escaped by toJsStringContent and passed to the page callback as
                    // a single-quoted string.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) { //有错误
                        Toast.makeText(mContext, "定位失败" + (aMapLocation != null ? "：" + aMapLocation.getErrorInfo() : ""), Toast.LENGTH_SHORT).show();
                    } else {
                        mWebView.loadUrl("javascript:" + mCallLocFunction + "('" + toJsStringContent(mPresenter.getLocJson(aMapLocation)) + "')");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 定位监听返回值
     */
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The message is sent even when the location is null, leaving obj null, so the handler
            // still dismisses the dialog and reports failure.
            Message message = new Message();
            if (aMapLocation != null) {
                message.obj = aMapLocation;
            }
            message.what = LOC_CODE;
            mHandler.sendMessage(message);
        }
    };


    private LocationProvider locationProvider;
    private long mLocTime = 0;
    private String mCallLocFunction = "";

    @Override
    protected BasePresenter initPresenter() {
        // A typed reference is kept in mPresenter for the bridge and payment code, besides being
        // returned to the base class.
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchant_web;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            // The flag defaults to true, so a caller that leaves it out gets link interception.
            isNewActivity = intent.getBooleanExtra("merchant_flag", true);
            mLoadUrl = intent.getStringExtra("merchant_url");
            // 非完整地址时补全为站点地址
            try {
                // When WebAddress throws, any Exception is caught and the extra is prefixed with
                // Constants.BASE_URL, e.g. "Pay/Cashier.aspx" becomes BASE_URL +
                // "Pay/Cashier.aspx".
                WebAddress address = new WebAddress(mLoadUrl);
                mLoadUrl = address.toString();
            } catch (Exception e) {
                mLoadUrl = Constants.BASE_URL + mLoadUrl;
            }
            // lowerUrl becomes "" for a null or empty URL, so the later contains checks never meet
            // null.
            lowerUrl = TextUtils.isEmpty(mLoadUrl) ? "" : mLoadUrl.toLowerCase();
        }
    }


    @Override
    protected void initView(ViewDataBinding bind) {
        // Only cashier, supplier order list and store order pages listen for pay broadcasts; the
        // stored pay result URL is emptied so a URL left from an earlier payment is not used by
        // payReceiver here.
        if (!TextUtils.isEmpty(lowerUrl) && (lowerUrl.contains("pay/cashier.aspx") || lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx"))) {
            registerPayReceiver();
            isRegisterPay = true;
            MyApplication.getInstance().setPayResultUrl("");
        }

        // Created without an app id; isRegisterApp registers the id just before each payment.
        wxApi = WXAPIFactory.createWXAPI(this, null);

        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button walks web history before leaving, like the hardware back
                // key in onKeyDown.
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else {
                    finishActivityWithAnimaion();
                }
            }
        });
        mToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Pull to refresh starts disabled; the listener and scroll callback below only matter if
        // something enables the layout.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getPageState is 1 while a page loads (set in onPageStarted, 0 again in
                // onPageFinished), so a pull during loading does not reload.
                if (getPageState() != 1) {
                    mRefreshLayout.setRefreshing(false);
                    refreshWebView();
                }
            }
        });
        mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // The pull gesture can start only when the page is scrolled to its top, judged by
                // the web view's own scroll position.
                return mWebView.getWebScrollY() > 0;
            }
        });
        initWebView();
    }

    @Override
    protected void initData() {
        super.initData();
        loadWebUrl(mWebView, mLoadUrl);
    }

    /**
     * Sets up the web view: settings, download handling, the navigation and chrome clients, and
     * the JsInterface bridge with its handlers.
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // The geolocation database lives in the app's private "database" directory.
        String dir = this.getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        settings.setJavaScriptEnabled(true);
        settings.setPluginsEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setGeolocationEnabled(true);  //允许网页定位
        settings.setGeolocationDatabasePath(dir); //定位数据库路径
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Constants.IS_SET_APPCACHE is static, so the database and app cache paths and the size
        // limit of 5 * 1024 * 1024 = 5,242,880 bytes are set only by the first instance in the
        // process; later instances skip the block.
        if (!Constants.IS_SET_APPCACHE) {
            Constants.IS_SET_APPCACHE = true;
            String appCachePath = getAppCachePath();
            settings.setDatabasePath(appCachePath);//设置数据库缓存路径
            settings.setAppCachePath(appCachePath); //设置 Application Caches 缓存目录
            settings.setAppCacheMaxSize(5 * 1024 * 1024);//设置最大缓存
        }
        settings.setAllowFileAccess(true); //允许访问文件
        settings.setSavePassword(true); //记住密码
        settings.setSupportZoom(true); //支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);
        // The cache mode is chosen once from the network state at setup; refreshWebView later
        // switches it to LOAD_NO_CACHE.
        if (NetStateUtils.isNetworkConnected(mContext)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); //有网络时 使用默认缓存策略
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //没有网络优先用本地数据
        }
        mWebView.requestFocus();
        // The web view does not save downloads; the URL goes to whatever app handles ACTION_VIEW,
        // and startActivity throws ActivityNotFoundException when no app does.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the web view the load is handled elsewhere; isSelf stays
                // true for every URL passed to startWebUrlOrActivity, so the current page stays.
                // An empty URL, a null hit test result or "javascript:void(0);" also leaves it
                // true, so those are not loaded at all.
                boolean isSelf = true;
                if (isNewActivity) {
                    if (!TextUtils.isEmpty(url) && view.getHitTestResult() != null && !TextUtils.equals(url, "javascript:void(0);")) {
                        // The cart URL check is case-sensitive; only that URL keeps the default
                        // decision when links are intercepted.
                        if (url.contains("Store/Trade/Cart.aspx")) {
                            isSelf = super.shouldOverrideUrlLoading(view, url);
                        } else {
                            startWebUrlOrActivity(url);
                            // lowerUrl now tracks the intercepted link, which payReceiver reads
                            // later.
                            lowerUrl = url.toLowerCase();
                            // Going from the coupon list to the coupons page, or from recharge to
                            // the cashier, marks this page for a reload of mLoadUrl in onResume.
                            if (mLoadUrl.toLowerCase().contains("market/mycouponlist.aspx") && lowerUrl.contains("supplier/coupons.aspx")) {
                                isUpdate = true;
                            }
                          
                            if(mLoadUrl.toLowerCase().contains("finance/recharge.aspx") && lowerUrl.contains("pay/cashier.aspx")){
                                isUpdate = true;
                            }
                            // Evaluated as (opened on the cashier and now heading to the success
                            // page) or (the link equals the opening URL exactly); either case
                            // finishes this activity after the record check below.
                            if (mLoadUrl.toLowerCase().contains("pay/cashier.aspx") && lowerUrl.contains("pay/success.aspx") || url.equals(mLoadUrl)) {
                                if (lowerUrl.contains("pay/success.aspx")) {
                                    // Example: a success URL with r=123|abc|1 splits into three
                                    // parts whose third is "1", so needClearHistory is set and
                                    // OrderUpdateSuccessEvent is posted; r=123|abc|0, or fewer
                                    // than three parts, does neither.
                                    Map<String, String> params = CommonUtils.getURLRequestParam(url);
                                    String record = "";
                                    if (params.containsKey("r")) {
                                        record = params.get("r");
                                    }
                                    if (!StringUtils.isEmpty(record)) {
                                        // split takes a regex, so the pipe must be escaped.
                                        String records[] = record.split("\\|");
                                        if (records.length >= 3 && records[2].equals("1")) {
                                            needClearHistory = true;
                                            EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                                        }
                                    }
                                }
                                finishActivityWithAnimaion();
                            } else if (mLoadUrl.contains("WebStore/Supplier/RetreatApply.aspx?OddNumber=")) {
                                if (lowerUrl.contains("webstore/supplier/retreat.aspx")) {
                                    finishActivityWithAnimaion();
                                }
                            }
                        }
                    }
                } else {
                    isSelf = super.shouldOverrideUrlLoading(view, url);
                }

                return isSelf;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // State 1 marks loading; the refresh listener reads it through getPageState.
                showPageState(1);
                mWebView.getSettings().setBlockNetworkImage(true); //关闭图片加载，加快渲染
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showPageState(0);
                mWebView.getSettings().setBlockNetworkImage(false); //图片加载完毕
                // Cookies of each finished page are saved through CacheDataCleanManager.
                CacheDataCleanManager.saveCookie(mContext, url);
                // The wrappers are injected after every page load because each new page starts
                // with a fresh JavaScript context; the page calls these global names, which
                // forward to the JsInterface bridge methods.
                mWebView.loadUrl("javascript:function APPBack() {\n" +//定义一个APPBack() JS函数 JS调起 APP
                        " window.JsInterface.goBack(); \n" +//JsInterface则是js与android交互的实例名称。调用其中的方法goBack();
                        "}");
                mWebView.loadUrl("javascript:function APPLogin() {\n" +//定义一个APPLogin() JS函数 JS调起 APP
                        " window.JsInterface.startLogin(); \n" +//JsInterface则是js与android交互的实例名称。调用其中的方法startLogin();
                        "}");
                mWebView.loadUrl("javascript:function JsOpenScanFunction(param) {\n" +//定义一个JsOpenScanFunction() JS函数 JS调起 APP
                        "    window.JsInterface.JsOpenScanFunction(param);\n" +//JsInterface则是js与android交互的实例名称。调用其中的方法JsOpenScanFunction();
                        "}");
                mWebView.loadUrl("javascript:function JsStartLocationFunction(param) {\n" +//定义一个JsStartLocationFunction() JS函数 JS调起 APP
                        "    window.JsInterface.JsStartLocationFunction(param);\n" +//JsInterface则是js与android交互的实例名称。调用其中的方法JsStartLocationFunction(); 获取地址信息
                        "}");
                mWebView.loadUrl("javascript:function JsTakePhotoFunction() {\n" +//定义一个JsTakePhotoFunction() JS函数 JS调起 APP
                        " window.JsInterface.JsTakePhotoFunction(); \n" +//JsInterface是js与android交互的实例名称 JsTakePhotoFunction(); 调用相机
                        "}");
                mWebView.loadUrl("javascript:function wxpay(json) {\n" +//定义一个wxpay() JS函数 JS调起 APP
                        " window.JsInterface.wxpay(json); \n" +//JsInterface则是js与android交互的实例名称 无返回结果
                        "}");
                mWebView.loadUrl("javascript:function alipay(json) {\n" +//定义一个alipay() JS函数 JS调起 APP
                        " window.JsInterface.alipay(json); \n" +//JsInterface则是js与android交互的实例名称 无返回结果
                        "}");
                mWebView.loadUrl("javascript:function APPSetStoreName(json) {\n" +//定义一个APPSetStoreName() JS函数 JS调起 APP
                        " window.JsInterface.setStoreName(json); \n" +//JsInterface则是js与android交互的实例名称 无返回结果
                        "}");
                mWebView.loadUrl("javascript:function APPSetAddress(json) {\n" +//定义一个APPSetAddress() JS函数 JS调起 APP
                        " window.JsInterface.setAddress(json); \n" +//JsInterface则是js与android交互的实例名称 无返回结果
                        "}");
                mWebView.loadUrl("javascript:function appMultiPickPhoto(json) {\n" +//定义一个appMultiPickPhoto() JS函数 JS调起 APP
                        " window.JsInterface.getMultiPickPhoto(json); \n" +//JsInterface则是js与android交互的实例名称 无返回结果
                        "}");
                mWebView.loadUrl("javascript:function appOpenShare(url) {\n" +//定义一个appOpenShare() JS函数 JS调起 APP
                        " window.JsInterface.JsOpenShareFunction(url); \n" +//JsInterface则是js与android交互的实例名称 无返回结果
                        "}");
                // If the page has an element with id "recordToken", its value is sent to
                // OnGetRecordTokenFunction; the same script runs again before each payment.
                mWebView.loadUrl("javascript:var tokenElement=document.getElementById('recordToken'); if(typeof(tokenElement)!= 'undefined' && tokenElement != null){window.JsInterface.getRecordToken(tokenElement.value);}");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The flag is consumed by the next history update after a completed payment, so
                // earlier entries such as the cashier can no longer be reached with back.
                if (needClearHistory) {
                    needClearHistory = false;
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                }
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page's title becomes the toolbar title.
                mToolbarTitle.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                // Every origin is granted geolocation without a prompt, and the third argument
                // false means the grant is not remembered.
                geolocationPermissionsCallback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }
        });
        //返回登陆,扫描，定位函数
        mWebView.addJavascriptInterface(new JsInterfaceListener(new JsCallBackListener() {
            @Override
            public void OnStartLogin() {
                // startLogin is inherited; the page reaches it through APPLogin.
                startLogin();
            }

            @Override
            public void openScan(String function) {
                mCallZxingFunction = function;
                // Throttle of 2000 ms with mScanTime reset on every call, ignored or not. Example:
                // calls at 0 ms (runs), 1500 ms (ignored, time reset) and 3000 ms (ignored, only
                // 1500 ms since the last).
                if (System.currentTimeMillis() - mScanTime > 2000) {
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // The scan result returns to onActivityResult under REQUEST_CODE_SCAN.
                            startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_SCAN);
                        }

                        // On denial the page gets no callback.
                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.CAMERA);
                }
                mScanTime = System.currentTimeMillis();
            }

            @Override
            public void OnTakePhotoFunction() {
                // Asks for camera and storage, then opens a single-select picker with a camera
                // entry; the result returns under IMAGE_CODE and goes to the page's
                // onAppImageComplete.
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    checkPermissions(REQUECT_CODE_PHOTO, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            imageConfig
                                    = new ImageConfig.Builder(new GlideLoader())
                                    // 如果在 4.4 以上，则修改状体栏颜色 （默认黑色）
                                    .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                    // 标题的背景颜色 （默认黑色）
                                    .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                    // 提交按钮字体的颜色  （默认白色）
                                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                                    // 标题颜色 （默认白色）
                                    .titleTextColor(getResources().getColor(R.color.white))
                                    .singleSelect()
                                    .showCamera()
                                    .requestCode(IMAGE_CODE)
                                    .build();
                            ImageSelector.open(MerchantWebActivity.this, imageConfig);   // 开启单选
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                mPickerTime = System.currentTimeMillis();
            }

            @Override
            public void OnWechatPayFunction(String json) {
                try {
                    Log.d(TAG, json);
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        // getString throws JSONException for a missing key, which is caught below
                        // and skips the payment; fields assigned before the missing key keep their
                        // new values.
                        appId = jsonObject.getString("appId");
                        partnerId = jsonObject.getString("partner");
                        nonceStr = jsonObject.getString("nonceStr");
                        String pay = jsonObject.getString("package");
                        // Example: a package of "prepay_id=wx123" gives "wx123"; without
                        // "prepay_id=" the whole package string is used.
                        prepayId = pay.contains("prepay_id=") ? pay.substring(pay.lastIndexOf("prepay_id=") + "prepay_id=".length()) : pay;
                        timeStamp = jsonObject.getString("timeStamp");
                        String url = jsonObject.getString("targetUrl");
                        // The target URL is kept on the application object so payReceiver can
                        // redirect to it when the result broadcast arrives.
                        MyApplication.getInstance().setPayResultUrl(url);
                        runOnUiThread(new Runnable() { // the bridge calls on its own thread; the web view takes calls on the main one
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:var tokenElement=document.getElementById('recordToken'); if(typeof(tokenElement)!= 'undefined' && tokenElement != null){window.JsInterface.getRecordToken(tokenElement.value);}");
                            }
                        });
                        // wechatPay runs on the bridge thread and posts its dialog work to the UI
                        // thread itself.
                        wechatPay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnOpenAlipayFunction(String json) {
                try {
                    Log.d(TAG, json);
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        String number = jsonObject.getString("orderNumber");
                        String price = jsonObject.getString("payables");
                        String noticeUrl = jsonObject.getString("noticeUrl");
                        // The key is read as "tragetUrl", spelled as it stands here.
                        String url = jsonObject.getString("tragetUrl");
                        MyApplication.getInstance().setPayResultUrl(url);
                        runOnUiThread(new Runnable() { // the bridge calls on its own thread; the web view takes calls on the main one
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:var tokenElement=document.getElementById('recordToken'); if(typeof(tokenElement)!= 'undefined' && tokenElement != null){window.JsInterface.getRecordToken(tokenElement.value);}");
                            }
                        });
                        // Example: an empty noticeUrl gives API_URL + "PayCallback.axd"; aliPay
                        // starts its own thread and posts the result to mHandler.
                        aliPay(getResources().getString(R.string.app_name) + "支付中心", "支付", number, price, Constants.API_URL + (StringUtils.isEmpty(noticeUrl) ? "PayCallback.axd" : noticeUrl), mHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //返回上一页
            @Override
            public void OnGoBackFunction() {
                // goBack and finish must run on the main thread, so they are scheduled there and
                // the bridge call returns at once.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView.canGoBack())
                            mWebView.goBack();
                        else {
                            finishActivityWithAnimaion();
                        }
                    }
                });
            }

            //保存地址
            @Override
            public void OnSetAddress(String json) {
                UserBiz userBiz = new UserBiz(MerchantWebActivity.this);
                // The page's JSON goes to UserBiz unchanged, on the bridge thread.
                userBiz.updateAddress(json);
            }

            //保存店铺名称
            @Override
            public void OnSetStoreName(String json) {
                UserBiz userBiz = new UserBiz(MerchantWebActivity.this);
                // Same pattern as OnSetAddress: the page's JSON goes unchanged to
                // UserBiz.updateStoreName on the bridge thread.
                userBiz.updateStoreName(json);
            }

            //获取地址信息
            @Override
            public void OnGetLocationFunction(String function) {
                // The callback name is stored on every call; the 2000 ms throttle works as in
                // openScan, with mLocTime reset each time.
                mCallLocFunction = function;
                if (System.currentTimeMillis() - mLocTime > 2000) {
                    checkPermissions(REQUECT_CODE_LOCATION, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // One provider is created and reused for later requests; onPause stops
                            // it and onDestroy destroys it. Results go through mapLocationListener
                            // to mHandler as LOC_CODE.
                            if (locationProvider == null) {
                                locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
                            }
                            locationProvider.start();
                            showSweetAlertDialog("定位中……");
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                mLocTime = System.currentTimeMillis();
            }

            //返回token
            @Override
            public String returnTokenFunction() {
                // The return value goes back synchronously to the page script that called the
                // bridge.
                return mPresenter.getToken();
            }

            //返回RecordToken
            @Override
            public void OnGetRecordTokenFunction(String token) {
                // An empty token is ignored, so an earlier token survives.
                if (!TextUtils.isEmpty(token)) {
                    recordToken = token;
                }
            }

            //多图选择
            @Override
            public void OnMultiPickPhotoFunction(String json) {
                // Shares mPickerTime with the single photo picker, so a multi pick within 2000 ms
                // of either picker call is ignored; empty JSON returns before mPickerTime is
                // updated.
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    if (TextUtils.isEmpty(json)) {
                        Snackbar.make(mWebView, R.string.image_selectorerror, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // The JSON is parsed before the permission check; a null result still asks for
                    // permissions but opens no picker.
                    mMultiPickPhoto = mPresenter.getMultiPickPhotoByJson(json);
                    checkPermissions(REQUECT_CODE_MUILPHOTO, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            if (mMultiPickPhoto != null) {
                                // A maxCount of 0 or less becomes a limit of 1; results return
                                // under MUILT_CODE.
                                imageConfig
                                        = new ImageConfig.Builder(new GlideLoader())
                                        // 如果在 4.4 以上，则修改状体栏颜色 （默认黑色）
                                        .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                        // 标题的背景颜色 （默认黑色）
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                        // 提交按钮字体的颜色  （默认白色）
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        // 标题颜色 （默认白色）
                                        .titleTextColor(getResources().getColor(R.color.white))
                                        .mutiSelectMaxSize(mMultiPickPhoto.maxCount > 0 ? mMultiPickPhoto.maxCount : 1)
                                        .showCamera()
                                        .requestCode(MUILT_CODE)
                                        .build();
                                ImageSelector.open(MerchantWebActivity.this, imageConfig);//多选
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                mPickerTime = System.currentTimeMillis();
            }

            //系统级分享
            @Override
            public void OnShareFunction(String url) {
                // The URL is shared as plain text through a chooser, which shows the app list
                // every time.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                shareIntent.setType("text/plain");
                //设置分享列表的标题，并且每次都显示分享列表
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        }), "JsInterface");
        // The check uses mLoadUrl, the URL this activity was opened with.
        if (!mLoadUrl.startsWith(Constants.BASE_URL) && !mLoadUrl.startsWith(Constants.API_URL)) {
            mWebView.removeJavascriptInterface("JsInterface"); // a page of another site gets no bridge: no token, pay or address
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once after the coupon or recharge flows marked the page.
        if (isUpdate) {
            isUpdate = false;
            loadWebUrl(mWebView, mLoadUrl);
        }
        // Runs when returning from WeChat after wechatPay; the flag is cleared first so a later
        // resume does not query again.
        if (isWxPay) {
            isWxPay = false;
            if (!TextUtils.isEmpty(recordToken)) {
                // The dismissals go through runOnUiThread so they work whatever thread the
                // presenter calls back on; the broadcasts reach payReceiver, which picks a reload
                // or redirect.
                mPresenter.getOrderPayResult(recordToken, new OnOrderPayListener() {
                    @Override
                    public void onFailed(String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        Intent intent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                        intent.putExtra("pay_error", getString(R.string.pay_result_error));
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onSuccess(String json) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        Intent intent = new Intent("com.example.ecrbtb.PAY_SUCCESS");
                        sendBroadcast(intent);
                    }
                });
            } else {
                // Without a record token the result can't be queried, so only the error is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        Snackbar.make(mWebView, R.string.pay_result_error, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * mobile UA
     */
    private static final String mobileUA = "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36";


    /**
     * Every load started here accepts third-party cookies on Android 5.0 and later, carries the
     * mobile user-agent suffix and sends the header ECR-APP: android; links followed inside the
     * page do not pass through here.
     */
    private void loadWebUrl(WebView view, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        }
        // For URLs outside BASE_URL, cookies are set for that URL's domain before loading.
        if (!TextUtils.isEmpty(url) && !url.startsWith(Constants.BASE_URL)) {
            WebAddress address = new WebAddress(url);
            String domain = address.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                CacheDataCleanManager.setWebViewCookie(mContext, domain);
            }
        }
        WebSettings webSettings = mWebView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // The contains check keeps the suffix from being appended again on each load.
        if (userAgent == null || !userAgent.contains(mobileUA)) {
            webSettings.setUserAgentString(userAgent + mobileUA);
        }
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("ECR-APP", "android");
        view.loadUrl(url, additionalHttpHeaders);
    }


    //刷新数据源
    private void refreshWebView() {
        // Cache and history are cleared and the no-cache mode stays set for later loads in this
        // view.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadWebUrl(mWebView, mLoadUrl);
    }


    private void registerPayReceiver() {
        // Listens for the three pay actions sent by the Alipay handler, onResume and other senders
        // of the same actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.ecrbtb.PAY_SUCCESS");//支付成功
        filter.addAction("com.example.ecrbtb.PAY_FAILURE");//支付失败
        filter.addAction("com.example.ecrbtb.PAY_CANCEL");//支付取消
        registerReceiver(payReceiver, filter);
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        // 接收支付结果广播
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Any pay broadcast ends the wait for WeChat, so onResume does not query again.
            isWxPay = false;
            // Order list pages reload only on success; failure and cancel do nothing there.
            if ((lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx"))
                    && action.equals("com.example.ecrbtb.PAY_SUCCESS")) {
                loadWebUrl(mWebView, mLoadUrl);
            } else if (lowerUrl.contains("pay/cashier.aspx")) {
                // On the cashier a cancel only shows a message and stays; success and failure
                // redirect and finish.
                if (action.equals("com.example.ecrbtb.PAY_CANCEL")) { //支付取消
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissSweetAlertDialog();
                            Snackbar.make(mWebView, R.string.pay_result_cancel, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    String url = "";
                    if (action.equals("com.example.ecrbtb.PAY_SUCCESS")) { //支付成功 更新订单列表
                        // Success suffix "|1"; the event lets order lists elsewhere refresh.
                        url = "|1";
                        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                    } else {
                        // Example: a failure with pay_error "Payment failed" gives "|0|Payment
                        // failed"; without the extra it is "|0".
                        url = "|0" + (intent.hasExtra("pay_error") ? ("|" + intent.getStringExtra("pay_error")) : "");
                    }
                    String targetUrl = MyApplication.getInstance().getPayResultUrl();
                    if (!TextUtils.isEmpty(targetUrl)) {
                        // Example: a stored target "Pay/Result.aspx?r=42" after success opens
                        // BASE_URL + "Pay/Result.aspx?r=42|1".
                        startWebUrlOrActivity(Constants.BASE_URL + targetUrl + url);
                    }
                    // The activity finishes whether or not a target URL was stored.
                    finishActivityWithAnimaion();
                }
            }
        }
    };

    private void wechatPay() {
        // Payment goes ahead only when WeChat is installed, new enough and the app id registers.
        if (!isRegisterApp()) {
            Snackbar.make(mWebView, R.string.wechat_environment, Snackbar.LENGTH_SHORT).show();
        } else {
            PayReq payReq = new PayReq();
            payReq.appId = appId;
            payReq.partnerId = partnerId;
            payReq.prepayId = prepayId;
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = nonceStr;
            payReq.timeStamp = timeStamp;
            // The signature covers the fields set above, so all of them must be filled before this
            // line.
            payReq.sign = SignUtils.genAppSign(payReq);
            payReq.extData = "app data"; // optional
            // Set before sendReq so the next onResume, on return from WeChat, queries the result.
            isWxPay = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSweetAlertDialog("正在加载...");
                }
            });
            // sendReq returning false means the request was not handed over, so the loading dialog
            // is removed.
            if (!wxApi.sendReq(payReq)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        Snackbar.make(mWebView, R.string.wechat_openerror, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void aliPay(String subject, String body, String orderNumber, String price, String notifyUrl, final Handler handler) {
        // The order parameters are built into a map, turned into the order string and signed;
        // orderInfo is the order string, "&", then the signature.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", subject, body, orderNumber, price, notifyUrl);
        String orderParam = SignUtils.getSignContent(params);
        String sign = OrderInfoUtil2_0.getSign(params);
        final String orderInfo = orderParam + "&" + sign;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user finishes, so it runs on a new thread; its second
                // argument true shows the SDK's loading UI.
                PayTask alipay = new PayTask(MerchantWebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The handler passed in is mHandler, so the result is handled as SDK_PAY_FLAG on
                // the main thread.
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void initBarTint() {
        // The status bar is tinted with colorPrimary to match the toolbar.
        super.initBarTint();
        //创建并设置状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //设置背景资源或颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back first walks web history; other keys, and back on the first page, take the default
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**处理扫描结果（在界面上显示）*/
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getInt("result_type") == 1) {
                            String result = bundle.getString("result_string");
                            mWebView.loadUrl("javascript:" + mCallZxingFunction + "('" + toJsStringContent(result) + "')");
                        } else if (bundle.getInt("result_type") == 2) {
                            ToastUtils.showNormalToast(MerchantWebActivity.this, "解析二维码失败");
                        }
                    }
                }
            }
        }
        /**
         * 图片结果返回
         */
        else if (requestCode == IMAGE_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null && pathList.size() > 0) {
                        // Only the first path is used, matching the single-select picker; a null
                        // conversion sends nothing.
                        String bse64String = StringUtils.imgToBase64(pathList.get(0), null);
                        if (bse64String != null) {
                            // The regex removes whitespace and any '*' characters before building
                            // the data URL.
                            String image = "data:image/jpg;base64," + bse64String.replaceAll("[\\s*\t\n\r]", "");
                            mWebView.loadUrl("javascript:onAppImageComplete('" + image + "')");
                        }
                    }
                }
            }
        } else if (requestCode == MUILT_CODE) { //多图片结果返回
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null && pathList.size() > 0) {
                        StringBuffer muiltBuffer = new StringBuffer();
                        int index = 0; //记录下标
                        for (String path : pathList) {
                            String bse64String = StringUtils.imgToBase64(path, null);
                            if (bse64String == null) {
                                index++;
                                continue;
                            }
                            // Example: two images give
                            // cb("{\"imgs\":[\"data:image/jpg;base64,A\",\"data:image/jpg;base64,B\"]}"),
                            // so the page receives the JSON text
                            // {"imgs":["data:...A","data:...B"]}. Images that fail to convert are
                            // skipped.
                            String image = "\\\"data:image/jpg;base64," + bse64String.replaceAll("[\\s*\t\n\r]", "") + "\\\"";
                            if (muiltBuffer.length() > 0) {
                                muiltBuffer.append(",");
                            }
                            muiltBuffer.append(image);
                            index++;
                        }
                        // If every image fails, an empty imgs array is still sent.
                        if (muiltBuffer != null && mMultiPickPhoto != null) {
                            mWebView.loadUrl("javascript:" + mMultiPickPhoto.callBack + "(\"{\\\"imgs\\\":[" + muiltBuffer.toString() + "]}\")");
                        }
                    }
                }
            }
        }
    }

    /**
     * 将文本转为 JS 单引号字符串字面量的内容（非字母数字字符转为 \\uXXXX）
     */
    private static String toJsStringContent(String value) {
        // A null value returns the four letters null, so the page receives the string 'null', not
        // a JS null.
        if (value == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                builder.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        return builder.toString();
    }

    private boolean isRegisterApp() {
        boolean isRegister = false;
        // Pay needs WeChat installed and a supported API level at least PAY_SUPPORTED_SDK_INT;
        // only then is the app id registered, and the result of registerApp is returned.
        boolean isPaySupported = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            isRegister = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return isRegister;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop while the activity is not in front; a later request starts the
        // same provider again.
        if (locationProvider != null) {
            locationProvider.stop();
        }
    }

    @Override
    public void finish() {
        final ViewGroup view = (ViewGroup) getWindow().getDecorView();
        // All decor views are removed before the base finish runs.
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when initView registered the receiver.
        if (isRegisterPay) {
            unregisterReceiver(payReceiver);
        }
        mMultiPickPhoto = null;
        if (locationProvider != null) {
            locationProvider.destroy();
        }
        if (mWebView != null) {
            // A blank page is loaded before clearing cache and history and destroying the view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除cache，下面的是清除资源
            mWebView.clearCache(true);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // destroy comes after the view is detached from its parent in the line above.
            mWebView.destroy();
        }
        // The backward slide animation is applied as the activity is torn down.
        overridePendingTransition(R.anim.backward_slide_in, R.anim.backward_slide_out);
    }
}
