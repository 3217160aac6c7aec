/*
 * Sits between the buy-again view and two data classes, CollectionBiz and CategoryBiz, both
 * obtained from the view's context in the constructor. requestPurchaseData checks the network,
 * shows the loading page for a plain first load, and passes the response or error to the view.
 * buyAgain sends an order to the server. On success it updates the local goods and product counts
 * item by item and reports the total quantity added. View callbacks made after a response are
 * scheduled on the Android main thread.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.PurchaseResponse;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 再次购买: pages the finished orders and puts an order's goods back into the cart.
 */
public class PurchasePresenter implements BasePresenter {

    private IPurchaseView mPurchaseView;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    public PurchasePresenter(IPurchaseView purchaseView) {
        mPurchaseView = purchaseView;
        // getPurchaseContext is called during construction, so the view must already be able to
        // supply a context.
        mCollectionBiz = CollectionBiz.getInstance(purchaseView.getPurchaseContext());
        mCategoryBiz = CategoryBiz.getInstance(purchaseView.getPurchaseContext());
    }

    /** Rows of the last page cached on disk, shown before the first request answers. */
    public List<MultiItemEntity> getPurchaseOrderList() {
        return mCollectionBiz.getPurchaseData();
    }

    /**
     * isLoadMore and isPull choose how the view is told about progress. A load-more reports
     * through its footer, a pull closes the spinner, and a plain load shows the loading page
     * first. pageIndex is passed through unchanged.
     */
    public void requestPurchaseData(final boolean isLoadMore, final boolean isPull, int pageIndex) {
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mPurchaseView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mPurchaseView.completRefreshing();
                }
                mPurchaseView.showNetErrorPage();
            }
            return;
        }
        // A pull or a load-more already has its own indicator, so only a plain load switches to
        // the loading page.
        if (!isLoadMore && !isPull) {
            mPurchaseView.showLoadingPage();
        }
        mCollectionBiz.requestPurchaseData(pageIndex, new MyResponseListener<PurchaseResponse>() {
            @Override
            public void onResponse(final PurchaseResponse data) {
                // View updates are rescheduled on the Android main thread, whatever thread the
                // listener is called on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        List<MultiItemEntity> list = new ArrayList<>();
                        int totalCount = 0;
                        // A null body, null data or empty data gives an empty list and a total of
                        // 0. Otherwise handlerMultiItemEntityData builds the rows, and the total
                        // comes only from the first OrderResponse. For example, two entries each
                        // with Count 30 report 30, not 60.
                        if (data != null && data.data != null && !data.data.isEmpty()) {
                            list = mCollectionBiz.handlerMultiItemEntityData(data);
                            totalCount = data.data.get(0).Count;
                        }
                        // The spinner is closed before the view gets the result. The error path
                        // does the same.
                        if (isPull) {
                            mPurchaseView.completRefreshing();
                        }
                        mPurchaseView.requestDataSuucess(list, totalCount, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            mPurchaseView.completRefreshing();
                        }
                        mPurchaseView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }

    /**
     * order.OrderItems has to be non-null, because the success path loops over it.
     */
    public void buyAgain(final Order order) {
        if (!MyApplication.getInstance().isNetWork()) {
            mPurchaseView.showNetErrorToast();
            return;
        }
        mPurchaseView.showLoadingDialog();
        // Only order.Id is sent. The returned Integer is not read, so any response counts as
        // success and only onError reports failure.
        mCollectionBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mPurchaseView.dismissLoadingDialog();
                        mPurchaseView.showSuccessMessage("加入进货车成功");
                        // The local cart rows follow the server: each item adds its quantity.
                        int offNum = 0;
                        // Example: items with quantities 2 and 3 give an offNum of 5.
                        for (OrderItem item : order.OrderItems) {
                            offNum += item.Quantity;
                            mCollectionBiz.updateGoodsNum(item);
                            // updateProductNum runs before getProductNum, so the view receives the
                            // count after this item has been applied.
                            mCategoryBiz.updateProductNum(item.ProductId, order.FKId);
                            mPurchaseView.updateProductNum(item.ProductId, order.FKId,
                                    mCategoryBiz.getProductNum(order.FKId, item.ProductId));
                        }
                        // One cart-badge update with the sum is sent after all items, rather than
                        // one update per item.
                        mPurchaseView.updateShoppingCartNum(offNum);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mPurchaseView.dismissLoadingDialog();
                        mPurchaseView.showErrorMessage(error);
                    }
                });
            }
        });
    }

    public String getOrderItemPrice(OrderItem orderItem) {
        // The price text comes from CollectionBiz, so this presenter applies no pricing rules of
        // its own.
        return mCollectionBiz.getOrderItemPrice(orderItem);
    }
}
