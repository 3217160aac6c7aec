/*
 * Callbacks DealingsDetailPresenter drives: a context for its biz, the bill list, the merge
 * result, page states, toasts, refresh end and a blocking dialog.
 */
package com.example.ecrbtb.mvp.supplier.dealings.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;

/**
 * View side of a customer's dealings detail (its bills) with merge pay.
 */
public interface IDealingsDetailView {
    Context getDealingsDetailContext();

    void getDealingPayData(DealingPayResponse response);

    /**
     * payUrl may be empty; DealingsDetailActivity then reloads instead of opening a page.
     */
    void mergePaySuccess(String payUrl);

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showError(String message);

    void showNetError();

    void completeRefresh();

    void showLoadingDialog(String message);

    void dismissLoadingDialog();
}
