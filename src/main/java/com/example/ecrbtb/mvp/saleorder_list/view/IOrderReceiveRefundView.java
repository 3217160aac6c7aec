/*
 * Callbacks of the receive and refund presenter: the loaded data, full-page states, and dialog and
 * message helpers.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;

/**
 * View contract of the order receive and refund page.
 */
public interface IOrderReceiveRefundView {
    Context getOrderReceiveRefundContext();

    /**
     * Gets receipts and refunds together in one ReceiveRefund.
     */
    void orderReceiveRefundSuccess(ReceiveRefund data);

    void showNormalPage();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showLoadingDialog();

    void showNetError();

    void dismissLoadingDialog();

    void showMessage(String msg);
}
