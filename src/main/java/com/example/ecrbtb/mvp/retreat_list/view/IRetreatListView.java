package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * View of the return lists (the buyer's, the store seller's and the supplier's).
 */
public interface IRetreatListView {
    Context getRetreatListContext();

    void requestDataSuccess(List<Retreat> datas, boolean hasMore, boolean isLoadMore);

    void requestDataFailed(String message, boolean isLoadMore);

    void completRefreshing();

    void showLoadingPage();

    void showNetErrorPage();

    void showLoadMoreNetError();
}
