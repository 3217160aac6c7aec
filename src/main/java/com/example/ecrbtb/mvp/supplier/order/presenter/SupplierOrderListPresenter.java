/*
 * Connects the supplier order list screen to its business layer: each public method checks
 * connectivity through MyApplication, asks the view to show progress, then hands the request to
 * SupplierOrderListBiz with a MyResponseListener. Most listener callbacks are posted to the
 * Android main thread through an AndroidSchedulers worker before they touch the view. Offline
 * checks fail fast with a network error on the view and send no request. The presenter also builds
 * the status tabs, with their filter expressions and counts, and formats prices and a
 * pipe-delimited order string through the biz.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no list data of its own; list data comes from the biz layer, and results reach the screen
 * only through the view callbacks.
 */
public class SupplierOrderListPresenter implements BasePresenter {

    /**
     * Receives every result and error; also supplies the Context used to obtain the biz instance.
     */
    private ISupplierOrderListView mSupplierOrderListView;
    /**
     * Obtained through getInstance rather than constructed, so its state, such as the order data
     * read by getSupplierOrderList, lives in the biz layer.
     */
    private SupplierOrderListBiz mSupplierOrderListBiz;

    /**
     * The view must already be able to return its context here, because the biz is looked up
     * during construction.
     */
    public SupplierOrderListPresenter(ISupplierOrderListView saleOrderListView) {
        this.mSupplierOrderListView = saleOrderListView;
        this.mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(mSupplierOrderListView.getSupplierOrderListContext());
    }

    public Proprietor getProprietor() {

        // Delegates directly; nothing is cached in the presenter.
        return mSupplierOrderListBiz.initProprietor();
    }

