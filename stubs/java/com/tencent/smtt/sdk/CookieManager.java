// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.CookieManager): the web views' cookie store,
// handed on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager sInstance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) sInstance = new CookieManager();
        return sInstance;
    }

    /**
     * Every call reaches the system android.webkit cookie store, whereas the X5 SDK keeps cookies
     * of its own while its core is loaded.
     */
    private static android.webkit.CookieManager store() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        store().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        store().setAcceptThirdPartyCookies(webView.inner(), accept);
    }

    public void setCookie(String url, String value) {
        store().setCookie(url, value);
    }

    public String getCookie(String url) {
        return store().getCookie(url);
    }

    public void removeAllCookie() {
        store().removeAllCookies(null);
    }

    public void flush() {
        store().flush();
    }
}
