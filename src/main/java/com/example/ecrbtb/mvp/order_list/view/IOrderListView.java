/*
 * Callbacks the order list screen implements for its presenter. They cover a Context source, order
 * count and page results with the total count and a load-more flag, and the page, dialog and
 * message states. The rest report the outcome of cancel, confirm-receive and buy-again, and
 * product-count updates.
 */
package com.example.ecrbtb.mvp.order_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;

import java.util.List;

/**
 * View of the store's order list, driven by OrderListPresenter.
 */
public interface IOrderListView {
    Context getOrderListContext();

    void requestOrderCountSuucess(OrderCount orderCount);

    void requestDataSuucess(List<MultiItemEntity> orderData, int orderCount, boolean isLoadMore);

    void requestDataFailed(String errorMsg, boolean isLoadMore);

    void completRefreshing();

    void showLoadingPage();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void showNetError();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String message);

    void cancelOrderSuccess();

    void confirmReceiveSuccess();

    void updateProductNum(int productId, int supplierId, int productNum);

    void buyAgainSuccess(int offNum);
}
