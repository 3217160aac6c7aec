/*
 * Lists the store's orders under status tabs with per-status counts, in pages. initView builds the
 * tabs from the presenter's status list, the pull-to-refresh, and the adapter whose row callbacks
 * open the detail screen or start cancel, pay, receipt confirmation and buy-again. initData then
 * asks for counts and page one. The presenter answers through the IOrderListView callbacks, which
 * fill or extend the adapter and set the page state. Cancel and receipt successes post
 * OrderUpdateSuccessEvent, and onReceiveMessage answers that event by reloading counts and the
 * current tab from page one.
 */
package com.example.ecrbtb.mvp.order_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_list.adapter.IOrderListListener;
import com.example.ecrbtb.mvp.order_list.adapter.OrderListAdapter;
import com.example.ecrbtb.mvp.order_list.presenter.OrderListPresenter;
import com.example.ecrbtb.mvp.order_list.view.IOrderListView;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单: the store's orders in tabs by status (with counts), paged; cancel, pay, confirm receipt and
 * buy again from the rows, the detail from a tap. Any order change reloads the tab and the counts.
 */
public class OrderListActivity extends BaseActivity implements IOrderListView {

    private TabLayout mTabStatus;
    private SwipeRefreshLayout mRefreshLayout;
    private OrderListAdapter mAdapter;
    private OrderListPresenter mPresenter;
    /**
     * Replaced on each counts reply; tab positions map to it by index, so its order must match the
     * tabs built in initView.
     */
    private List<OrderStatus> mStatusList;
    /**
     * Status code of the selected tab, sent with every list request.
     */
    private String mStatusCode = "";
    /**
     * Last page shown. A load-more asks for the one after it, and only a successful load-more
     * advances it, so a failed load-more retries the same page.
     */
    private int mCurrentPage = 1;

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的订单");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mTabStatus = (TabLayout) findViewById(R.id.tab_status);
        // Built with no counts so the tabs show bare names until requestOrderCountSuucess relabels
        // them.
        mStatusList = mPresenter.initOrderStatus(null);
        for (OrderStatus status : mStatusList) {
            mTabStatus.addTab(mTabStatus.newTab().setText(status.name));
        }
        mTabStatus.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tab reloads from page 1 without the pull flag.
                mStatusCode = mStatusList.get(tab.getPosition()).code;
                requestOrderList(false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes the counts too, and passes isPull so the reply path can stop
                // the spinner through completRefreshing.
                mPresenter.requestOrderCount();
                requestOrderList(false, true);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OrderListAdapter(new ArrayList<MultiItemEntity>());
        mAdapter.setOrderListListener(new IOrderListListener() {
            @Override
            public String getOrderPrice(Order order) {
                // Wraps the one order in a list to reuse the presenter's multi-order total.
                return mPresenter.getTotalPrice(Collections.singletonList(order));
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                return mPresenter.getOrderItemPrice(orderItem);
            }

            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // The extra key "oder_data" has to match the key the detail screen reads.
                intent.putExtra("oder_data", order);
                startActivityWithAnimation(intent);
            }

            @Override
            public void onCancelOrder(final Order order) {
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cancelCause, String otherCause) {
                        // Cancels by order Id, while receipt confirmation below goes by OddNumber.
                        mPresenter.cancelOrder(order.Id, cancelCause, otherCause);
                    }
                });
                cancelDialog.show();
            }

            @Override
            public void onPayOrder(Order order) {
                // The web cashier takes the pay parameters as its data argument.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + mPresenter.getOrderSignStr(order));
            }

            @Override
            public void onConfirmReceive(final Order order) {
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.confirmReceive(order.OddNumber);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onBuyAgain(Order order) {
                // The presenter reports the outcome through updateProductNum and buyAgainSuccess.
                mPresenter.buyAgain(order);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestOrderList(true, false);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.requestOrderCount();
        requestOrderList(false, false);
    }

    @Override
    protected void retryLoading() {
        // Retry reloads only the list; the counts wait for the next pull or order change.
        requestOrderList(false, false);
    }

    private void requestOrderList(boolean isLoadMore, boolean isPull) {
        // With page 2 loaded, a load-more asks for page 3 and leaves mCurrentPage at 2 until the
        // reply arrives; any other load resets to 1 and asks for page 1.
        if (!isLoadMore) mCurrentPage = 1;
        mPresenter.requestOrderList(isLoadMore, isPull, isLoadMore ? mCurrentPage + 1 : mCurrentPage, "", mStatusCode);
    }

    /**
     * An order changed here or on its detail screen: counts and the current tab reload in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Reloads counts and the current tab from page 1, passing isPull as a pull-to-refresh
        // does.
        mPresenter.requestOrderCount();
        requestOrderList(false, true);
    }

    @Override
    public Context getOrderListContext() {
        return mContext;
    }

    @Override
    public void requestOrderCountSuucess(OrderCount orderCount) {
        // Rebuilds the status list with counts. Labels are set by position and bounded by both the
        // list and tab sizes, so a size mismatch cannot go out of range. A count of 0 shows the
        // bare name; a count of 3 shows "name(3)".
        mStatusList = mPresenter.initOrderStatus(orderCount);
        for (int i = 0; i < mStatusList.size() && i < mTabStatus.getTabCount(); i++) {
            OrderStatus status = mStatusList.get(i);
            mTabStatus.getTabAt(i).setText(status.count > 0 ? status.name + "(" + status.count + ")" : status.name);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> orderData, int orderCount, boolean isLoadMore) {
        if (isLoadMore) {
            // The counter moves only once a load-more page has actually arrived.
            mCurrentPage++;
            mAdapter.addData(orderData);
        } else {
            mAdapter.setNewData(orderData);
        }
        // More pages are offered only while the adapter holds fewer orders than the orderCount
        // passed in and the reply was non-empty. An empty reply ends loading even if the count
        // says more remain. For example, 20 shown of 45 with a fresh batch keeps loading.
        if (mAdapter.getOrderCount() < orderCount && orderData != null && !orderData.isEmpty()) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
        // Page state 3 when no rows remain after the update, 0 otherwise.
        showPageState(mAdapter.getData().isEmpty() ? 3 : 0);
    }

    @Override
    public void requestDataFailed(String errorMsg, boolean isLoadMore) {
        showToast(errorMsg);
        // A failed load-more keeps the rows and marks the footer failed so it can be retried. A
        // failed first-page load switches to state 2 only when there is nothing to show.
        if (isLoadMore) {
            mAdapter.loadMoreFail();
        } else {
            showPageState(mAdapter.getData().isEmpty() ? 2 : 0);
        }
    }

    @Override
    public void completRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // Same rule as requestDataFailed: rows already shown stay visible.
        showPageState(mAdapter.getData().isEmpty() ? 2 : 0);
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        mAdapter.loadMoreFail();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("提交中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("订单已取消");
        // Reaches every subscriber of OrderUpdateSuccessEvent, including onReceiveMessage here,
        // which reloads counts and the list.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("确认收货成功");
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void updateProductNum(int productId, int supplierId, int productNum) {
        // The event takes supplierId before productId, the reverse of this method's parameters.
        EventBus.getDefault().post(new UpdateProductEvent(supplierId, productId, productNum));
    }

    @Override
    public void buyAgainSuccess(int offNum) {
        // Posts the returned count for cart listeners, then a general cart-update event.
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
    }
}
