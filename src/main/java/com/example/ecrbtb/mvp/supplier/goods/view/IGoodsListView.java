/*
 * Callback surface a supplier goods list screen implements: a context, pages of goods with a flag
 * for appended pages, category entries, goods counts, and the page, refresh, load-more and dialog
 * states a driver switches between while loading.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;

import java.util.List;

/**
 * View side of the supplier goods list.
 */
public interface IGoodsListView {
    Context getGoodsContext();

    /**
     * isLoadMore marks whether the response continues the list or starts it.
     */
    void getGoodsData(GoodsListResponse response, boolean isLoadMore);

    void getCategorySuccess(List<MultiItemEntity> categories);

    void getGoodsNum(GoodsNum goodsNum);

    void showNetErrorPage();

    void showLoadMoreNetError();

    void showLoadCategoryNetError();

    void showNetError();

    void showError(String message);

    void showEmptyPage();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void completeRefresh();

    void loadMoreComplete(boolean isLastPage);

    void loadMoreFail();

    void showLoadingDialog(String message);

    void dismissLoadingDialog();
}
