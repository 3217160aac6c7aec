/*
 * Shows the user's arrears orders and lets them repay several at once. requestArrearsOrders drives
 * every load (first load, retry, pull, load-more and event refresh) through ArrearsBiz. It keeps
 * mCurrentPage in step with the adapter's rows. The adapter owns each row's IsChecked flag.
 * updateSelection recomputes the select-all box and the total whenever rows or checks change.
 * repay joins the selected Ids and opens the payment URL that ArrearsBiz returns.
 */
package com.example.ecrbtb.mvp.arrears;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.adapter.ArrearsListAdapter;
import com.example.ecrbtb.mvp.arrears.adapter.IArrearsListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.arrears.biz.ArrearsBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.utils.MoneyUtil;
import com.nordenia.tint.SystemBarTintManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欠款交易单：分页列出欠款订单，勾选后合并还款（打开返回的支付页面）
 */
public class ArrearsListActivity extends BaseActivity implements IArrearsListener {
    /**
     * A load-more page with fewer rows than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.cb_all)
    CheckBox mCbAll;
    @InjectView(R.id.tv_total)
    TextView mTvTotal;

    private ArrearsBiz mArrearsBiz;
    private ArrearsListAdapter mAdapter;
    /**
     * The last page loaded successfully. It changes only on success, so a failed load-more retries
     * the same page.
     */
    private int mCurrentPage = 1;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; the activity calls ArrearsBiz directly, and this hook fetches that
        // instance.
        mArrearsBiz = ArrearsBiz.getInstance(mContext);
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_arrears_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tint = new SystemBarTintManager(this);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("欠款交易单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads page 1 without switching to loading state 1, since the
                // spinner already shows.
                requestArrearsOrders(false, true);
            }
        });
        mAdapter = new ArrearsListAdapter(mContext, R.layout.item_arrears_order, new ArrayList<ArrearsOrder>());
        mAdapter.setArrearsListener(this);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1 and appends the rows.
                requestArrearsOrders(true, false);
            }
        });
        // Runs once with the adapter still empty, so the box starts unchecked and the total starts
        // at zero.
        updateSelection();
    }

    @Override
    protected void initData() {
        super.initData();
        requestArrearsOrders(false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Uses the same path as the first load, showing state 1 again.
        requestArrearsOrders(false, false);
    }

    private void requestArrearsOrders(final boolean isLoadMore, final boolean isPull) {
        // Offline: a load-more is marked failed, while other loads show state 2 only if no rows
        // exist yet.
        if (!MyApplication.getInstance().isNetWork()) {
            showToast(getString(R.string.notnet_error));
            mRefreshLayout.setRefreshing(false);
            if (isLoadMore) {
                mAdapter.loadMoreFail();
            } else if (mAdapter.getItemCount() == 0) {
                showPageState(2);
            }
            return;
        }
        if (!isLoadMore && !isPull) {
            showPageState(1);
        }
        // For example, with mCurrentPage 2, a load-more asks for page 3; any other load asks for
        // page 1.
        final int pageIndex = isLoadMore ? mCurrentPage + 1 : 1;
        mArrearsBiz.requestArrearsOrders("", pageIndex, new MyResponseListener<ArrearsResponse>() {
            @Override
            public void onResponse(final ArrearsResponse response) {
                // View updates are posted to the main thread, whatever thread the Biz answers on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                        // A null response or null Data counts as an empty page.
                        List<ArrearsOrder> orders = response != null && response.Data != null ? response.Data : new ArrayList<ArrearsOrder>();
                        mCurrentPage = pageIndex;
                        if (isLoadMore) {
                            mAdapter.addData(orders);
                            // For example, 20 rows keep load-more open, while 7 rows end it.
                            if (orders.size() < PAGE_SIZE) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // Any non-load-more answer replaces all rows, which drops the old
                            // check marks.
                            mAdapter.setNewData(orders);
                        }
                        // State 0 is used when rows exist, state 3 when the list is empty.
                        showPageState(mAdapter.getItemCount() > 0 ? 0 : 3);
                        // New rows change the selected total and the all-selected check.
                        updateSelection();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                        showToast(error == null ? "获取欠款订单失败" : error);
                        if (isLoadMore) {
                            mAdapter.loadMoreFail();
                        } else {
                            // The rows already shown stay; state 2 appears only on an empty list.
                            showPageState(mAdapter.getItemCount() > 0 ? 0 : 2);
                        }
                    }
                });
            }
        });
    }

    /**
     * 全选框与合计跟随勾选的订单
     */
    private void updateSelection() {
        // The item-count check keeps the box unchecked on an empty list, whatever isAllSelected
        // returns.
        mCbAll.setChecked(mAdapter.getItemCount() > 0 && mAdapter.isAllSelected());
        mTvTotal.setText("合计：¥" + MoneyUtil.moneyFormat2(mAdapter.getSelectedDealingAmount()));
    }

    @OnClick({R.id.cb_all, R.id.btn_repay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state, which is applied to every row.
                mAdapter.setAllSelected(mCbAll.isChecked());
                updateSelection();
                break;
            case R.id.btn_repay:
                repay();
                break;
        }
    }

    /**
     * 合并还款：选中订单的 Id 以逗号分隔
     */
    private void repay() {
        // Only the checked orders are included.
        List<ArrearsOrder> selected = mAdapter.getSelectedDealingPay();
        if (selected.isEmpty()) {
            showToast("请选择需要还款的订单");
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            showToast(getString(R.string.notnet_error));
            return;
        }
        // Ids are joined with commas, for example 12 and 15 become "12,15".
        StringBuilder orderIds = new StringBuilder();
        for (ArrearsOrder order : selected) {
            if (orderIds.length() > 0) {
                orderIds.append(",");
            }
            orderIds.append(order.Id);
        }
        // The dialog is dismissed in both callbacks below.
        showSweetAlertDialog("提交中……");
        mArrearsBiz.requestMergePayInfoData(orderIds.toString(), new MyResponseListener<String>() {
            @Override
            public void onResponse(final String url) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        // The returned URL opens in MerchantWebActivity under the "merchant_url"
                        // extra.
                        Intent intent = new Intent(mContext, MerchantWebActivity.class);
                        intent.putExtra("merchant_url", url);
                        startActivityWithAnimation(intent);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(error == null ? "还款失败" : error);
                    }
                });
            }
        });
    }

    @Override
    public String getOrderItemPrice(ArrearsOrder item) {
        // Payables goes through the Biz price rules with fixed extra arguments, and the result is
        // prefixed for display.
        return "应付金额：" + mArrearsBiz.getOrderPriceRules(item.Payables, 0, 0, false);
    }

    @Override
    public void checkAllSelected(boolean isChecked) {
        // The isChecked flag is not used; the selection state is recomputed from the adapter.
        updateSelection();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The null check skips a position that has no row.
        ArrearsOrder arrearsOrder = mAdapter.getItem(position);
        if (arrearsOrder != null) {
            // OrderDetailActivity receives an Order with only OddNumber set, under the "oder_data"
            // key.
            Order order = new Order();
            order.OddNumber = arrearsOrder.OddNumber;
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("oder_data", order);
            startActivityWithAnimation(intent);
        }
    }

    /**
     * 支付完成后刷新欠款列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Uses a silent refresh, so the shown list stays until page 1 arrives.
        requestArrearsOrders(false, true);
    }
}
