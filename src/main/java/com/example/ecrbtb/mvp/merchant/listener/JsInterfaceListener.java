/*
 * Exposes the methods page scripts can call. Each @JavascriptInterface method passes its string
 * argument unchanged to the matching JsCallBackListener method, and getToken returns that
 * listener's token to the page. The public method names are what page scripts call, and several
 * differ from the listener methods they map to, such as JsStartLocationFunction to
 * OnGetLocationFunction.
 */
package com.example.ecrbtb.mvp.merchant.listener;

import android.webkit.JavascriptInterface;

/**
 * 注册为 window.JsInterface 的对象：网页调用的方法转给 JsCallBackListener（在 JS 线程上）
 */
public class JsInterfaceListener {

    /**
     * Set once in the constructor and never null-checked, so a null listener makes every bridge
     * call throw.
     */
    private JsCallBackListener mListener;

    public JsInterfaceListener(JsCallBackListener listener) {
        mListener = listener;
    }

    /**
     * Only methods carrying this annotation are visible to page scripts; removing it hides the
     * method.
     */
    @JavascriptInterface
    public void startLogin() {
        mListener.OnStartLogin();
    }

    @JavascriptInterface
    public void goBack() {
        mListener.OnGoBackFunction();
    }

    @JavascriptInterface
    public void JsOpenScanFunction(String function) {
        mListener.openScan(function);
    }

    @JavascriptInterface
    public void JsStartLocationFunction(String function) {
        mListener.OnGetLocationFunction(function);
    }

    @JavascriptInterface
    public void JsTakePhotoFunction() {
        mListener.OnTakePhotoFunction();
    }

    @JavascriptInterface
    public void wxpay(String json) {
        mListener.OnWechatPayFunction(json);
    }

    @JavascriptInterface
    public void alipay(String json) {
        mListener.OnOpenAlipayFunction(json);
    }

    @JavascriptInterface
    public void setStoreName(String json) {
        mListener.OnSetStoreName(json);
    }

    @JavascriptInterface
    public void setAddress(String json) {
        mListener.OnSetAddress(json);
    }

    @JavascriptInterface
    public void getMultiPickPhoto(String json) {
        mListener.OnMultiPickPhotoFunction(json);
    }

    @JavascriptInterface
    public void JsOpenShareFunction(String url) {
        mListener.OnShareFunction(url);
    }

    @JavascriptInterface
    public void getRecordToken(String token) {
        mListener.OnGetRecordTokenFunction(token);
    }

    /** 网页取当前登录 Token */
    @JavascriptInterface
    public String getToken() {
        return mListener.returnTokenFunction();
    }
}
