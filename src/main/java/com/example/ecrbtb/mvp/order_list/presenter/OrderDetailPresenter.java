/*
 * Presenter for an order-detail screen that checks connectivity through MyApplication, sends the
 * request to OrderListBiz or OrderBiz, and passes the outcome back to IOrderDetailView. Each
 * network method shows a loading state first and hands the biz a MyResponseListener. Both of that
 * listener's callbacks post their view calls onto the Android main thread. Loading the detail uses
 * full-page states, while the address list and order submission use a loading dialog. The only
 * state is the view and the two biz instances taken in the constructor.
 */
package com.example.ecrbtb.mvp.order_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderDetailPresenter implements BasePresenter {

    private OrderListBiz mOrderListBiz;
    private IOrderDetailView mOrderDetailView;
    private OrderBiz mOrderBiz;

    /**
     * The view must already be able to supply a context here, because both biz instances are
     * obtained from getOrderDetailContext() before any request is made.
     */
    public OrderDetailPresenter(IOrderDetailView orderDetailView) {
        this.mOrderDetailView = orderDetailView;
        mOrderListBiz = OrderListBiz.getInstance(orderDetailView.getOrderDetailContext());
        mOrderBiz = OrderBiz.getInstance(orderDetailView.getOrderDetailContext());
    }

    /**
     * The order must be non-null because its OddNumber is the only value sent. When offline, the
     * method shows the net error and returns before the loading page appears.
     */
    public void requestOrderDetailData(Order order){
        if (!(MyApplication.getInstance().isNetWork())){
            mOrderDetailView.showNetError();
            return;
        }
        mOrderDetailView.showLoadingPage();
        mOrderListBiz.requestDetailData(order.OddNumber, new MyResponseListener<OrderDetail>() {
            @Override
            public void onResponse(final OrderDetail data) {
                // The success and error paths both end in showNormalPage, so the loading page is
                // replaced whichever way the request finishes.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderDetailView.orderDetailSuccess(data);
                        mOrderDetailView.showNormalPage();
                    }
                });

            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request shows the message over the normal page rather than
                        // switching to an error page.
                        mOrderDetailView.showMessage(error);
                        mOrderDetailView.showNormalPage();
                    }
                });
            }
        });
    }

    /**
     * 获取地址列表
     */
    public void getAddressListData(){
        // The offline return happens before showLoadingDialog, so there is no open dialog that
        // would need dismissing.
        if (!(MyApplication.getInstance().isNetWork())){
            mOrderDetailView.showNetError();
            return;
        }
        mOrderDetailView.showLoadingDialog();
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks dismiss the dialog first, so it closes whether or not the
                        // list arrives.
                        mOrderDetailView.dismissLoadingDialog();
                        mOrderDetailView.getAddressListData(datas);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderDetailView.dismissLoadingDialog();
                        mOrderDetailView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * The three ids go to requestSubmitOrder unchanged, and the result string reaches
     * commitOrderSuccess without being parsed.
     */
    public void commitOrderData(int orderId,int addressId,int payTypeId){
        if (!(MyApplication.getInstance().isNetWork())){
            mOrderDetailView.showNetError();
            return;
        }
        mOrderDetailView.showLoadingDialog();
        mOrderListBiz.requestSubmitOrder(orderId, addressId, payTypeId, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderDetailView.dismissLoadingDialog();
                        mOrderDetailView.commitOrderSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderDetailView.dismissLoadingDialog();
                        mOrderDetailView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * OrderListBiz builds the price text from the item's Price, SalesIntegral and
     * DeductionIntegral with the last flag set to true, the same call
     * OrderListPresenter.getOrderItemPrice makes.
     */
    public String getOrderItemPrice(OrderItem item){
        return mOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral,true);
    }

}
