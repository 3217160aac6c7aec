/*
 * Shows a paged list of past purchase orders as multi-type rows, with pull-to-refresh and
 * scroll-to-load-more driven through PurchasePresenter. requestPurchaseData derives the page index
 * from mCurrentPage, and the presenter answers through the IPurchaseView callbacks. Those
 * callbacks replace or append rows, pick a page state (0 normal, 1 loading, 2 error, 3 empty) and
 * settle the load-more footer by comparing order header rows with the server total. A row's "buy
 * again" sends the whole order to the presenter. On success, cart and product-count events are
 * broadcast on EventBus.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.quick_order.adapter.ILongPurchaseListener;
import com.example.ecrbtb.mvp.quick_order.adapter.LongPurchaseAdapter;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.presenter.PurchasePresenter;
import com.example.ecrbtb.mvp.quick_order.view.IPurchaseView;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LongOrderFragment extends BasePageFragment implements IPurchaseView {

    RecyclerView mRecycler;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Last page successfully appended. It is reset to 1 on refresh and first load and advanced
     * only when a load-more succeeds.
     */
    int mCurrentPage = 1;
    PurchasePresenter mPresenter;
    LongPurchaseAdapter mAdapter;

    @Override
    public Context getPurchaseContext() {
        return _mActivity;
    }

    /**
     * 获取对象
     *
     * @return
     */
    public static LongOrderFragment newInstance() {
        Bundle args = new Bundle();
        LongOrderFragment fragment = new LongOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new PurchasePresenter(this);
        return mPresenter;
    }


    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_order;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The views are looked up here rather than injected, so they stay null until initView
        // runs.
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The adapter is built on the order list the presenter returns.
        mRecycler.setAdapter(mAdapter = new LongPurchaseAdapter(mPresenter.getPurchaseOrderList()));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mAdapter.setLongPurchaseListener(new ILongPurchaseListener() {
            @Override
            public void onStartDetail(Order order) {
                //跳转详情页面
                Intent intent = new Intent(_mActivity, OrderDetailActivity.class);
                intent.putExtra("oder_data", order);
                startActivity(intent);
            }

            @Override
            public void onAgainBuy(Order order) {
                // The order is rejected with a toast, and no request is sent, when it is null, has
                // Id 0, or has no items.
                if (order == null || order.Id == 0 || order.OrderItems == null || order.OrderItems.isEmpty()) {
                    showToast("获取订单数据异常,加入进货车失败");
                } else {
                    mPresenter.buyAgain(order);
                }
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                return mPresenter.getOrderItemPrice(orderItem);
            }
        });

        //RecyclerView设置滚动加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter
                .RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPurchaseData(true, false);
            }
        });

        //设置刷新监听事件
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page, so a pull then just stops the spinner.
                if (getPageState() == 1) {
                    completRefreshing();//如果当前正在加载则关闭刷新
                } else {
                    requestPurchaseData(false, true);
                }
            }
        });

        //RecyclreView设置滚动事件
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
    }

    /**
     * Both refresh and load-more end with completLoadMore, so the footer state always follows the
     * reported total.
     */
    @Override
    public void requestDataSuucess(List<MultiItemEntity> list, int totalCount, boolean isLoadMore) {
        // A null result counts as empty, so a refresh with null data shows the empty page.
        if (list == null) list = new ArrayList<>();
        if (isLoadMore) {
            //加载更多
            mCurrentPage = mCurrentPage + 1;
            // An empty load-more page still advances mCurrentPage.
            if (!list.isEmpty()) {
                mAdapter.addData(list);
            }
        } else {
            //刷新
            mAdapter.setNewData(list);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        completLoadMore(totalCount);
    }

    @Override
    public void requestDataFailed(String mssage, boolean isMore) {
        showToast(mssage);
        // A refresh failure keeps existing rows or shows the error page. A load-more failure only
        // marks the footer failed.
        if (!isMore) {
            if (mAdapter.getItemCount() > 0) {
                //刷新失败
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }

    /**
     * The three events are posted in order: tab switch, cart count, then cart update.
     */
    @Override
    public void updateShoppingCartNum(int number) {
        //跳转到购物车页面
        EventBus.getDefault().post(new TabSelectedEvent(3));
        EventBus.getDefault().post(new ShoppingCartEvent(number));
        EventBus.getDefault().post(new UpdateCartEvent());
    }

    @Override
    public void updateProductNum(int productId, int supplierId, int productNum) {
        // The constructor takes supplierId before productId.
        EventBus.getDefault().post(new UpdateProductEvent(supplierId, productId, productNum));
    }

    @Override
    public void showEmptyPage() {
        // Clears the rows before switching to state 3.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showError(String message) {
        showToast(message);
        // Unlike showNetErrorPage, this also stops a running pull-to-refresh before choosing
        // between state 0 and state 2.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showPageState(0);
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showSuccessMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中...");
    }

    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void completLoadMore(final int totalCount) {
        // The footer stays open while there are fewer header rows than totalCount. For example, 20
        // rows with totalCount 35 keep it open, and 35 rows end it.
        if (mAdapter != null && mAdapter.getItemCountByType(LongPurchaseAdapter.TYPE_PURCHASE_HEADER) < totalCount) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void loadMoreComplete() {
        // These footer calls go straight to the adapter without checking whether a load-more is
        // running.
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Handler() uses the calling thread's looper. After 500 ms the footer is marked failed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Slot 5 of the application's update-tab flags. It is cleared before reloading, so later
        // visits reload only if the flag is set again or the list is empty.
        if (MyApplication.getInstance().getUpdateTabArray(5) || mAdapter.getItemCount() == 0) {
            MyApplication.getInstance().setUpdateTabArray(5, false);
            requestPurchaseData(false, false);
        }
    }

    /**
     * 请求列表数据
     *
     * @param isLoadMore 是否加载更多
     * @param refresh    是否刷新
     */
    public void requestPurchaseData(boolean isLoadMore, boolean refresh) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        // For example, mCurrentPage 2 requests page 3 for load-more, and the counter stays 2 until
        // success is reported. Otherwise the counter is reset to 1 and page 1 is requested.
        if (isLoadMore) {
            //请求更多
            pageIndex = mCurrentPage + 1;
        } else {
            //刷新
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestPurchaseData(isLoadMore, refresh, pageIndex);
    }

    /**
     * 点击重试
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestPurchaseData(false, false);
    }
}
