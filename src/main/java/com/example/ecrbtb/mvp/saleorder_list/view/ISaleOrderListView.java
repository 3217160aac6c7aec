/*
 * Callbacks that SaleOrderListPresenter drives for the sales order list: page-state switches,
 * refresh and load-more signals, list results with a total count, a loading dialog with messages,
 * and the outcomes of cancelling and adjusting orders.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;

import java.util.List;

public interface ISaleOrderListView {
    Context getSaleOrderListContext();

    void showNormalPage();

    void showNetErrorPage();

    void showErrorPage();

    void showEmptyPage();

    void showLoadingPage();

    void completRefreshing();

    /**
     * The presenter passes OrderResponse.Count as orderCount and echoes back the isLoadMore flag
     * it was called with.
     */
    void requestDataSuucess(List<MultiItemEntity> saleOrderData, int orderCount, boolean isLoadMore);

    void requestDataFailed(String errorMsg, boolean isLoadMore);

    void completLoadMore(int count);

    void loadMoreEnd();

    void loadMoreComplete();

    void loadMoreFailed();

    void showLoadMoreNetError();

    void showLoadingDialog();

    void showNetError();

    void dismissLoadingDialog();

    void showMessage(String msg);

    void cancelOrderSuccess();

    void adjustInitSuccess(OrderAdjust adjustData);

    void adjustOrderSuccess();
}
