/*
 * Lists the store's group-buy or pre-sale orders, filtered by a status tab, in pages with
 * pull-to-refresh and load-more. Every load goes through requestData, which combines groupFlag,
 * mStatus and a page number and calls GroupOrderListPresenter. The presenter's answers arrive as
 * requestDataSuccess or requestDataFailed, and only these move mCurrentPage. Row actions come back
 * through IGroupOrderListListener: paying fetches pay data and opens the cashier page, and
 * cancelling asks for confirmation and reloads page 1 on success. Two other actions open the group
 * order or the linked order, and OrderUpdateSuccessEvent also reloads page 1.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderListAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.IGroupOrderListListener;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.presenter.GroupOrderListPresenter;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的拼团/预售单（extra "flag"：1 拼团，2 预售），按状态分页签；支付、取消、查看团单与订单。
 */
public class GroupOrderListActivity extends BaseActivity implements IGroupOrderListView, IGroupOrderListListener {
    /**
     * Parallel to STATUS_VALUES: the tab position indexes both arrays, so the fourth tab sends
     * status -1. The two arrays must keep the same length and order.
     */
    private static final String[] STATUS_TITLES = {"全部", "待支付", "已成功", "已失败"};
    private static final int[] STATUS_VALUES = {0, 1, 2, -1};

    private SwipeRefreshLayout mRefreshLayout;
    private GroupOrderListAdapter mAdapter;
    private GroupOrderListPresenter mPresenter;
    /**
     * Taken from the "flag" extra, 1 when absent; it sets the title, the adapter, the confirmation
     * text and the flag sent with requests.
     */
    private int groupFlag = 1;
    /**
     * Server status of the selected tab, 0 until another tab is chosen.
     */
    private int mStatus = 0;
    /** The last page loaded, from 1. */
    private int mCurrentPage = 1;

    /**
     * initView and the adapter read groupFlag, so the extra must be read before them.
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        groupFlag = intent.getIntExtra("flag", 1);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GroupOrderListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_list;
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
        toolbar.setTitle(groupFlag == 1 ? "我的拼团" : "我的预售");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_status);
        for (String title : STATUS_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The tabs exist before this listener is added, so the automatic selection of the first
        // tab fires no request, and initData makes the first load. Reselecting the current tab
        // does not reload.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs restarts at page 1 of the new status.
                mStatus = STATUS_VALUES[tab.getPosition()];
                requestData(false, false);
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
                requestData(false, true);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter also receives groupFlag; rows are MultiItemEntity, so several item types can
        // share the list.
        mAdapter = new GroupOrderListAdapter(groupFlag, new ArrayList<MultiItemEntity>());
        mAdapter.setGroupOrderListListener(this);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(true, false);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        requestData(false, false);
    }

    @Override
    protected void retryLoading() {
        requestData(false, false);
    }

    /**
     * Load-more asks for mCurrentPage + 1 and anything else asks for page 1. mStatus is read at
     * call time, so a load-more after a tab switch pages the new status.
     */
    private void requestData(boolean isLoadMore, boolean isPull) {
        mPresenter.requestGroupOrderList(groupFlag, mStatus, isLoadMore ? mCurrentPage + 1 : 1, isLoadMore, isPull);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestData(false, false);
    }

    /******************** IGroupOrderListListener **********************/

    @Override
    public void startGroupDetail(GroupOrder groupOrder) {
        // Rows without an order open nothing; otherwise the order goes out under the extra key
        // "oder_data", together with the flag.
        if (groupOrder == null) return;
        Intent intent = new Intent(mContext, GroupOrderDetailActivity.class);
        intent.putExtra("flag", groupFlag);
        intent.putExtra("oder_data", groupOrder);
        startActivityWithAnimation(intent);
    }

    @Override
    public void immediatelyPay(GroupOrder groupOrder, int payType) {
        // The presenter's answer comes back through getPayDataSuccess; payType passes through
        // unchanged.
        mPresenter.getGroupOrderPayData(groupOrder.Id, payType);
    }

    @Override
    public void cancelGroupOrder(final GroupOrder groupOrder) {
        // Nothing is sent until the positive button is tapped; the negative button has no listener
        // and only closes the dialog.
        new AlertDialog.Builder(mContext).setMessage(groupFlag == 1 ? "确定取消该拼团吗？" : "确定取消该预售吗？")
                .setNegativeButton("再想想", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.cancelGroupOrder(groupFlag, groupOrder.Id);
                    }
                }).show();
    }

    @Override
    public void startOrderDetail(GroupOrder groupOrder) {
        Order order = new Order();
        order.Id = groupOrder.OrderId;
        // OddNumber is preferred, with OddNumbers used when it is empty; only Id and this number
        // are set on the Order handed to OrderDetailActivity.
        order.OddNumber = !StringUtils.isEmpty(groupOrder.OddNumber) ? groupOrder.OddNumber : groupOrder.OddNumbers;
        startActivityWithAnimation(new Intent(mContext, OrderDetailActivity.class).putExtra("oder_data", order));
    }

    /******************** IGroupOrderListView **********************/

    @Override
    public Context getGroupOrderListContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showMessage(String message) {
        // Empty or null messages are dropped instead of showing a blank toast.
        if (!StringUtils.isEmpty(message)) showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("请稍候...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void requestDataSuccess(List<MultiItemEntity> data, boolean isLoadMore, boolean hasMore) {
        mRefreshLayout.setRefreshing(false);
        if (isLoadMore) {
            mCurrentPage++;
            mAdapter.addData(data);
        } else {
            mCurrentPage = 1;
            mAdapter.setNewData(data);
            showPageState(data.isEmpty() ? 3 : 0);
        }
        // hasMore keeps the load-more footer active; otherwise loadMoreEnd stops further requests.
        if (hasMore) mAdapter.loadMoreComplete();
        else mAdapter.loadMoreEnd();
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        mRefreshLayout.setRefreshing(false);
        // A failed load-more keeps mCurrentPage, so the retry asks for the same page; a failed
        // first page shows the error state only when no rows are listed.
        if (isLoadMore) {
            mAdapter.loadMoreFail();
        } else if (mAdapter.getData().isEmpty()) {
            showPageState(2);
        }
        showMessage(error);
    }

    @Override
    public void getPayDataSuccess(String data) {
        // The pay data string from the presenter becomes the data query value of the cashier page
        // under Constants.BASE_URL.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" + data);
    }

    @Override
    public void cancelOrderSuccess(String message) {
        showToast(StringUtils.isEmpty(message) ? "已取消" : message);
        // Reloads page 1 of the current tab after the toast.
        requestData(false, false);
    }
}
