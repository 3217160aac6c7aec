/*
 * Callbacks of the invoice presenter: the loaded invoice, full-page states, and dialog and message
 * helpers.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

/**
 * View contract of the order invoice page.
 */
public interface IOrderInvoiceView {
    /**
     * Context the presenter uses to get SaleOrderListBiz.
     */
    Context getOrderInvoiceContext();

    void orderInvoiceSuccess(OrderInvoice invoice);

    void showNormalPage();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    /**
     * Full-page offline state, shown instead of sending the request.
     */
    void showNetErrorPage();

    void showLoadingDialog();

    void showNetError();

    void dismissLoadingDialog();

    void showMessage(String msg);
}
