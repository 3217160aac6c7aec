/*
 * Screen contract for the group order list presenter; the success and failure callbacks carry the
 * isLoadMore flag of the call, and hasMore is true when a page held at least twenty orders.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 拼团/预售单列表
 */
public interface IGroupOrderListView {
    Context getGroupOrderListContext();

    void showNetError();

    void showLoadingPage();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void requestDataSuccess(List<MultiItemEntity> data, boolean isLoadMore, boolean hasMore);

    void requestDataFailed(String error, boolean isLoadMore);

    void getPayDataSuccess(String data);

    void cancelOrderSuccess(String message);
}
