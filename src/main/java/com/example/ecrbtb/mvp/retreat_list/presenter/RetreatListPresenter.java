/*
 * Fetches one page of returns through RetreatBiz and reports it to the list view, telling a first
 * load, a pull refresh and a load more apart. The side is fixed at construction and passed with
 * each page request. Offline, nothing is requested and the view gets the matching network error.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.biz.RetreatBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Pages of returns, the buyer's own (isBuyer) or those made to the seller.
 */
public class RetreatListPresenter implements BasePresenter {

    private IRetreatListView mView;
    private RetreatBiz mRetreatBiz;
    private boolean isBuyer;

    public RetreatListPresenter(IRetreatListView view, boolean isBuyer) {
        mView = view;
        this.isBuyer = isBuyer;
        mRetreatBiz = RetreatBiz.getInstance(view.getRetreatListContext());
    }

    public void requestRetreatList(final boolean isLoadMore, final boolean isPull, final int pageIndex) {
        if (!MyApplication.getInstance().isNetWork()) {
            // Offline, load more only fails the footer; a first load or pull also stops the
            // spinner if pulled and shows the network error page.
            if (isLoadMore) {
                mView.showLoadMoreNetError();
            } else {
                if (isPull) mView.completRefreshing();
                mView.showNetErrorPage();
            }
            return;
        }
        // Only a plain first load shows the full loading page; a pull already shows its spinner
        // and load more its footer.
        if (!isLoadMore && !isPull) {
            mView.showLoadingPage();
        }
        mRetreatBiz.requestRetreatList(isBuyer, pageIndex, new MyResponseListener<PageData<Retreat>>() {
            @Override
            public void onResponse(final PageData<Retreat> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before the list is delivered, on success and on
                        // error alike.
                        if (isPull) mView.completRefreshing();
                        // hasMore is pageIndex < TotalPage: page 2 of 3 gives true, and page 3 of
                        // 3 gives false; a null page gives a null list and false.
                        mView.requestDataSuccess(data != null ? data.Data : null,
                                data != null && pageIndex < data.TotalPage, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) mView.completRefreshing();
                        mView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }
}
