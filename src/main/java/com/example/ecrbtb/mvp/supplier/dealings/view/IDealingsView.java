/*
 * Declares the screen operations the dealings presenter calls: page states, a loading dialog,
 * error notices, refresh completion, a context for the network layer, and delivery of loaded data.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;

/**
 * 功能描述：成交的View
 */

public interface IDealingsView {
    void showLoadingDialog(String text);

    void dismissLoadingDialog();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    void showError(String message);

    void showNetError();

    void completeRefresh();

    Context getDealingsContext();

    //成交页面数据刷新
    void getDealingsData(DealingsResponse dealingsResponse);
}
