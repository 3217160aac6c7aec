/*
 * Fetches the receipts and refunds of one order in a single request and moves the page through its
 * loading, normal, error and net-error states. Connectivity is checked before anything is shown,
 * and the listener's callbacks run on the Android main thread before touching the view, so the
 * view never has to switch threads itself.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the receipts and refunds of one order.
 */
public class OrderReceiveRefundPresenter implements BasePresenter {

    private IOrderReceiveRefundView mReceiveRefundView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderReceiveRefundPresenter(IOrderReceiveRefundView receiveRefundView) {
        this.mReceiveRefundView = receiveRefundView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(receiveRefundView.getOrderReceiveRefundContext());
    }

    /**
     * Keyed by the numeric order.Id, like the invoice request; one answer carries both lists
     * together.
     */
    public void requestOrderReceiveRefundData(Order order) {
        if (!MyApplication.getInstance().isNetWork()) {
            // Offline: full-page net error state, and no request is sent.
            mReceiveRefundView.showNetErrorPage();
            return;
        }
        mReceiveRefundView.showLoadingPage();
        mSaleOrderListBiz.requestReceiveRefundData(order.Id, new MyResponseListener<ReceiveRefund>() {
            @Override
            public void onResponse(final ReceiveRefund data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mReceiveRefundView.showNormalPage();
                        // The whole ReceiveRefund goes to the view unchanged, both lists at once.
                        mReceiveRefundView.orderReceiveRefundSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Failure shows both the error page and the message.
                        mReceiveRefundView.showErrorPage();
                        mReceiveRefundView.showMessage(error);
                    }
                });
            }
        });
    }
}
