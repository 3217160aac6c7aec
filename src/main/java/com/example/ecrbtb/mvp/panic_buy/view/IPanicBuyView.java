/*
 * Callbacks for the panic-buy list: page states, the refresh spinner, the load-more footer and the
 * result of each page.
 */
package com.example.ecrbtb.mvp.panic_buy.view;

import android.content.Context;

import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;

import java.util.List;

/**
 * The panic-buy list: pages of panic-buy products.
 */
public interface IPanicBuyView {

    Context getPanicBuyContext();

    void showLoadingPage();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    /**
     * isLoadMore tells whether the list is appended to the current rows or replaces them.
     */
    void requestDataSuccess(List<PanicBuyProduct> list, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);
}
