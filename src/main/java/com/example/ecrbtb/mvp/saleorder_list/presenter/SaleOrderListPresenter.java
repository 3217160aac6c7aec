/*
 * Presenter for a sales order list screen. It checks network availability, forwards list, cancel
 * and price-adjust requests to SaleOrderListBiz, and turns each listener callback into calls on
 * ISaleOrderListView. Most callbacks are re-posted to the Android main thread through an RxAndroid
 * worker before the view is touched. When the network check fails, no request is made and the view
 * is given an offline state instead. It also builds local data for the screen: the seven
 * order-status tabs, formatted price strings and the pipe-joined payment signature string.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SaleOrderListPresenter implements BasePresenter {

    private ISaleOrderListView mSaleOrderListView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public SaleOrderListPresenter(ISaleOrderListView saleOrderListView) {
        this.mSaleOrderListView = saleOrderListView;
        // The biz object is obtained with the view's context, so the view must already be able to
        // return a context when the presenter is constructed.
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(mSaleOrderListView.getSaleOrderListContext());
    }

    /**
     * Delegates straight to the biz, and nothing in this presenter caches the list.
     */
    public List<MultiItemEntity> getSaleOrderList() {
        return mSaleOrderListBiz.getSaleOrderData();
    }

    /**
     * isLoadMore and isPull decide what feedback the view gets. A first load shows the full
     * loading page, a pull-to-refresh stops the refresh indicator, and a load-more result is
     * flagged so the view can tell it apart. pageIndex, orderNum and orderStatus go to the biz
     * unchanged.
     */
    public void requestSaleOrderList(final boolean isLoadMore, final boolean isPull, int pageIndex, String orderNum, String orderStatus) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a plain first load shows the loading page. For example, isPull=true with
            // isLoadMore=false skips it.
            if (!isLoadMore && !isPull) {
                mSaleOrderListView.showLoadingPage();
            }
            mSaleOrderListBiz.requestSaleOrderData(orderNum, orderStatus, pageIndex, new MyResponseListener<OrderResponse>() {
                @Override
                public void onResponse(final OrderResponse orderData) {
                    // Re-posting to the main thread keeps every view call on the UI thread,
                    // whichever thread the biz calls back on.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh indicator is stopped before the outcome is handed over,
                            // on both success and error.
                            if (isPull) {
                                mSaleOrderListView.completRefreshing();
                            }
                            // The biz converts the response into adapter entities, and the
                            // response's Count is passed along with them and the load-more flag.
                            mSaleOrderListView.requestDataSuucess(
                                    mSaleOrderListBiz.handlerMultiItemEntityData(orderData),
                                    orderData.Count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mSaleOrderListView.completRefreshing();
                            }
                            mSaleOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // When offline, a load-more failure is reported inline. A first load or a pull instead
            // stops any refresh and replaces the page with the network-error page.
            if (isLoadMore) {
                mSaleOrderListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mSaleOrderListView.completRefreshing();
                }
                mSaleOrderListView.showNetErrorPage();
            }
        }
    }

    /**
     * Shows the loading dialog, asks the biz to cancel, and dismisses the dialog on the main
     * thread on both outcomes. On failure, the server's error text is shown as-is.
     */
    public void cancelOrder(int orderId, String cause, String otherCause) {
        if (MyApplication.getInstance().isNetWork()) {
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.cancelOrder(orderId, cause, otherCause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * Fetches the data the adjust-price dialog needs. On success the view receives the
     * OrderAdjust, and on failure a fixed message is shown instead of the server's error text.
     */
    public void getAdjustInitData(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust adjust) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.adjustInitSuccess(adjust);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    mSaleOrderListView.dismissLoadingDialog();
                    mSaleOrderListView.showMessage("获取数据失败");
                }
            });
        } else {
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * Sends the edited OrderAdjust, the typed amount and the reason to the biz. The amount is
     * still a raw string here, so any parsing is left to the biz.
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause) {
        if (MyApplication.getInstance().isNetWork()) {
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.adjustOrder(orderAdjust, adjustAmount, cause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * Both price helpers pass a cash amount, a sales-integral value and a deduction-integral value
     * to the same biz rule, always with the flag set to true. Items use Price, while whole orders
     * use Payables and PayableIntegral.
     */
    public String getOrderItemPrice(OrderItem item) {
        return mSaleOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    public String getOrderPrice(Order order) {
        return mSaleOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

    /**
     * Builds seven status tabs in fixed order: all, awaiting payment, awaiting shipment, awaiting
     * receipt, completed, voided and offline unpaid. Only the first tab starts selected. If
     * orderCount is null every count is 0; otherwise each tab takes its matching field.
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount) {
        List<OrderStatus> mStatus = new ArrayList<>();
        //初始化订单状态列表
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "";
        orderStatus.name = "全部订单";
        orderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
        orderStatus.select = true;
        mStatus.add(orderStatus);

        OrderStatus orderStatus2 = new OrderStatus();
        orderStatus2.code = "dfk";
        orderStatus2.name = "待付款";
        orderStatus2.count = orderCount != null ? orderCount.NotPayCount1 : 0;
        orderStatus2.select = false;
        mStatus.add(orderStatus2);

        OrderStatus orderStatus3 = new OrderStatus();
        orderStatus3.code = "dfh";
        orderStatus3.name = "待发货";
        orderStatus3.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus3.select = false;
        mStatus.add(orderStatus3);

        OrderStatus orderStatus4 = new OrderStatus();
        orderStatus4.code = "dsh";
        orderStatus4.name = "待收货";
        orderStatus4.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus4.select = false;
        mStatus.add(orderStatus4);

        OrderStatus orderStatus5 = new OrderStatus();
        orderStatus5.code = "ywc";
        orderStatus5.name = "已完成";
        orderStatus5.count = orderCount != null ? orderCount.EndCount : 0;
        orderStatus5.select = false;
        mStatus.add(orderStatus5);

        OrderStatus orderStatus6 = new OrderStatus();
        orderStatus6.code = "yzf";
        orderStatus6.name = "已作废";
        orderStatus6.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus6.select = false;
        mStatus.add(orderStatus6);

        OrderStatus orderStatus7 = new OrderStatus();
        orderStatus7.code = "xxwzf";
        orderStatus7.name = "线下未支付订单";
        orderStatus7.count = orderCount != null ? orderCount.NotPayCount2 : 0;
        orderStatus7.select = false;
        mStatus.add(orderStatus7);

        return mStatus;
    }

    /**
     * 拼接订单的支付签名字符串
     *
     * @param orderBack 订单数据
     */
    public String getOrderSignStr(Order orderBack) {
        // Produces twelve fields joined by '|'. PayTypeId, UserId, FKId, Id, OddNumber and
        // Payables sit at positions 1, 4, 6, 8, 9 and 10, with fixed literal fields between and
        // after them, so the field order must be kept exactly.
        return orderBack.PayTypeId + "|0|4|" + orderBack.UserId + "|1|" + orderBack.FKId + "|7|" + orderBack.Id + "|" +
                orderBack.OddNumber + "|" + orderBack.Payables + "|0|1";
    }
}
