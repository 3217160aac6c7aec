/*
 * Callbacks the store list presenter uses to drive its screen: the context for the biz singletons,
 * page data with a load-more flag, store login success, and loading, error and refresh states.
 */
package com.example.ecrbtb.mvp.supplier.store.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreListResponse;

/**
 * View side of the supplier's customer stores.
 */
public interface IStoreListView {
    Context getStoreListContext();

    void getStoreListData(StoreListResponse response, boolean isLoadMore);

    void storeLoginSuccess(Store store);

    void loadMoreFail();

    void showLoadingPage();

    void showErrorPage();

    void showError(String message);

    void showNetError();

    void completeRefresh();

    void showLoadingDialog(String message);

    void dismissLoadingDialog();
}
