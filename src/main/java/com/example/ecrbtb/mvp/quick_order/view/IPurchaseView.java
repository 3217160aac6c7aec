package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 再次购买 view: paged past orders (header, item and footer rows) and buying an order again.
 */
public interface IPurchaseView {

    Context getPurchaseContext();

    /**
     * totalCount is the number of orders on the server; the footer ends once as many headers are
     * shown.
     */
    void requestDataSuucess(List<MultiItemEntity> list, int totalCount, boolean isLoadMore);

    void requestDataFailed(String message, boolean isLoadMore);

    void updateShoppingCartNum(int number);

    void updateProductNum(int productId, int supplierId, int productNum);

    void showEmptyPage();

    void showLoadingPage();

    void showErrorPage();

    void showNormalPage();

    void showError(String message);

    void showNetErrorPage();

    void showErrorMessage(String message);

    void showSuccessMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void completRefreshing();

    void completLoadMore(int totalCount);

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showNetErrorToast();

    void showLoadMoreNetError();
}
