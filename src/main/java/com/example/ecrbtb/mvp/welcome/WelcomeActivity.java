/*
 * Runs the splash screen through a fixed chain of startup steps and ends by opening the login,
 * store main or supplier main screen. Each step either goes on at once or starts a background
 * service and posts a 15-second fallback message to timerHandler. The matching EventBus event
 * removes that message and calls the next step itself, so each step moves on once, whichever of
 * the event and the timeout comes first. The order is update check, proprietor check (30%), login
 * check (60%), role check (90%) and, for store users, a WebView load of the home page whose 100%
 * progress opens the store main screen.
 */
package com.example.ecrbtb.mvp.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.event.UpdateSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.UpdateResponse;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.presenter.WelcomePresenter;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.widget.loadingview.LoadingView;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class WelcomeActivity extends BaseActivity {

    /**
     * Filled from the layout by the generated injector, matched on the same resource ids.
     */
    @InjectView(R.id.web_view)
    WebView mWebView;
    @InjectView(R.id.linear_load)
    LinearLayout mLinearLoad;
    @InjectView(R.id.progress_load)
    LoadingView mLoadProgress;
    @InjectView(R.id.tv_progress)
    TextView mTvProgress;
    /**
     * Fallback delay in milliseconds (15 s) for every step that waits on a service result or on
     * the home page load.
     */
    private static final long DELAY_TIME = 15000;
    /**
     * Message codes for timerHandler; each maps to one step in handleMessage, and removing a code
     * cancels that step's pending fallback.
     */
    private static final int MESSAGE_GETROPRIETOR = 1;
    private static final int MESSAGE_CHECKLOGIN = 2;
    private static final int MESSAGE_STARTLOGIN = 3;
    private static final int MESSAGE_CHECKROLE = 4;
    private static final int MESSAGE_LOADMAIN = 5;
    private static final int MESSAGE_STARTSTOREMAIN = 6;
    private static final int MESSAGE_STARTSUPPLIERMAIN = 7;
    /**
     * Created in initView, so it must exist before any step posts to it; it uses the looper of the
     * thread that runs initView.
     */
    private Handler timerHandler;
    private WelcomePresenter mPresenter;
    /**
     * Set only after PgyUpdateManager.register has been called, so onDestroy unregisters only when
     * a registration happened.
     */
    private boolean isRegisterPgy = false;
    /**
     * Holds the last update dialog shown by either update path, so that onDestroy can close it.
     */
    private MaterialDialog dialog;
    /**
     * Bundle key that onSaveInstanceState writes as false; nothing in this class reads it back.
     */
    private static String SAVE_START_STATE = "state";
    /**
     * Private preference file that holds the version the user chose to ignore.
     */
    protected SharedPreferences prefer;


    @Override
    protected void initView(ViewDataBinding bind) {
        prefer=getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        // handleMessage returns true for every code, so each message counts as handled; unknown
        // codes do nothing.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_GETROPRIETOR:
                        checkProprietor();
                        break;
                    case MESSAGE_CHECKLOGIN:
                        checkLogin();
                        break;
                    case MESSAGE_STARTLOGIN:
                        startLoginActivity();
                        break;
                    case MESSAGE_CHECKROLE:
                        checkRole();
                        break;
                    case MESSAGE_LOADMAIN:
                        initHomeUrl();
                        break;
                    case MESSAGE_STARTSTOREMAIN:
                        startStoreMainActivity();
                        break;
                    case MESSAGE_STARTSUPPLIERMAIN:
                        startSupplierMainActivity();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        mLoadProgress.setPaintColor(getResources().getColor(R.color.text_black));
        mLoadProgress.startAnimator();
        // Offline, the update check is skipped and the proprietor step is posted at once instead
        // of after the delay.
        if (NetStateUtils.isNetworkConnected(mContext)) {
            // 注册蒲公英更新
            mTvProgress.setText("版本更新检查……");
            // Both callbacks remove the 15-second fallback first, so the proprietor step is not
            // run a second time by the timer.
            PgyUpdateManager.register(this, new UpdateManagerListener() {
                @Override
                public void onNoUpdateAvailable() {
                    timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
                    checkProprietor();
                }

                @Override
                public void onUpdateAvailable(final String result) {
                    timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
                    // An update is offered only when its version name differs from the stored
                    // ignored version.
                    final AppBean appBean = getAppBeanFromString(result);
                    String ignoredVersionCode = getIgnoredVersion();
                    if (!TextUtils.equals(ignoredVersionCode, appBean.getVersionName())) {
                        dialog = new MaterialDialog(mContext);
                        // Release notes longer than 60 characters are cut: a 75-character note
                        // shows its first 60 characters followed by "...".
                        dialog.btnNum(2)
                                .title("版本更新")
                                .content("发现新版本V" + appBean.getVersionName() + "，你要更新到最新版本吗?"
                                        + (TextUtils.isEmpty(appBean.getReleaseNote()) ? "" : "\n更新内容：" + ((appBean.getReleaseNote().length() > 60) ? appBean.getReleaseNote().substring(0, 60) + "..." : appBean.getReleaseNote())))
                                .btnText("忽略更新", "立即更新")
                                .showAnim(new ZoomInEnter())
                                .dismissAnim(new ZoomInExit())
                                .setCanceledOnTouchOutside(false);
                        // The first button stores this version as ignored; the second starts
                        // UpdateService with the download URL and the raw result. Both dismiss the
                        // dialog, and the dismiss listener then goes on with the proprietor step.
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                setIgnoredVersion(appBean.getVersionName());
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                UpdateService.startDownloadUpdateService(mContext, appBean.getDownloadURL(), result);
                            }
                        });
                        // Every dismissal, from either button or otherwise, resumes startup here;
                        // touches outside the dialog do not dismiss it.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                checkProprietor();
                            }
                        });
                        dialog.show();
                    } else {
                        checkProprietor();
                    }
                }
            });
            isRegisterPgy = true;
            // If the update check has not answered within 15 s, startup goes on to the proprietor
            // step.
            timerHandler.sendEmptyMessageDelayed(MESSAGE_GETROPRIETOR, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_GETROPRIETOR);
        }
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_START_STATE, false);

    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new WelcomePresenter(mContext);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Shows a fixed 100% and opens LoginActivity, then calls finishActivityWithAnimaion on this
     * screen.
     */
    private void startLoginActivity() {
        mTvProgress.setText("已加载" + 100 + "%");
        startActivityWithAnimation(new Intent(WelcomeActivity.this, LoginActivity.class));
        finishActivityWithAnimaion();
    }

    /**
     * Reached when the page reports 100% progress, from the 15-second fallback, or at once when
     * offline with Constants.IS_CUSTOMIZED set.
     */
    private void startStoreMainActivity() {
        mTvProgress.setText("已加载" + 100 + "%");
        mTvProgress.setText("启动中……");
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivityWithAnimation(mainIntent);
        finishActivityWithAnimaion();
    }

    private void startSupplierMainActivity() {
        mTvProgress.setText("已加载" + 100 + "%");
        mTvProgress.setText("启动中……");
        startActivityWithAnimation(new Intent(WelcomeActivity.this, SupplierMainActivity.class));
        finishActivityWithAnimaion();
    }

    /**
     * Applies every setting the home page load relies on; initHomeUrl calls this before
     * initLoadHomeUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // App-private directory named database, used below as the geolocation database path.
        String dir = this.getApplicationContext().getDir("database", 0).getPath();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        //设置插件可用
        webSettings.setPluginsEnabled(true);
        //设置WEB访问的线程优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //允许自动启动js弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //地理权限
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);

        //缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Constants.IS_SET_APPCACHE is static and set here, so the database path, app cache path
        // and 5 MB cap (5 * 1024 * 1024 = 5,242,880 bytes) are applied only on the first call in
        // the process; later calls keep the other settings but skip these three.
        if (!Constants.IS_SET_APPCACHE) {
            Constants.IS_SET_APPCACHE = true;
            String appChePath = getAppCachePath();
            webSettings.setDatabasePath(appChePath);
            webSettings.setAppCachePath(appChePath);
            webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        // Online, the normal cache rules apply; offline, cached content is used when present and
        // the network only otherwise.
        if (NetStateUtils.isNetworkConnected(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Network images stay blocked from page start until onPageFinished lifts the
                // block.
                mWebView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cookies for the finished URL are saved through CacheDataCleanManager before
                // images are unblocked.
                CacheDataCleanManager.saveCookie(mContext, url);
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress that arrives after the activity has begun finishing is ignored, so no
                // second screen is opened.
                if (!isFinishing()) {
                    mTvProgress.setText("已加载" + newProgress + "%");
                    // At 100% the pending store-main fallback is removed before the screen opens,
                    // so the timer does not open it again.
                    if (100 == newProgress) {
                        timerHandler.removeMessages(MESSAGE_STARTSTOREMAIN);
                        startStoreMainActivity();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                //给主页js授权
                geolocationPermissionsCallback.invoke(origin, isHomeOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }
        });
    }

    /**
     * Matches scheme and host ignoring case, and port exactly. Uri.getPort returns -1 when no port
     * is written, so an origin that spells out port 443 does not match a base URL that omits it
     * (443 against -1). An empty origin or empty BASE_URL gives false.
     */
    private boolean isHomeOrigin(String origin) {
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(Constants.BASE_URL)) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri baseUri = Uri.parse(Constants.BASE_URL);
        String originScheme = originUri.getScheme();
        String originHost = originUri.getHost();
        return originScheme != null && originScheme.equalsIgnoreCase(baseUri.getScheme())
                && originHost != null && originHost.equalsIgnoreCase(baseUri.getHost())
                && originUri.getPort() == baseUri.getPort();
    }

    private void initLoadHomeUrl() {
        WebSettings webSettings = mWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        // The fixed suffix is added only when the user agent does not already end with it, so
        // repeated loads do not stack copies.
        if (ua == null || !ua.endsWith("; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36")) {
            webSettings.setUserAgentString(ua + "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36");
        }
        HashMap<String, String> header = new HashMap<>();
        // Every home page request carries the ECR-APP header with the value android.
        header.put("ECR-APP", "android");
        mWebView.loadUrl(Constants.BASE_URL + "Supplier/Default.aspx?fkway=2", header);
    }


    /**
     * Step at 30%. With no stored proprietor and a network, it starts GetCoreConfigService and
     * waits up to 15 s for InitProprietorSuccessEvent; otherwise it posts the login check at once.
     */
    private void checkProprietor() {
        mTvProgress.setText("已加载" + 30 + "%");
        Proprietor proprietor = mPresenter.getProprietor();
        if (null == proprietor && NetStateUtils.isNetworkConnected(mContext)) {
            mTvProgress.setText("初始化运营主体……");
            GetCoreConfigService.startActionGetProprietor(mContext);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKLOGIN, DELAY_TIME);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_CHECKLOGIN);
        }
    }

    /**
     * Step at 60%. With a stored token it starts an auto login when online and waits up to 15 s
     * for LoginSuccessEvent, or goes straight to the role check when offline. Without a token,
     * Constants.IS_CUSTOMIZED leads to the store main screen, and anything else leads to the login
     * screen.
     */
    private void checkLogin() {
        mTvProgress.setText("已加载" + 60 + "%");
        if (!TextUtils.isEmpty(mPresenter.getToken())) {
            if (NetStateUtils.isNetworkConnected(mContext)) {
                mTvProgress.setText("自动登录……");
                UserLoginService.startActionUserLogin(mContext, false);
                timerHandler.sendEmptyMessageDelayed(MESSAGE_CHECKROLE, DELAY_TIME);
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_CHECKROLE);
            }
        } else {
            if (Constants.IS_CUSTOMIZED) {
                if (NetStateUtils.isNetworkConnected(mContext)) {
                    // LOADMAIN is queued before the delayed STARTSTOREMAIN, so the page load
                    // starts first and the fallback opens store main if the page has not reached
                    // 100% within 15 s.
                    timerHandler.sendEmptyMessage(MESSAGE_LOADMAIN);
                    timerHandler.sendEmptyMessageDelayed(MESSAGE_STARTSTOREMAIN, DELAY_TIME);
                } else {
                    timerHandler.sendEmptyMessage(MESSAGE_STARTSTOREMAIN);
                }
            } else {
                timerHandler.sendEmptyMessage(MESSAGE_STARTLOGIN);
            }
        }
    }

    /**
     * Step at 90%. Supplier logins go straight to the supplier main screen; all others load the
     * home page with the same 15-second fallback to store main.
     */
    private void checkRole() {
        mTvProgress.setText("已加载" + 90 + "%");

        if (Constants.IS_SUPPLIER_LOGIN) {
            timerHandler.sendEmptyMessage(MESSAGE_STARTSUPPLIERMAIN);
        } else {
            timerHandler.sendEmptyMessage(MESSAGE_LOADMAIN);
            timerHandler.sendEmptyMessageDelayed(MESSAGE_STARTSTOREMAIN, DELAY_TIME);
        }
    }

    /**
     * Gives the empty string when no version has been stored.
     */
    private String getIgnoredVersion() {
        return prefer.getString("ignored_version", "");
    }

    private void setIgnoredVersion(String ignoredVersion) {
        // commit writes the preference synchronously on the calling thread.
        prefer.edit().putString("ignored_version", ignoredVersion).commit();
    }

    /**
     * The settings must be in place before the load starts, so initWebView runs before
     * initLoadHomeUrl.
     */
    private void initHomeUrl() {
        mTvProgress.setText("主页加载中……");
        initWebView();
        initLoadHomeUrl();
    }

    /**
     * 发现新版本
     *
     * @param updateResponse
     */
    private void showUpdateDialog(final UpdateResponse updateResponse) {
        // Builds the same dialog as the update check in initView, but from an UpdateResponse; its
        // content is cut at 60 characters in the same way.
        dialog = new MaterialDialog(mContext);
        dialog.btnNum(2)
                .title("版本更新")
                .content("发现新版本V" + updateResponse.version + "，你要更新到最新版本吗?"
                        + (TextUtils.isEmpty(updateResponse.content) ? "" : "\n更新内容：" + ((updateResponse.content.length() > 60) ? updateResponse.content.substring(0, 60) + "..." : updateResponse.content)))
                .btnText("忽略更新", "立即更新")
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomInExit())
                .setCanceledOnTouchOutside(false);
        // Ignoring stores this version; updating clears the stored ignored version and starts
        // UpdateService with only the URL. Either way the dismiss listener then calls
        // checkProprietor.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                setIgnoredVersion(updateResponse.version);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                setIgnoredVersion("");
                UpdateService.startDownloadUpdateService(mContext, updateResponse.url);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkProprietor();
            }
        });
        dialog.show();
    }

    /**
     * 初始化运营主体
     *
     * @param event
     */
    @Subscribe
    public void onReceiveMessage(@NonNull InitProprietorSuccessEvent event) {
        // Removes the 15-second fallback before calling checkLogin, so the login step runs only
        // once. The customized flag is updated only on success; on failure startup still goes on.
        if (!isFinishing()) {
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            //更新运营主体中customizedFlag
            if (event.isSuccess) {
                mPresenter.updateCustomizedFlag(event.proprietor);
            }
            checkLogin();
        }
    }

    /**
     * 版本更新
     *
     * @param event
     */
    @Subscribe
    public void onReceiveMessage(@NonNull UpdateSuccessEvent event) {
        if (!isFinishing()) {
            // The fallback for the proprietor step is removed first, so the timer cannot run that
            // step a second time.
            timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
            // The dialog is shown only when the event succeeded with a non-empty version that is
            // not the ignored one and CommonUtils.versionComparison rates it above the installed
            // version name; every other case goes on to checkProprietor.
            if (event.isSuccess && event.updateResponse != null && !TextUtils.isEmpty(event.updateResponse.version) && !TextUtils.equals(getIgnoredVersion(), event.updateResponse.version)) {
                if (CommonUtils.versionComparison(event.updateResponse.version, CommonUtils.getAppVersionName(mContext)) > 0) {
                    showUpdateDialog(event.updateResponse);
                } else {
                    checkProprietor();
                }
            } else {
                checkProprietor();
            }
        }
    }

    /**
     * 自动登录
     *
     * @param event
     */
    @Subscribe
    public void onReceiveMessage(@NonNull LoginSuccessEvent event) {
        if (!isFinishing()) {
            // Removes the role-check fallback so that only this handler decides the next screen.
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            // On a failed auto login with a stored token, the presenter's exitLogin runs before
            // the next screen is chosen.
            if (!event.isSuccess && !TextUtils.isEmpty(mPresenter.getToken())) {
                mPresenter.exitLogin();
            }
            if (!event.isSuccess) {
                // With Constants.IS_CUSTOMIZED the home page still loads with a 15-second fallback
                // to store main; otherwise a toast is shown and the login screen opens.
                if (Constants.IS_CUSTOMIZED) {
                    initHomeUrl();
                    timerHandler.sendEmptyMessageDelayed(MESSAGE_STARTSTOREMAIN, DELAY_TIME);
                } else {
                    showToast("登录已失效，请重新登录");
                    startLoginActivity();
                }
            } else {
                checkRole();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed, so the user cannot leave the splash; key events with a
        // repeat count above zero get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dismiss listener is cleared first, so closing the dialog here does not run
        // checkProprietor on a destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        // All seven message codes are removed, so no pending step runs after destruction.
        if (timerHandler != null) {
            timerHandler.removeMessages(MESSAGE_GETROPRIETOR);
            timerHandler.removeMessages(MESSAGE_CHECKLOGIN);
            timerHandler.removeMessages(MESSAGE_STARTLOGIN);
            timerHandler.removeMessages(MESSAGE_CHECKROLE);
            timerHandler.removeMessages(MESSAGE_LOADMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSTOREMAIN);
            timerHandler.removeMessages(MESSAGE_STARTSUPPLIERMAIN);
        }
        if (isRegisterPgy) {
            PgyUpdateManager.unregister();
        }
        overridePendingTransition(R.anim.bottom_exit,0);
    }
}
