/*
 * Shows the supplier home page in a WebView as the first home tab, always loading the same address
 * under Constants.BASE_URL. initView sets up pull-to-refresh and then calls initWebView, which
 * configures the WebView, registers a JavaScript bridge and the page callbacks, and starts the
 * first load through loadingUrl. refreshWebView clears the cache and history and reloads without
 * the cache, either on a pull or when the application flags tab 0 for update on resume. The page
 * callbacks keep mCurrentPageUrl and the loading/normal page state current and inject scripts that
 * send the title and product searches back through the bridge. Taps on links other than the home
 * page go to startWebUrlOrActivity instead of loading in this WebView.
 */
package com.example.ecrbtb.mvp.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.TabControlEvent;
import com.example.ecrbtb.mvp.home.listener.JsHomeInterface;
import com.example.ecrbtb.mvp.home.presenter.HomePresenter;
import com.example.ecrbtb.mvp.home.view.IHomeView;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页-第一个tab显示一个WebView--固定地址
 */

public class FirstHomeFragment extends BasePageFragment implements IHomeView {
    @InjectView(R.id.web_view)
    WebView mWebView;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private HomePresenter mHomePresenter;
    private boolean isInit = false;
    /**
     * volatile because the WebViewClient callbacks write it, while JsReturnBindingToken reads it
     * on the thread the WebView uses for JavaScript bridge calls.
     */
    private volatile String mCurrentPageUrl;

