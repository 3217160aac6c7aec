/*
 * The app actions a web page can trigger: JsInterfaceListener forwards each page call to one of
 * these methods, and only returnTokenFunction hands a value back.
 */
package com.example.ecrbtb.mvp.merchant.listener;

/**
 * 网页通过 JsInterface 调起的 App 功能
 */
public interface JsCallBackListener {

    void OnStartLogin();

    void openScan(String function);

    void OnTakePhotoFunction();

    void OnWechatPayFunction(String json);

    void OnOpenAlipayFunction(String json);

    void OnGoBackFunction();

    void OnSetAddress(String json);

    void OnSetStoreName(String json);

    void OnGetLocationFunction(String function);

    String returnTokenFunction();

    void OnGetRecordTokenFunction(String token);

    void OnMultiPickPhotoFunction(String json);

    void OnShareFunction(String url);
}
