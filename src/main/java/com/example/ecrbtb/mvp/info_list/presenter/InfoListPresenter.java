/*
 * Drives the message list screen. It checks connectivity, asks InfoListBiz for a page or for
 * marking a message read, and replays each result through IInfoListView. The two flags passed to
 * requestInfoListData choose the UI path: a first load shows the full-page loader, a
 * pull-to-refresh does not, and a load-more reports through the load-more footer states instead of
 * page states. Every view call made after a request returns is scheduled on the Android main
 * thread with AndroidSchedulers.
 */
package com.example.ecrbtb.mvp.info_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class InfoListPresenter implements BasePresenter {

    private IInfoListView mInfoListView;
    private InfoListBiz mInfoListBiz;

    public InfoListPresenter(Context context, IInfoListView infoListView) {
        mInfoListView = infoListView;
        // Uses the process-wide InfoListBiz. The first caller of getInstance fixes the context
        // that instance holds.
        mInfoListBiz = InfoListBiz.getInstance(context);
    }

    /**
     * @param isLoadMore 是否为加载更多
     * @param isPull     是否为下拉刷新
     */
    public void requestInfoListData(int pageIndex, String keyword, final boolean isLoadMore, final boolean isPull) {
        // When offline, no request is sent. A load-more failure shows only in the footer; a first
        // load or refresh stops the refresh indicator and swaps in the network error page.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mInfoListView.showLoadMoreNetError();
            } else {
                mInfoListView.completRefreshing();
                mInfoListView.showNetErrorPage();
            }
            return;
        }
        // Only the plain first load, with both flags false, replaces the screen with the loading
        // page.
        if (!isLoadMore && !isPull) {
            mInfoListView.showLoadingPage();
        }
        mInfoListBiz.requestInfoList(pageIndex, keyword, new MyResponseListener<List<MessageInfo>>() {
            @Override
            public void onResponse(final List<MessageInfo> data) {
                // Hops to the main thread before any view call. The Runnable runs once on a new
                // worker.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInfoListView.completRefreshing();
                        // The view receives isLoadMore so it can decide how to merge this page
                        // with the list already shown.
                        mInfoListView.requestDataSuucess(data, isLoadMore);
                        // A short page is the last one.
                        if (isLoadMore) {
                            // With PAGE_SIZE 20, a page of 20 items keeps load-more enabled, while
                            // 19 items, 0 items or a null list ends it. A final page that is
                            // exactly full therefore needs one more, empty, request before
                            // loadMoreEnd is reached.
                            if (data == null || data.size() < InfoListBiz.PAGE_SIZE) {
                                mInfoListView.loadMoreEnd();
                            } else {
                                mInfoListView.loadMoreComplete();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInfoListView.completRefreshing();
                        mInfoListView.requestDataFailed(error, isLoadMore);
                        // A failed load-more also marks the footer as failed. For a first load or
                        // refresh, requestDataFailed alone decides what the page shows.
                        if (isLoadMore) {
                            mInfoListView.loadMoreFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks a message read on the server. Offline it returns silently, and server or network
     * errors are dropped, so the view hears back only on success.
     */
    public void rquestMessageRead(int messageId) {
        if (!MyApplication.getInstance().isNetWork()) {
            return;
        }
        mInfoListBiz.requestMessageRead(messageId, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInfoListView.rquestMessageReadSuucess(result);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
