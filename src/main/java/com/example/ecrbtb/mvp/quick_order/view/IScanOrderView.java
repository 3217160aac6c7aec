/*
 * Callbacks of the bar-code lookup; the loading dialog is closed first, then the product or error
 * text arrives on the main thread.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;

/**
 * 扫码下单 view.
 */
public interface IScanOrderView {

    Context getScanOrderContext();

    void showNetErrorToast();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void requestScanProductSuccess(BarCodeResponse productResponse);
}
