/*
 * Methods a supplier order list screen implements: one supplies its Context, and the rest receive
 * counts, pages of rows with a load-more flag, loading, error and refresh states, and the outcome
 * of order actions such as cancelling, adjusting a price and confirming receipt or account.
 */
package com.example.ecrbtb.mvp.supplier.order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

/**
 * View contract driven by SupplierOrderListPresenter.
 */
public interface ISupplierOrderListView {
    Context getSupplierOrderListContext();

    void requestCountSuucess(OrderCount orderCount);

    void requestListSuucess(List<MultiItemEntity> orderData, int orderCount, boolean isLoadMore);

    void requestDataFailed(String errorMsg, boolean isLoadMore);

    void completRefreshing();

    void showLoadingPage();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void showLoadingDialog();

    void showNetError();

    void dismissLoadingDialog();

    void showMessage(String msg);

    void cancelOrderSuccess();

    void adjustInitSuccess(OrderAdjust adjustData);

    void adjustOrderSuccess();

    void confirmReceiveSuccess();

    void confirmAccountSuccess();
}