    public static FirstHomeFragment newInstance() {
        Bundle args = new Bundle();

        FirstHomeFragment fragment = new FirstHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbarTitle.setText("首页");
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 means a load is in progress, as set by onPageStarted, and a pull
                // during a load does nothing. Otherwise the spinner stops at once and the page
                // reloads from scratch.
                if (getPageState() != 1) {
                    mRefreshLayout.setRefreshing(false);
                    //刷新WebView
                    refreshWebView();
                }
            }
        });
        mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // A pull can only start once the web content is scrolled to its top. Any vertical
                // offset above 0 lets the WebView scroll instead.
                return mWebView.getWebScrollY() > 0;
            }
        });
        initWebView();
    }

    @Override
    protected BasePresenter initPresenter() {
        mHomePresenter = new HomePresenter(this);
        return mHomePresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_home_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Slot 0 of the application's update flags asks for this tab to be reloaded. Clearing the
        // flag before reloading means each request causes exactly one reload.
        if (MyApplication.getInstance().getUpdateTabArray(0)) {
            MyApplication.getInstance().setUpdateTabArray(0, false);
            refreshWebView();
            if (!isInit) {
                isInit = true;
            }
        }
    }

    @Override
    public Context getMainContext() {
        return _mActivity;
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    private void loadingUrl(WebView view, String url) {
        // setAcceptThirdPartyCookies is only called on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        WebSettings webSettings = mWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        //拼装新UA
        if (ua == null || !ua.endsWith("; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36")) {
            webSettings.setUserAgentString(ua + "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36");
        }
        //添加请求头
        HashMap<String, String> header = new HashMap<>();
        // Every load made through this method sends this header, which lets the server tell app
        // requests apart.
        header.put("ECR-APP", "android");
        view.loadUrl(url, header);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持javascript
        settings.setPluginsEnabled(true); // 支持插件
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高网页渲染的优先级
        // 设置是否允许 JavaScript 使用 window.openWindow() 打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true); // 设置适应Html5 //重点是这个设置
        settings.setDatabaseEnabled(true);   //可以读取数据库
        settings.setAppCacheEnabled(true);   //可以读取缓存
        // IS_SET_APPCACHE is a process-wide flag, so only the first WebView configured in the
        // process sets the cache path and the cap of 5 * 1024 * 1024 = 5,242,880 bytes.
        if (!Constants.IS_SET_APPCACHE) {
            Constants.IS_SET_APPCACHE = true;
            String appChePath = getAppCachePath();
            settings.setDatabasePath(appChePath);
            settings.setAppCachePath(appChePath);
            settings.setAppCacheMaxSize(5 * 1024 * 1024);//设置缓存最大容量5M
        }
        settings.setAllowFileAccess(true);   //是否允许访问文件
        settings.setSavePassword(true);      //保存密码
        settings.setSupportZoom(true);       //支持缩放
        settings.setBuiltInZoomControls(true);      // 设置支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);  //将图片调整到适合WebView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        // The first load prefers cached content. refreshWebView switches to LOAD_NO_CACHE, and
        // that mode stays in force for every load after it.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.requestFocus();
        //绑定JS本地交互接口
        mWebView.addJavascriptInterface(new JsHomeInterface() {

            @JavascriptInterface
            @Override
            public void setTitle(final String title) {
                // Bridge methods are called off the main thread, so the toolbar update is posted
                // to the main thread through an RxAndroid worker.
                AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(new Runnable() {
                            @Override
                            public void run() {
                                mToolbarTitle.setText(title);
                            }
                        });
            }

            // An empty keyword opens the plain product list. Otherwise the keyword is URL-encoded,
            // so "a b" becomes "?search=a%20b".
            @JavascriptInterface
            @Override
            public void productSearch(String keyword) {
                //产品搜索
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx" + (TextUtils.isEmpty(keyword) ? "" : "?search=" + Uri.encode(keyword)));
            }

            @JavascriptInterface
            @Override
            public String JsReturnBindingToken() {
                // The token is returned only when the current page has the same scheme, host and
                // port as BASE_URL. Any other page gets an empty string.
                if (!isBaseOrigin(mCurrentPageUrl)) {
                    return "";
                }
                return mHomePresenter.getToken();
            }
        }, "JSInterface");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Network images stay blocked until onPageFinished unblocks them, so the text
                // renders first.
                mCurrentPageUrl = s;
                showPageState(1);
                mWebView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mCurrentPageUrl = s;
                showPageState(0);
                CacheDataCleanManager.saveCookie(_mActivity, s);
                mWebView.getSettings().setBlockNetworkImage(false);
                // After each load, three scripts run: the first pushes document.title to the
                // toolbar, the second makes the page's btnProductSearch button call productSearch
                // with the value of the keyword input, and the third makes Enter anywhere in the
                // document click that button.
                mWebView.loadUrl("javascript:window.JSInterface.setTitle(document.title)");
                mWebView.loadUrl("javascript: document.getElementById(\"btnProductSearch\").onclick = function() {\n" +
                        "    window.JSInterface.productSearch(document.getElementById(\"keyword\").value);\n" +
                        "}");
                mWebView.loadUrl("javascript:document.onkeydown = function (e) {  \n" +
                        " if (!e) e = window.event;  \n" +
                        "    if ((e.keyCode || e.which) == 13) {  \n" +
                        "        var obtnSearch = document.getElementById(\"btnProductSearch\"); \n" +
                        "        obtnSearch.onclick();  \n" +
                        "    }  \n" +
                        "}  ");
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                boolean isOverride = false;
                // These navigations are left for the WebView to load itself: an empty URL, a null
                // hit-test result, or the "javascript:void(0);" placeholder.
                if (!TextUtils.isEmpty(s) && webView.getHitTestResult() != null && !TextUtils.equals(s, "javascript:void(0);")) {
                    String homeUrl = "Supplier/Default.aspx";
                    // The home page is matched case-insensitively as a substring, so
                    // ".../supplier/default.aspx?x=1" counts as home and only reloads the current
                    // page. Any other URL opens through startWebUrlOrActivity. Returning true
                    // stops the WebView from navigating to it.
                    if (s.toLowerCase().indexOf(homeUrl.toLowerCase()) == -1) {//不是首页
                        //轻触网址，跳转具体页面activity
                        startWebUrlOrActivity(s);
                    } else {
                        mWebView.reload();
                    }
                    isOverride = true;
                }
                return isOverride;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isOnKey = false;
                // With history, Back goes to the previous page and the key is consumed. Without
                // history, a TabControlEvent(0) is posted and the key is passed on.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();// 返回前一个wap
                        isOnKey = true;
                    } else {
                        EventBus.getDefault().post(new TabControlEvent(0));
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Only ACTION_UP runs the search, so one press searches once. Both actions are
                    // consumed so the page's own key handler does not search as well.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                         mWebView.loadUrl("javascript:window.JSInterface.productSearch(document.getElementById(\"keyword\").value);");
                    }
                    isOnKey = true;
                }
                return isOnKey;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                mToolbarTitle.setText(title);
            }

        });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Every move event blurs all text inputs, so a focused field loses focus
                        // while the user scrolls. Returning false lets the touch still scroll the
                        // page.
                        mWebView.loadUrl("javascript:var list=document.getElementsByTagName(\"input\");for(var i=0;i<list.length && list[i];i++){if(list[i].type==\"text\"){list[i].blur();}}");
                        break;
                }
                return false;
            }
        });

        loadingUrl(mWebView, Constants.BASE_URL + "Supplier/Default.aspx?fkway=2");

    }

    /**
     * Same-origin check against BASE_URL. A null or empty URL gives false. Ports are compared as
     * written, so a URL with no explicit port (-1) does not match one with an explicit port such
     * as 443.
     */
    private boolean isBaseOrigin(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(Constants.BASE_URL);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * 刷新WebView数据
     */
    private void refreshWebView() {
        // Clearing the history means Back after a refresh cannot return to the pages shown before
        // it.
        mWebView.clearCache(true); // 清除缓存
        mWebView.clearHistory();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadingUrl(mWebView, Constants.BASE_URL + "Supplier/Default.aspx?fkway=2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空内容并释放WebView
        if (mWebView != null) {
            // The content is blanked before the caches are cleared. The view is then detached from
            // its parent before destroy() releases it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
    }
}
