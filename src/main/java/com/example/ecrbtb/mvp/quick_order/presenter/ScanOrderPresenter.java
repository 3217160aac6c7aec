/*
 * Looks up one product by a scanned bar code for the scan-order view. With no network it only
 * shows a toast. Otherwise it opens the loading dialog and asks CollectionBiz. Either outcome is
 * posted to the Android main thread, where the dialog is closed before the product or the error
 * text is handed to the view.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 扫码下单: looks a product up by its bar code.
 */
public class ScanOrderPresenter implements BasePresenter {

    private IScanOrderView mScanOrderView;
    private CollectionBiz mCollectionBiz;

    public ScanOrderPresenter(IScanOrderView scanOrderView) {
        mScanOrderView = scanOrderView;
        // The biz object is fetched once with the view's context and reused for every lookup.
        mCollectionBiz = CollectionBiz.getInstance(scanOrderView.getScanOrderContext());
    }

    public void getProductByBarCode(String barCode) {
        if (!MyApplication.getInstance().isNetWork()) {
            mScanOrderView.showNetErrorToast();
            return;
        }
        mScanOrderView.showLoadingDialog();
        mCollectionBiz.requestBarCodeData(barCode, new MyResponseListener<BarCodeResponse>() {
            @Override
            public void onResponse(final BarCodeResponse data) {
                // The view is touched only inside a runnable scheduled on a main-thread worker,
                // whichever thread delivers the response.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScanOrderView.dismissLoadingDialog();
                        mScanOrderView.requestScanProductSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mScanOrderView.dismissLoadingDialog();
                        mScanOrderView.showMessage(error);
                    }
                });
            }
        });
    }
}
