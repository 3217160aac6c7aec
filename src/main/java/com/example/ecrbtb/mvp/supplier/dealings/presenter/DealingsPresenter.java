/*
 * Drives the dealings screen: it checks connectivity, asks DealingsBiz for data filtered by
 * keyword and time range, and forwards the outcome to the IDealingsView. Network callbacks are
 * moved onto the Android main thread before any view method is called. The isShowing flag tells a
 * pull-to-refresh from a plain load. It decides whether the loading page is shown at the start and
 * whether completeRefresh is called at the end.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.biz.DealingsBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 功能描述：成交的Presenter
 */

public class DealingsPresenter implements BasePresenter {
    private IDealingsView mDealingsView;
    private DealingsBiz mDealingsBiz;
    private DealingPayBiz mDealingPayBiz;

    public DealingsPresenter(IDealingsView mDealingsView) {
        this.mDealingsView = mDealingsView;
        // The view's context is read once, at construction, and passed to each biz singleton.
        this.mDealingsBiz = DealingsBiz.getInstance(this.mDealingsView.getDealingsContext());
        this.mDealingPayBiz = DealingPayBiz.getInstance(this.mDealingsView.getDealingsContext());
    }

    /**
     * 获取成交基本数据
     *
     * @param keyword   关键字
     * @param isShowing 重新刷新页面
     */
    public void getAchievementData(final String keyword, final String beginTime,
                                   final String endTime, final boolean isShowing) {
        if (MyApplication.getInstance().isNetWork()) {
            // With isShowing true the refresh indicator already shows progress, so the full
            // loading page appears only for a non-refresh load.
            if (!isShowing) {
                mDealingsView.showLoadingPage();
            }
            this.mDealingsBiz.requestDealingsData(keyword, beginTime, endTime, new MyResponseListener<DealingsResponse>() {
                @Override
                public void onResponse(final DealingsResponse data) {
                    // View updates run only after being scheduled on an Android main thread
                    // worker, whatever thread delivered the response.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing) {
                                mDealingsView.completeRefresh();
                            }
                            mDealingsView.getDealingsData(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the message is shown first, then any refresh is stopped,
                            // then the error page replaces the content.
                            mDealingsView.showError(error);
                            if (isShowing) {
                                mDealingsView.completeRefresh();
                            }
                            mDealingsView.showErrorPage();
                        }
                    });
                }
            });
        } else {
            // Offline during a refresh, only a network error notice is shown; a plain load shows
            // the error page instead.
            if (isShowing) {
                mDealingsView.showNetError();
            } else {
                mDealingsView.showErrorPage();
            }
        }
    }
}
