/*
 * Presenter for the order list screen: it loads order counts and paged orders, cancels orders,
 * confirms receipt and re-buys orders. It also builds the status tabs, the price totals and the
 * pipe-separated payment sign strings. Network methods check connectivity where they do, call
 * OrderListBiz, and post every view update onto the Android main thread. requestOrderList picks
 * its page, pull-to-refresh or load-more feedback from two flags. buyAgain also pushes the bought
 * quantities into the local counts kept by CollectionBiz and CategoryBiz. The tab list and sign
 * strings are computed only from the arguments and MyApplication's core config.
 */
package com.example.ecrbtb.mvp.order_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.order_list.view.IOrderListView;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderListPresenter implements BasePresenter {

    private IOrderListView mOrderListView;
    private OrderListBiz mOrderListBiz;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    /**
     * All three biz instances are obtained from the view's context here, so the view must be ready
     * to supply getOrderListContext() at construction.
     */
    public OrderListPresenter(IOrderListView OrderListView) {
        this.mOrderListView = OrderListView;
        mOrderListBiz = OrderListBiz.getInstance(mOrderListView.getOrderListContext());
        mCollectionBiz = CollectionBiz.getInstance(mOrderListView.getOrderListContext());
        mCategoryBiz = CategoryBiz.getInstance(mOrderListView.getOrderListContext());
    }

    /**
     * Runs without a connectivity check or loading state, so it can be called quietly in the
     * background.
     */
    public void requestOrderCount(){
        mOrderListBiz.requestOrderCount(new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount orderCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The count is stored on MyApplication before the view is notified, so
                        // anything that reads it back during the callback already sees the new
                        // values.
                        MyApplication.getInstance().setTradeOrderCount(orderCount);
                        mOrderListView.requestOrderCountSuucess(orderCount);
                    }
                });
            }

            // Errors are dropped, so the view keeps whatever counts it last showed.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Returns the list held by OrderListBiz as-is.
     */
    public List<MultiItemEntity> getOrderList(){
        return mOrderListBiz.getOrderData();
    }

    /**
     *
     * @param isLoadMore 是否为加载更多
     * @param isPull 是否为下拉刷新
     * @param pageIndex
     * @param oddNumber
     * @param status
     */
    public void requestOrderList(final boolean isLoadMore, final boolean isPull,
                                 int pageIndex, String oddNumber, String status){
        // The flags choose the feedback. A first load (both false) shows the loading page. A pull
        // stops the refresh indicator on success, on error and when offline without load-more.
        // isLoadMore is forwarded so the view can append instead of replace. For example, offline
        // with isLoadMore true calls only showLoadMoreNetError, even if isPull is also true.
        if (MyApplication.getInstance().isNetWork()){
            if (!isLoadMore && !isPull){
                mOrderListView.showLoadingPage();
            }
            mOrderListBiz.requestOrderData(oddNumber, status, pageIndex, new MyResponseListener<OrderResponse>() {
                @Override
                public void onResponse(final OrderResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {

                            if (isPull){
                                mOrderListView.completRefreshing();
                            }

                            // OrderListBiz turns the response into multi-item entities, and
                            // orderData.Count is passed alongside as the total.
                            mOrderListView.requestDataSuucess(
                                    mOrderListBiz.handlerMultiItemEntityData(orderData),orderData.Count,isLoadMore);

                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull){
                                mOrderListView.completRefreshing();
                            }

                            mOrderListView.requestDataFailed(error,isLoadMore);

                        }
                    });
                }
            });
        } else {
            // Offline load-more gets a small error, while other offline loads replace the page
            // with the net error page.
            if (isLoadMore){
                mOrderListView.showLoadMoreNetError();
            } else {
                if (isPull){
                    mOrderListView.completRefreshing();
                }
                mOrderListView.showNetErrorPage();
            }
        }
    }

    /**
     * cancelCode and desc are passed through untouched, and the server's result string is ignored
     * on success.
     */
    public void cancelOrder(int orderId,String cancelCode,String desc){
        if (!(MyApplication.getInstance().isNetWork())){
            mOrderListView.showNetError();
            return;
        }
        mOrderListView.showLoadingDialog();
        mOrderListBiz.cancelOrder(orderId, cancelCode, desc, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListView.dismissLoadingDialog();
                        mOrderListView.cancelOrderSuccess();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListView.dismissLoadingDialog();
                        mOrderListView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * The order is identified by its odd number, not its id, and the success result string is not
     * used.
     */
    public void confirmReceive(String oddNumber){
        if (!(MyApplication.getInstance().isNetWork())){
            mOrderListView.showNetError();
            return;
        }
        mOrderListView.showLoadingDialog();
        mOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListView.dismissLoadingDialog();
                        mOrderListView.confirmReceiveSuccess();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListView.dismissLoadingDialog();
                        mOrderListView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 再次购买
     * @param order
     */
    public void buyAgain(final Order order){
        // order.Id is sent to the server, but the local counts below are updated only after the
        // server answers with success.
        if (MyApplication.getInstance().isNetWork()){
            mOrderListView.showLoadingDialog();
            mOrderListBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage("加入进货车成功");
                            // The success message is shown first, but the local counts and
                            // buyAgainSuccess are reached only when the order has items. An empty
                            // or null item list gets just the message.
                            if (order.OrderItems != null && !order.OrderItems.isEmpty()) {
                                // offNum totals the item quantities. For example, items with
                                // Quantity 2 and 3 give buyAgainSuccess(5).
                                int offNum = 0;
                                for (OrderItem item : order.OrderItems) {
                                    offNum += item.Quantity;
                                    // Each item is written to CollectionBiz and CategoryBiz (keyed
                                    // by ProductId and the order's FKId) before getProductNum
                                    // reads the count back. The view therefore receives the
                                    // updated number.
                                    mCollectionBiz.updateGoodsNum(item);
                                    mCategoryBiz.updateProductNum(item.ProductId, order.FKId);
                                    mOrderListView.updateProductNum(item.ProductId, order.FKId,
                                            mCategoryBiz.getProductNum(order.FKId, item.ProductId));
                                }
                                mOrderListView.buyAgainSuccess(offNum);
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            // A fixed failure text is shown, and the server's error string is not
                            // displayed.
                            mOrderListView.showMessage("加入进货车失败");
                        }
                    });
                }
            });
        } else {
            mOrderListView.showNetError();
        }
    }

    /**
     * Same pricing call as OrderDetailPresenter.getOrderItemPrice, with the final flag true.
     */
    public String getOrderItemPrice(OrderItem item){
        return mOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral,true);
    }

    /**
     * 初始化标签状态信息
     * @param orderCount
     * @return
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount){
        // The "all" tab comes first with an empty code and is the only one selected. A null
        // orderCount makes every count 0. The list has 7 tabs when the core config allows the
        // "dtj" tab and 6 otherwise.
        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "";
        orderStatus.name = "全部订单";
        orderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
        orderStatus.select = true;
        mStatus.add(orderStatus);
        final CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // The "dtj" tab is added only when a core config exists and IsStoreAffirmOrder is true,
        // and it is placed right after the "all" tab.
        if (coreConfig != null && coreConfig.IsStoreAffirmOrder) {
            orderStatus = new OrderStatus();
            orderStatus.code = "dtj";
            orderStatus.name = "待提交";
            orderStatus.count = orderCount != null ? orderCount.SubmitCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);
        }
        orderStatus = new OrderStatus();
        orderStatus.code = "dfk";
        orderStatus.name = "待付款";
        orderStatus.count = orderCount != null ? orderCount.NotPayCount : 0;
        orderStatus.select = false;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "dfh";
        orderStatus.name = "待发货";
        orderStatus.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus.select = false;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "dsh";
        orderStatus.name = "待收货";
        orderStatus.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus.select = false;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "ywc";
        orderStatus.name = "已完成";
        orderStatus.count = orderCount != null ? orderCount.EndCount : 0;
        orderStatus.select = false;
        mStatus.add(orderStatus);
        orderStatus = new OrderStatus();
        orderStatus.code = "yzf";
        orderStatus.name = "已作废";
        orderStatus.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus.select = false;
        mStatus.add(orderStatus);
        return mStatus;
    }

    /**
     * Sums Payables, and PayableIntegral plus DeductionIntegral, over all orders. For example,
     * Payables 10.5 and 4.5 with integrals 3+2 and 0+1 pass 15.0 and 6 to getPriceRules. A null or
     * empty list passes 0 and 0.
     */
    public String getTotalPrice(List<Order> orders){
        double totalPrice = 0;
        int totalIntegral = 0;
        if (orders != null && !orders.isEmpty()) {
            for (Order order : orders) {
                totalPrice += order.Payables;
                totalIntegral += order.PayableIntegral + order.DeductionIntegral;
            }
        }
        return mOrderListBiz.getPriceRules(totalPrice, totalIntegral);
    }

    /**
     * 获取支付所需要的参数 支付类型 | 是否合并支付 | 是否微信支付或支付宝支付 | 用户Id | 是否采购商 | 供货商Id | 是否差价补足订单
     ** | 订单Id | 订单Oddnumbers | 订单总价 | 是否优惠券 | 优惠金额
     * @return
     */
    public String getOrderSignStr(Order order){
        // Twelve fields joined with "|" in the Javadoc's order, with constants for the non-order
        // fields: merge 0, wechat/alipay 1, purchaser 1, difference order 0, coupon 1, discount 0.
        // Payables is appended as a double, so 12 becomes "12.0".
        return order.PayTypeId + "|" + 0 + "|" + 1 +"|" + order.UserId + "|" + 1 +
                "|" + order.FKId + "|" + 0 + "|" + order.Id + "|" + order.OddNumber + "|" + order.Payables + "|" + 1 + "|" + 0;
    }

    /**
     * 获取合并支付所需要的参数 支付类型 | 是否合并支付 | 是否微信支付或支付宝支付 | 用户Id | 是否采购商 | 供货商Id | 是否差价补足订单
     ** | 订单Id | 订单Oddnumbers | 订单总价 | 是否优惠券 | 优惠金额
     * @return
     */
    public String getMergeOrderSignStr(List<Order> orders){
        // Order ids and odd numbers are comma-joined in list order, for example Ids 5 and 9 give
        // "5,9". Payables are summed into totalPrice. PayTypeId, UserId and FKId come from the
        // first order only, and the merge field is 1. The list must be non-empty: otherwise
        // firstOrder stays null and building the result throws a NullPointerException.
        StringBuffer oIdBuffer = new StringBuffer();
        StringBuffer oNoBuffer = new StringBuffer();
        double totalPrice = 0;
        Order firstOrder = null;
        if (orders != null && !orders.isEmpty()) {
            int i = 0;
            for (Order order : orders) {
                totalPrice += order.Payables;
                oIdBuffer.append(order.Id);
                oNoBuffer.append(order.OddNumber);
                // Commas go between entries only, so there is no trailing comma after the last
                // one.
                if (i < orders.size()-1){
                    oIdBuffer.append(",");
                    oNoBuffer.append(",");
                }
                if (i == 0) {
                    firstOrder = order;
                }
                i++;
            }
        }
        return firstOrder.PayTypeId + "|" + 1 + "|" + 1 +"|" + firstOrder.UserId + "|" + 1 +
                "|" + firstOrder.FKId + "|" + 0 + "|" + oIdBuffer.toString() + "|"
                + oNoBuffer.toString() + "|" + totalPrice + "|" + 1 + "|" + 0;
    }

}
