/*
 * Loads a customer's bills through DealingPayBiz and submits a merged payment for the chosen ones,
 * reporting to the detail view. Both requests check connectivity first, and every callback is
 * moved to the main thread before it touches the view. A pull load differs from a full load only
 * in skipping the loading page, and in toasting instead of showing the error page when offline.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * A customer's bills in a period (DealingPayBiz) and the merge pay of the chosen ones.
 */
public class DealingsDetailPresenter implements BasePresenter {
    private IDealingsDetailView mView;
    private DealingPayBiz mDealingPayBiz;

    public DealingsDetailPresenter(IDealingsDetailView view) {
        this.mView = view;
        // The view must already return a context when the presenter is built.
        mDealingPayBiz = DealingPayBiz.getInstance(view.getDealingsDetailContext());
    }

    public void requestDealingPayData(int storeId, String oddNumber, String beginTime, String endTime,
                                      final boolean isPull) {
        if (!MyApplication.getInstance().isNetWork()) {
            // Offline on a pull, the spinner stops and a toast shows; on a full load the error
            // page shows instead.
            if (isPull) {
                mView.completeRefresh();
                mView.showNetError();
            } else {
                mView.showErrorPage();
            }
            return;
        }
        // A pull keeps the current page while the spinner runs.
        if (!isPull) {
            mView.showLoadingPage();
        }
        mDealingPayBiz.requestDealingPayData(storeId, oddNumber, beginTime, endTime,
                new MyResponseListener<DealingPayResponse>() {
                    @Override
                    public void onResponse(final DealingPayResponse data) {
                        // Results are handed to the main thread before any view call.
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                mView.completeRefresh();
                                mView.getDealingPayData(data);
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the message is toasted and the error page requested;
                                // the activity keeps a non-empty list visible.
                                mView.completeRefresh();
                                mView.showError(error);
                                mView.showErrorPage();
                            }
                        });
                    }
                });
    }

    /** The chosen bills go as their numbers, comma separated; the reply is the payment page. */
    public void requestMergePay(List<DealingPay> selected) {
        // An empty selection is refused before the network check and before the dialog opens.
        if (selected.isEmpty()) {
            mView.showError("请选择需要合并收款的单据");
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (DealingPay dealingPay : selected) {
            // Numbers are joined with commas and no trailing comma, e.g. bills A1 and B2 give
            // A1,B2.
            ids.append(ids.length() > 0 ? "," : "").append(dealingPay.OddNumber);
        }
        // The dialog is closed in both callbacks below.
        mView.showLoadingDialog("提交中...");
        mDealingPayBiz.requestMergePayInfoData(ids.toString(), new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.mergePaySuccess(data);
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

    /**
     * Each call takes a new worker of RxAndroid's main-thread scheduler and schedules the runnable
     * on it.
     */
    private void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }
}
