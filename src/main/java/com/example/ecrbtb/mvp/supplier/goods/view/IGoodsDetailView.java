/*
 * Callback surface a supplier goods detail screen implements: it supplies a context and receives
 * the goods response, banner strings, shelving and status results, plus switches between loading,
 * normal and error pages, dialogs and messages.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.ArrayList;

/**
 * View side of the supplier goods detail.
 */
public interface IGoodsDetailView {
    Context getGoodsDetailContext();

    void getGoodsResponse(GoodsResponse goodsResponse);

    void getGoodsBannerData(ArrayList<String> bannerList);

    void setShelvedSuccess(int shelved);

    void setStatusSuccess(int status);

    void showNetError();

    void showServerError();

    void showNetErrorToast();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();
}
