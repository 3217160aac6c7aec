/*
 * Callbacks driven by GroupListPresenter: isLoadMore tells the view whether to update the footer
 * or the whole page, and hasMore tells it whether further pages may be requested.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import java.util.List;

/**
 * 拼团/预售活动列表
 */
public interface IGroupListView {
    Context getGroupListContext();

    void showNetError();

    void showLoadingPage();

    void showErrorPage();

    void requestDataSuccess(List<GroupProduct> products, boolean isLoadMore, boolean hasMore);

    void requestDataFailed(String error, boolean isLoadMore);
}
