/*
 * Lists the store's sale orders page by page, filtered by a status tab and an order-number search.
 * Row actions go to the presenter or to other screens. Every load goes through requestOrderList,
 * which asks for page 1 for a new query or mCurrentPage + 1 for load more. The presenter answers
 * through the ISaleOrderListView callbacks here: they replace or append rows, move the page
 * counter, and set the load-more footer and page state. Cancel, price adjustment and an
 * OrderUpdateSuccessEvent each reload page 1 as a pull refresh, keeping the current tab and
 * search.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.ISaleOrderListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.SaleOrderListAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderListPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售单: the orders the store sold, by status tab, with search, paging, cancel, price adjustment,
 * delivery and cashier. Started without extras.
 */
public class SaleOrderListActivity extends BaseActivity implements ISaleOrderListView {

    private EditText mEdtSearch;
    private TabLayout mTabStatus;
    private SwipeRefreshLayout mRefreshLayout;
    private SaleOrderListAdapter mAdapter;
    private SaleOrderListPresenter mPresenter;
    private List<OrderStatus> mStatusList;
    /**
     * Tag of the selected tab. It starts empty and changes only when the tab listener fires.
     */
    private String mOrderStatus = "";
    /**
     * Trimmed search text, set only by searchOrder. It stays applied across tab switches and
     * refreshes until the next search.
     */
    private String mOrderNum = "";
    /**
     * Last page shown, 1-based. It moves only when a reply succeeds, so a failed load more asks
     * for the same page again.
     */
    private int mCurrentPage = 1;

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SaleOrderListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sale_order_list;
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
        toolbar.setTitle("销售单");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's search action can come with a null event, while a hardware
                // Enter sends a down and an up event. Only a null event or the down event
                // searches, so one press searches once, and true consumes both events.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchOrder();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOrder();
            }
        });

        // Tabs are added before the listener, so building them requests nothing.
        mTabStatus = (TabLayout) findViewById(R.id.status_tab);
        // The statuses and their counts come from the presenter, built from the store order count
        // held by MyApplication.
        mStatusList = mPresenter.initOrderStatus(MyApplication.getInstance().getStoreOrderCount());
        for (OrderStatus status : mStatusList) {
            // Each tab carries its status code as its tag, read back in onTabSelected.
            // status.select decides which tab starts selected.
            mTabStatus.addTab(mTabStatus.newTab().setText(getTabText(status)).setTag(status.code), status.select);
        }
        mTabStatus.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab switch keeps the search text and starts again from page 1.
                mOrderStatus = tab.getTag().toString();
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
                // State 1 is the loading page. A pull during it only stops the spinner instead of
                // starting a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestOrderList(false, true);
                }
            }
        });

        RecyclerView rvContent = (RecyclerView) findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        // The last cached page shows until the first request answers.
        mAdapter = new SaleOrderListAdapter(mPresenter.getSaleOrderList());
        mAdapter.setSaleOrderListener(new ISaleOrderListener() {
            @Override
            public String getOrderPrice(Order order) {
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                return mPresenter.getOrderItemPrice(orderItem);
            }

            @Override
            public void onStartDetail(Order order) {
                startActivityWithAnimation(new Intent(mContext, OrderDetailActivity.class).putExtra("oder_data", order));
            }

            @Override
            public void onCancelOrder(final Order order) {
                // Confirming passes the order Id with both the chosen cause and the free-text
                // cause to the presenter.
                OrderCancelDialog dialog = new OrderCancelDialog(mContext, null);
                dialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cancelCause, String otherCause) {
                        mPresenter.cancelOrder(order.Id, cancelCause, otherCause);
                    }
                });
                dialog.show();
            }

            @Override
            public void onAdjustPrice(Order order) {
                // Only fetches the adjustment data; the dialog itself is built in
                // adjustInitSuccess.
                mPresenter.getAdjustInitData(order.Id);
            }

            @Override
            public void onConfirmDelivery(Order order) {
                // OrderDeliveryActivity reads the order back under this same "oder_data" key.
                startActivityWithAnimation(new Intent(mContext, OrderDeliveryActivity.class).putExtra("oder_data", order));
            }

            @Override
            public void onConfirmCashier(Order order) {
                // The address is BASE_URL plus the cashier page, with the presenter's sign string
                // for this order Base64-encoded into the data parameter.
                startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data="
                        + StringUtils.getBase64String(mPresenter.getOrderSignStr(order)));
            }
        });
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage, not as a pull refresh.
                requestOrderList(true, false);
            }
        });
        rvContent.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        requestOrderList(false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestOrderList(false, false);
    }

    private String getTabText(OrderStatus status) {
        // A status named "X" with count 3 reads "X(3)"; a count of 0 or less shows the bare name.
        return status.count > 0 ? status.name + "(" + status.count + ")" : status.name;
    }

    private void searchOrder() {
        // Searching keeps the selected tab and starts from page 1. An empty box sends an empty
        // order number.
        mOrderNum = mEdtSearch.getText().toString().trim();
        closeKeyboard();
        requestOrderList(false, false);
    }

    private void requestOrderList(boolean isLoadMore, boolean isPull) {
        // For example, with two pages shown, load more asks for page 3. A tab change, search,
        // refresh or retry asks for page 1.
        mPresenter.requestSaleOrderList(isLoadMore, isPull, isLoadMore ? mCurrentPage + 1 : 1, mOrderNum, mOrderStatus);
    }

    /**
     * Any order change (delivered, paid on the cashier page, ...) reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestOrderList(false, true);
    }

    @Override
    public Context getSaleOrderListContext() {
        return mContext;
    }

    /**
     * orderCount is the number of orders of the query, so paging ends once that many headers show.
     */
    @Override
    public void requestDataSuucess(List<MultiItemEntity> saleOrderData, int orderCount, boolean isLoadMore) {
        // Appending moves the counter on one page. A fresh load resets it to 1 and replaces every
        // row.
        if (isLoadMore) {
            mCurrentPage++;
            mAdapter.addData(saleOrderData);
        } else {
            mCurrentPage = 1;
            mAdapter.setNewData(saleOrderData);
        }
        completLoadMore(orderCount);
        // Empty or normal is decided on all rows after the update, not on this reply alone.
        if (mAdapter.getData().isEmpty()) {
            showEmptyPage();
        } else {
            showNormalPage();
        }
    }

    @Override
    public void requestDataFailed(String errorMsg, boolean isLoadMore) {
        showMessage(errorMsg);
        // A failed load more only marks the footer failed and keeps the page counter. A failed
        // fresh load shows the error page only when no rows are left to show.
        if (isLoadMore) {
            loadMoreFailed();
        } else if (mAdapter.getData().isEmpty()) {
            showErrorPage();
        } else {
            showNormalPage();
        }
    }

    @Override
    public void completLoadMore(int count) {
        // Counts the rows of item type 0 against count. With 25 orders and 20 shown, load more
        // stays open; once 25 show, the footer reports the end.
        if (mAdapter.getItemCountByType(0) >= count) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFailed() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        loadMoreFailed();
    }

    @Override
    public void completRefreshing() {
        // Only stops a spinner that is running, so it can be called after any load.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // Rows already on screen stay visible after a network error; the error page replaces only
        // an empty list.
        if (mAdapter.getData().isEmpty()) {
            showErrorPage();
        } else {
            showNormalPage();
        }
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("取消订单成功");
        // Reloads page 1 as a pull refresh so the list shows the order's new state with the
        // current tab and search kept.
        requestOrderList(false, true);
    }

    /**
     * A null adjustData means the server had nothing for the order.
     */
    @Override
    public void adjustInitSuccess(OrderAdjust adjustData) {
        if (adjustData == null) {
            showToast("获取数据失败");
            return;
        }
        // Confirming hands the same adjust object back with the typed spread price and reason.
        // adjustOrderSuccess then reloads page 1.
        AdjustPriceDialog dialog = new AdjustPriceDialog(mContext, null);
        dialog.setOrderAdjust(adjustData);
        dialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
            @Override
            public void onConfirmAdjust(OrderAdjust adjust, String spreadPrice, String reason) {
                mPresenter.adjustOrder(adjust, spreadPrice, reason);
            }
        });
        dialog.show();
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("价格调整成功");
        requestOrderList(false, true);
    }
}
