/*
 * Loads the detail of one sale order by its OddNumber and formats line prices for the detail
 * screen. The request checks connectivity, shows the loading page, then hands the data or the
 * error to the view on the Android main thread. The sale biz field is set for every login because
 * getOrderItemPrice uses its price rules even when a supplier login reads the detail through the
 * supplier biz.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDetailView;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Presenter of the sale order detail; a supplier login reads the detail as supplier, a store as seller.
 */
public class OrderDetailPresenter implements BasePresenter {

    private IOrderDetailView mOrderDetailView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderDetailPresenter(IOrderDetailView orderDetailView) {
        this.mOrderDetailView = orderDetailView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderDetailView.getOrderDetailContext());
    }

    public void requestOrderDetailData(Order order) {
        // Offline only shows a net error notice; the page state is left as it was.
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showNetError();
            return;
        }
        mOrderDetailView.showLoadingPage();
        MyResponseListener<OrderDetail> listener = new MyResponseListener<OrderDetail>() {
            @Override
            public void onResponse(final OrderDetail data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderDetailView.showNormalPage();
                        mOrderDetailView.orderDetailSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // An error goes back to the normal page with a message, not to an error
                        // page.
                        mOrderDetailView.showNormalPage();
                        mOrderDetailView.showMessage(error);
                    }
                });
            }
        };
        // The flag is checked on each request, and the supplier biz is looked up here instead of
        // being held in a field.
        if (Constants.IS_SUPPLIER_LOGIN) {
            SupplierOrderListBiz.getInstance(mOrderDetailView.getOrderDetailContext()).requestDetailData(order.OddNumber, listener);
        } else {
            mSaleOrderListBiz.requestDetailData(order.OddNumber, listener);
        }
    }

    /**
     * Line price text through getOrderPriceRules from price, sales points and deducted points, the
     * same rule getOrderAmount applies to the order total.
     */
    public String getOrderItemPrice(OrderItem item) {
        return mSaleOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }
}
