/*
 * Drives the shipping screen with three separate network calls: the lines awaiting shipment of an
 * order, the stock batches of one goods, and the shipment commit. Each call first checks
 * connectivity, then shows a page or dialog loader and builds a MyResponseListener whose callbacks
 * are scheduled on the Android main thread, so view updates run there whatever thread the biz
 * layer answers on. The constructor sets one of the two biz fields by login type, and each request
 * goes to the one that is non-null. No method returns the data; the view learns results only
 * through its callbacks.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDeliveryView;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Presenter of the order delivery screen. A supplier login ships through SupplierOrderListBiz, a
 * store through SaleOrderListBiz; the default depot (0) is used.
 */
public class OrderDeliveryPresenter implements BasePresenter {

    /**
     * Sent as the depot argument of all three requests, so this screen never picks a depot.
     */
    private static final int DEPOT_ID = 0;
    private IOrderDeliveryView mDeliveryView;
    private SaleOrderListBiz mSaleOrderListBiz;
    private SupplierOrderListBiz mSupplierOrderListBiz;

    public OrderDeliveryPresenter(IOrderDeliveryView deliveryView) {
        this.mDeliveryView = deliveryView;
        // The login flag is read once here; later methods test which biz field is non-null instead
        // of the flag.
        if (Constants.IS_SUPPLIER_LOGIN) {
            mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(deliveryView.getOrderDeliveryContext());
        } else {
            mSaleOrderListBiz = SaleOrderListBiz.getInstance(deliveryView.getOrderDeliveryContext());
        }
    }

    /**
     * Yen sign followed by MoneyUtil.moneyFormat2 of Price; formatting only, no request.
     */
    public String getDeliveryProductPrice(DeliveryProduct product) {
        return "¥" + MoneyUtil.moneyFormat2(product.Price);
    }

    /**
     * Loads by OddNumber; since the result fills the whole page, an offline start or a failed call
     * switches to the error page, not just a message.
     */
    public void requestDeliveryData(Order order) {
        if (!MyApplication.getInstance().isNetWork()) {
            mDeliveryView.showNetError();
            mDeliveryView.showErrorPage();
            return;
        }
        // Stays until one of the two callbacks replaces it with the normal or the error page.
        mDeliveryView.showLoadingPage();
        MyResponseListener<DeliveryResponse> listener = new MyResponseListener<DeliveryResponse>() {
            @Override
            public void onResponse(final DeliveryResponse data) {
                // Hop to the main thread before any view call.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryView.showNormalPage();
                        mDeliveryView.deliveryDataSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryView.showErrorPage();
                        mDeliveryView.showMessage(error);
                    }
                });
            }
        };
        // Supplier login goes to the supplier biz, any other to the sale biz.
        if (mSupplierOrderListBiz != null) {
            mSupplierOrderListBiz.requestOrderDeliveryData(order.OddNumber, DEPOT_ID, listener);
        } else {
            mSaleOrderListBiz.requestOrderDeliveryData(order.OddNumber, DEPOT_ID, listener);
        }
    }

    /**
     * Loads one line's batches by GoodsId; a dialog loader is used here, so the delivery page
     * stays on screen.
     */
    public void requestGoodsBatchData(final DeliveryProduct product) {
        if (!MyApplication.getInstance().isNetWork()) {
            mDeliveryView.showNetError();
            return;
        }
        mDeliveryView.showLoadingDialog();
        MyResponseListener<List<SendBatch>> listener = new MyResponseListener<List<SendBatch>>() {
            @Override
            public void onResponse(final List<SendBatch> batches) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryView.dismissLoadingDialog();
                        // The captured product goes back with the batches, tying the answer to the
                        // line that asked for it.
                        mDeliveryView.goodsBatchSuccess(product, batches);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryView.dismissLoadingDialog();
                        mDeliveryView.showMessage(error);
                    }
                });
            }
        };
        if (mSupplierOrderListBiz != null) {
            mSupplierOrderListBiz.requestGoodsBatchData(product.GoodsId, DEPOT_ID, listener);
        } else {
            mSaleOrderListBiz.requestGoodsBatchData(product.GoodsId, DEPOT_ID, listener);
        }
    }

    /**
     * Commits the shipment: isOpenBatch and the product, logistic and tracking data are forwarded
     * as given, and isFull becomes 1 for true or 0 for false.
     */
    public void commitDelivery(int orderId, int isOpenBatch, boolean isFull, List<DeliveryProduct> products,
                               Logistic logistic, String logisticsOdd) {
        if (!MyApplication.getInstance().isNetWork()) {
            mDeliveryView.showNetError();
            return;
        }
        mDeliveryView.showLoadingDialog();
        MyResponseListener<String> listener = new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryView.dismissLoadingDialog();
                        mDeliveryView.commitDeliverySuccess(result);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDeliveryView.dismissLoadingDialog();
                        // Failure goes to commitDeliveryFailed rather than showMessage, leaving
                        // the view to choose how to report a rejected shipment.
                        mDeliveryView.commitDeliveryFailed(error);
                    }
                });
            }
        };
        int full = isFull ? 1 : 0;
        if (mSupplierOrderListBiz != null) {
            mSupplierOrderListBiz.commitOrderDelivery(orderId, DEPOT_ID, isOpenBatch, full, products, logistic, logisticsOdd, listener);
        } else {
            mSaleOrderListBiz.commitOrderDelivery(orderId, DEPOT_ID, isOpenBatch, full, products, logistic, logisticsOdd, listener);
        }
    }
}
