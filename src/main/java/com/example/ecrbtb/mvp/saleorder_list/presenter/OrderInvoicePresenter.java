/*
 * Fetches the invoice of one order and moves the invoice page through its loading, normal, error
 * and net-error states. Connectivity is checked before anything is shown, and the listener's
 * callbacks run on the Android main thread before touching the view.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the invoice of one order.
 */
public class OrderInvoicePresenter implements BasePresenter {

    private IOrderInvoiceView mOrderInvoiceView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderInvoicePresenter(IOrderInvoiceView orderInvoiceView) {
        this.mOrderInvoiceView = orderInvoiceView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderInvoiceView.getOrderInvoiceContext());
    }

    /**
     * Keyed by the numeric order.Id, whereas the detail and delivery requests use OddNumber.
     */
    public void requestOrderInvoiceData(Order order) {
        if (!MyApplication.getInstance().isNetWork()) {
            // Offline shows the full-page net error state and sends no request.
            mOrderInvoiceView.showNetErrorPage();
            return;
        }
        mOrderInvoiceView.showLoadingPage();
        mSaleOrderListBiz.requestInvoiceData(order.Id, new MyResponseListener<OrderInvoice>() {
            @Override
            public void onResponse(final OrderInvoice invoice) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Normal page first, then the invoice is handed over as received.
                        mOrderInvoiceView.showNormalPage();
                        mOrderInvoiceView.orderInvoiceSuccess(invoice);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Failure shows both the error page and the message, unlike the detail
                        // presenter, which keeps the normal page.
                        mOrderInvoiceView.showErrorPage();
                        mOrderInvoiceView.showMessage(error);
                    }
                });
            }
        });
    }
}
