/*
 * Screen contract that InfoListPresenter drives for the message list. It covers page states
 * (loading, empty, normal, error, no network), the refresh and load-more footer states, and the
 * results of a page request or of marking a message read.
 */
package com.example.ecrbtb.mvp.info_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

import java.util.List;

public interface IInfoListView {
    Context getInfoListContext();

    void showNetError();

    void showNetErrorPage();

    void showLoadMoreNetError();

    void showEmptyPage();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void requestDataSuucess(List<MessageInfo> lists, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);

    void rquestMessageReadSuucess(String result);
}