    /**
     * Offline, only showNetError is called and the biz is not contacted.
     */
    public void requestSupplierOrderCount() {
        if (!MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showNetError();
        } else {
            mSupplierOrderListBiz.requestSupplierOrderCount(new MyResponseListener<OrderCount>() {
                @Override
                public void onResponse(OrderCount data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The count is stored on the application singleton before the view
                            // callback runs, so anything reading MyApplication from that callback
                            // already sees the new value.
                            MyApplication.getInstance().setSupplierOrderCount(data);
                            mSupplierOrderListView.requestCountSuucess(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }
    }


    public List<MultiItemEntity> getSupplierOrderList() {
        // Returns whatever list the biz currently holds; the presenter does not build or filter
        // it.
        return mSupplierOrderListBiz.getSupplierOrderData();
    }

    /**
     * 请求销售订单列表
     *
     * @param isLoadMore  是否加载更多
     * @param isPull      是否下拉刷新
     * @param pageIndex   页码
     * @param orderNum    订单号
     * @param orderStatus 订单状态
     */
    public void requestSupplierOrderList(final boolean isLoadMore, final boolean isPull, final int pageIndex, String orderNum, final String orderStatus) {
        // Offline handling depends on the request kind: a load-more only marks the footer as
        // failed, while a first load or pull also clears the pull spinner and replaces the content
        // with the error page. The early return keeps any request from being sent.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) mSupplierOrderListView.showLoadMoreNetError();
            else {
                if (isPull) mSupplierOrderListView.completRefreshing();
                mSupplierOrderListView.showNetErrorPage();
            }
            return;
        }
        // The full-page loader appears only on a plain first load; pull and load-more already show
        // their own indicators.
        if (!isLoadMore && !isPull) mSupplierOrderListView.showLoadingPage();
        mSupplierOrderListBiz.requestSupplierOrderData(orderNum, orderStatus, pageIndex, new MyResponseListener<SupplierOrderResponse>() {
            @Override
            public void onResponse(final SupplierOrderResponse orderResponse) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks end the pull indicator first, so a pull never leaves the
                        // spinner running whether the request succeeds or fails.
                        if (isPull) //下拉刷新
                            mSupplierOrderListView.completRefreshing();
                        // The raw response is converted into adapter entities by the biz, and its
                        // total Count plus the original isLoadMore flag go to the view along with
                        // it.
                        mSupplierOrderListView.requestListSuucess(mSupplierOrderListBiz.handlerMultiItemEntityData(orderResponse), orderResponse.Count, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) //下拉刷新
                            mSupplierOrderListView.completRefreshing();
                        mSupplierOrderListView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }

    public void cancelOrder(int orderId, String cause, String otherCause) {
        if (MyApplication.getInstance().isNetWork()) {
            // Every action request below follows the same pattern: the dialog is shown before the
            // call and dismissed first in each callback, before the success hook or error message.
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.cancelOrder(orderId, cause, otherCause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * Fetches the data the adjust form needs for one order, and passes it to adjustInitSuccess
     * once it arrives.
     */
    public void getAdjustInitData(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust adjust) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.adjustInitSuccess(adjust);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mSupplierOrderListView.dismissLoadingDialog();
                    // The error text from the biz is not shown; the user sees a fixed failure
                    // message instead.
                    mSupplierOrderListView.showMessage("获取数据失败");
                }
            });
        } else mSupplierOrderListView.showNetError();
    }

    /**
     * The OrderAdjust passed here is the object produced by getAdjustInitData, sent back to the
     * biz together with the user's amount and cause strings.
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.adjustOrder(orderAdjust, adjustAmount, cause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else mSupplierOrderListView.showNetError();
    }

    /**
     * This request is keyed by the order's odd number, while cancel, adjust and confirm-account
     * use the numeric order id.
     */
    public void confirmReceive(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else mSupplierOrderListView.showNetError();
    }

    public void confirmAccount(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.confirmAccount(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmAccountSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else mSupplierOrderListView.showNetError();
    }

    /**
     * 获取商品价格
     */
    public String getOrderItemPrice(OrderItem item) {
        // Uses the same biz pricing rule and flag as getOrderPrice, but with the item's unit price
        // and integral fields instead of the order totals.
        return mSupplierOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    /**
     * 获取订单总价
     */
    public String getOrderPrice(Order order) {
        // Formats the order-level payable amount together with its payable and deduction
        // integrals.
        return mSupplierOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

    /**
     * 初始化订单状态
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount) {

        // Builds seven tabs in a fixed order; a null orderCount gives every tab a count of 0
        // instead of throwing.
        List<OrderStatus> mStatus = new ArrayList<>();
        // The first tab has an empty code, meaning no filter, and it is the only tab marked as
        // selected.
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "";
        orderStatus.name = "全部订单";
        orderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
        orderStatus.select = true;
        mStatus.add(orderStatus);
        OrderStatus orderStatus1 = new OrderStatus();
        // Pending-payment and offline-unpaid tabs share PayStatus = 0 and exclude Status 0 and 8;
        // they differ only in PayTypeId, where 1 goes to the offline tab.
        orderStatus1.code = "a.PayStatus = 0 AND a.PayTypeId != 1 AND a.Status != 0 AND a.Status != 8";
        orderStatus1.name = "待付款";
        orderStatus1.count = orderCount != null ? orderCount.NotPayCount1 : 0;
        orderStatus1.select = false;
        mStatus.add(orderStatus1);
        OrderStatus orderStatus2 = new OrderStatus();
        // With PayTypeId 1, payment is not required to reach pending shipment. An order with
        // PayStatus 0, PayTypeId 1 and Status 5 therefore appears both here and in the
        // offline-unpaid tab.
        orderStatus2.code = "a.Status != 0 AND a.Status IN (5,10) AND (a.PayStatus = 1 OR a.PayTypeId = 1)";
        orderStatus2.name = "待发货";
        orderStatus2.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus2.select = false;
        mStatus.add(orderStatus2);
        OrderStatus orderStatus3 = new OrderStatus();
        orderStatus3.code = "a.Status != 0 AND a.Status = 6";
        orderStatus3.name = "待收货";
        orderStatus3.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus3.select = false;
        mStatus.add(orderStatus3);
        OrderStatus orderStatus4 = new OrderStatus();
        orderStatus4.code = "a.Status != 0 AND a.Status = 7";
        orderStatus4.name = "已完成";
        orderStatus4.count = orderCount != null ? orderCount.EndCount : 0;
        orderStatus4.select = false;
        mStatus.add(orderStatus4);
        OrderStatus orderStatus5 = new OrderStatus();
        orderStatus5.code = "a.Status != 0 AND a.Status = 8";
        orderStatus5.name = "已作废";
        orderStatus5.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus5.select = false;
        mStatus.add(orderStatus5);
        OrderStatus orderStatus6 = new OrderStatus();
        // Counts for this tab come from NotPayCount2, while the pending-payment tab uses
        // NotPayCount1.
        orderStatus6.code = "a.PayStatus = 0 AND a.PayTypeId = 1 AND a.Status != 0 AND a.Status != 8";
        orderStatus6.name = "线下未支付订单";
        orderStatus6.count = orderCount != null ? orderCount.NotPayCount2 : 0;
        orderStatus6.select = false;
        mStatus.add(orderStatus6);

        return mStatus;
    }

    /**
     * Joins twelve pipe-separated fields, with the constant tokens in fixed positions. For
     * example, PayTypeId 2, UserId 15, FKId 3, Id 100, OddNumber "A1" and Payables 9.5 give
     * "2|0|1|15|1|3|7|100|A1|9.5|0|1". Payables appears in whatever form Java string concatenation
     * gives it.
     */
    public String getOrderSignStr(Order order) {
        return order.PayTypeId + "|0|1|" + order.UserId + "|1|" + order.FKId + "|7|" + order.Id + "|" + order.OddNumber + "|" + order.Payables + "|0|1";
    }
}
