/*
 * Connects the store list screen to StoreListBiz for pages of stores and to UserBiz for logging in
 * as a store. Each request first checks the network state. Otherwise the request runs
 * asynchronously, and its outcome is posted to the main thread before any view method is called.
 * For a page request, isLoadMore decides whether a failure is reported as a load-more failure or
 * as an error page. A request that is neither load-more nor pull shows the loading page first.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreListResponse;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreListBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Pages of customer stores, and logging in as a store to order for it.
 */
public class StoreListPresenter implements BasePresenter {
    private IStoreListView mView;
    private StoreListBiz mStoreListBiz;
    private UserBiz mUserBiz;

    public StoreListPresenter(IStoreListView view) {
        this.mView = view;
        mStoreListBiz = StoreListBiz.getInstance(view.getStoreListContext());
        mUserBiz = UserBiz.getInstance(view.getStoreListContext());
    }

    public void requestStoreList(int pageIndex, final boolean isLoadMore, final boolean isPull) {
        // With no network, no request is made, but the view is still told to stop refreshing and
        // to show the same failure state a failed request would give.
        if (!MyApplication.getInstance().isNetWork()) {
            mView.completeRefresh();
            mView.showNetError();
            if (isLoadMore) {
                mView.loadMoreFail();
            } else {
                mView.showErrorPage();
            }
            return;
        }
        // A pull has its own refresh spinner and a load-more its own footer, so only the first
        // load and retry switch to the loading page.
        if (!isLoadMore && !isPull) {
            mView.showLoadingPage();
        }
        mStoreListBiz.requestStoreList(pageIndex, new MyResponseListener<StoreListResponse>() {
            @Override
            public void onResponse(final StoreListResponse data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // completeRefresh runs first on both outcomes, so the pull spinner stops
                        // whatever the result.
                        mView.completeRefresh();
                        mView.getStoreListData(data, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.completeRefresh();
                        mView.showError(error);
                        if (isLoadMore) {
                            mView.loadMoreFail();
                        } else {
                            mView.showErrorPage();
                        }
                    }
                });
            }
        });
    }

    // 代客户登录
    public void storeLogin(int storeId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        // The dialog is dismissed on both outcomes before the result or error is shown.
        mView.showLoadingDialog("登录中...");
        mUserBiz.storeLogin(storeId, new MyResponseListener<Store>() {
            @Override
            public void onResponse(final Store data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.storeLoginSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.showError(error);
                    }
                });
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Schedules the runnable on Android's main thread through an RxAndroid worker. View calls
        // made from the network callbacks therefore run on the UI thread.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }
}
