/*
 * Pages through group or presale orders and handles paying and cancelling them for an
 * IGroupOrderListView. Each page from GroupListBiz is flattened into header, product and order
 * rows, then handed to the view with a has-more flag. Every request checks the network first and
 * posts its answers to the Android main thread; pay and cancel wrap their calls in a loading
 * dialog that both outcomes dismiss.
 */
package com.example.ecrbtb.mvp.grouporder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团/预售单列表：分页、支付、取消；answers reach the view on the main thread.
 */
public class GroupOrderListPresenter implements BasePresenter {
    /**
     * A page with at least this many orders means another page may follow: 20 orders gives hasMore
     * true, 19 gives false.
     */
    private static final int PAGE_SIZE = 20;

    private IGroupOrderListView mView;
    private GroupListBiz mGroupListBiz;

    public GroupOrderListPresenter(IGroupOrderListView view) {
        mView = view;
        mGroupListBiz = GroupListBiz.getInstance(view.getGroupOrderListContext());
    }

    /**
     * isLoadMore is echoed to both view callbacks; the loading page is shown only for a first
     * load, when neither isLoadMore nor isPull is set.
     */
    public void requestGroupOrderList(int flag, int status, int pageIndex, final boolean isLoadMore, boolean isPull) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            // Offline also reports a failure, with an empty message, so requestDataFailed is
            // called on this path as well as on a server error.
            mView.requestDataFailed("", isLoadMore);
            return;
        }
        if (!isLoadMore && !isPull) {
            mView.showLoadingPage();
        }
        mGroupListBiz.requestGroupOrderList(flag, status, pageIndex, new MyResponseListener<List<GroupOrder>>() {
            @Override
            public void onResponse(final List<GroupOrder> orders) {
                // Rows are built on the listener's thread before switching over; only the finished
                // list reaches the main thread.
                final List<MultiItemEntity> data = handlerMultiItemEntityData(orders);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // hasMore counts orders, not rows: one order with three products adds five
                        // rows but counts once toward PAGE_SIZE.
                        mView.requestDataSuccess(data, isLoadMore, orders != null && orders.size() >= PAGE_SIZE);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }

    public void getGroupOrderPayData(int id, int payType) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        mView.showLoadingDialog();
        mGroupListBiz.requestGroupOrderPayData(id, payType, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.getPayDataSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * On success the server's message goes to the view; failures only show the error text.
     */
    public void cancelGroupOrder(int flag, int id) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        mView.showLoadingDialog();
        mGroupListBiz.requestCancelGroupOrder(flag, id, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.cancelOrderSuccess(message);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * Each order becomes a header row, its product rows (pointing back at the order) and the order row.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<GroupOrder> orders) {
        List<MultiItemEntity> list = new ArrayList<>();
        // A null page yields an empty list, which requestDataSuccess receives with hasMore false.
        if (orders == null) return list;
        for (GroupOrder order : orders) {
            GroupOrderHeader header = new GroupOrderHeader();
            header.SellerName = order.SellerName;
            header.GroupNumber = order.GroupNumber;
            header.GroupStatus = order.GroupStatus;
            list.add(header);
            // An order without products still gets its header row and order row.
            if (order.Products != null) {
                for (GroupOrderProduct product : order.Products) {
                    // Each product gets a reference to its order; this changes the objects from
                    // the response itself.
                    product.groupOrder = order;
                    list.add(product);
                }
            }
            // The order is a row itself, after its products: two orders with one and two products
            // give header, product, order, header, product, product, order.
            list.add(order);
        }
        return list;
    }
}
