/*
 * Loads one page of panic-buy products for the list screen and reports back through IPanicBuyView.
 * The two flags tell the three kinds of request apart: neither set is a first load, isPull is a
 * refresh, and isLoadMore is a next page. Each kind gets its own offline, success and failure
 * handling. Results are posted to the main thread before any view call.
 */
package com.example.ecrbtb.mvp.panic_buy.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of panic-buy products (first load, pull to refresh, load more).
 */
public class PanicBuyPresenter implements BasePresenter {

    private IPanicBuyView mView;
    private CategoryBiz mCategoryBiz;

    public PanicBuyPresenter(IPanicBuyView view) {
        this.mView = view;
        mCategoryBiz = CategoryBiz.getInstance(view.getPanicBuyContext());
    }

    public void requestPanicBuyData(int pageIndex, final boolean isLoadMore, final boolean isPull) {
        // Offline, a load more only marks its footer. A refresh or first load stops the spinner
        // when a pull is running and then shows the network error page.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mView.showLoadMoreNetError();
            } else {
                if (isPull) mView.completRefreshing();
                mView.showNetErrorPage();
            }
            return;
        }
        // Only a first load shows the full-page loading state; a refresh and a load more keep
        // their own spinner and footer.
        if (!isLoadMore && !isPull) mView.showLoadingPage();
        mCategoryBiz.requestPanicBuyPage(pageIndex, new MyResponseListener<PageData<PanicBuyProduct>>() {
            @Override
            public void onResponse(final PageData<PanicBuyProduct> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A null page or null Data becomes an empty list, so the view always
                        // receives a non-null list.
                        List<PanicBuyProduct> list = data != null && data.Data != null ? data.Data : new ArrayList<PanicBuyProduct>();
                        if (isLoadMore) {
                            // More pages remain only while PageIndex is below TotalPage. With
                            // TotalPage 3, page 2 keeps load more open and page 3 ends it; a null
                            // page ends it too.
                            if (data != null && data.PageIndex < data.TotalPage) {
                                mView.loadMoreComplete();
                            } else {
                                mView.loadMoreEnd();
                            }
                        } else if (isPull) {
                            mView.completRefreshing();
                        }
                        mView.requestDataSuccess(list, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Failures mirror success: the footer is marked failed for a load more,
                        // the spinner stops for a refresh, and the message goes to the view in
                        // every case.
                        if (isLoadMore) {
                            mView.loadMoreFailed();
                        } else if (isPull) {
                            mView.completRefreshing();
                        }
                        mView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }
}
