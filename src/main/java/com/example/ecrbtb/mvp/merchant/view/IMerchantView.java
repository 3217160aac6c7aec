/*
 * Callbacks through which merchant-centre logic gets a context, delivers credit and dealer data,
 * switches among loading, normal, empty and error pages, and reports errors.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;

/**
 * 商家中心（采购/销售）页面回调
 */
public interface IMerchantView {

    Context getMerchantContext();

    void getCreditData(Credit credit);

    void getDealerData(Dealer dealer);

    void showLoadingPage();

    void showNormalPage();

    void showEmptyPage();

    void showErrorPage(String errorMessage);

    void showError(String errorMessage);

    void showNetErrorToast();
}
