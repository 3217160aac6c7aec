/*
 * Shows the supplier's dealings list with summary totals, lets the user filter by store name and
 * date range, and opens a detail screen for a tapped row. Every load goes through
 * requestAchievementData, which hands the current keyword and time range to the presenter. Results
 * come back through the view callbacks, where getDealingsData replaces the rows, fills the totals
 * and picks a normal or empty page. The three filter fields are shared state: the dialog writes
 * them, each request reads them, and a tapped row carries the dates to the detail screen.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.adapter.DealingsAdapter;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsAmount;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;
import com.example.ecrbtb.mvp.supplier.dealings.widget.DealingsScreenDialog;
import com.example.ecrbtb.utils.MoneyUtil;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

public class DealingsActivity extends BaseActivity implements IDealingsView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.tv_dealings_amount)
    TextView mTvDealingsAmount;
    @InjectView(R.id.tv_receivable)
    TextView mTvReceivable;
    @InjectView(R.id.tv_advance)
    TextView mTvAdvanceCount;
    @InjectView(R.id.tv_payable)
    TextView mTvPayableAmount;

    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private DealingsPresenter mPresenter;
    private DealingsAdapter mAdpter;
    private DealingsScreenDialog screenDialog;

    /**
     * These stay empty until the filter dialog is confirmed. After that they are reused by every
     * later request, including pull-to-refresh and retry.
     */
    private String keyword = "";
    private String beginTime = "";
    private String endTime = "";

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("往来对账");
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
                // page state 1: still loading
                if (getPageState() == 1) {
                    // Only the pull indicator is cleared, so a swipe during a load does not start
                    // a second request.
                    completeRefresh();
                } else {
                    requestAchievementData(true);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change turns the adapter's load animation back on if it has
                // been switched off.
                if (!mAdpter.getOpenAnimationEnable()) {
                    mAdpter.openLoadAnimation();
                }
            }
        });

        // The adapter starts empty so the list exists before the first reply arrives. Rows then
        // come in through setNewData.
        mAdpter = new DealingsAdapter(mContext, R.layout.item_dealings, new ArrayList<Dealings>());
        mRecyclerView.setAdapter(mAdpter);
        mAdpter.openLoadAnimation(1);

        mAdpter.setOnItemClickListener(new MyItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent deatailIntent = new Intent(mContext, DealingsDetailActivity.class);
                Dealings itemDealings = mAdpter.getItem(position);

                // Writes the current range onto the adapter's own item before it goes into the
                // Intent. The detail screen therefore gets the dates the list was filtered by.
                itemDealings.BeginTime = beginTime;
                itemDealings.EndTime = endTime;
                deatailIntent.putExtra("dealings_data", itemDealings);

                startActivityWithAnimation(deatailIntent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is a non-pull request that uses the empty filters.
        requestAchievementData(false);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    private void initDealingsAmount(DealingsAmount dealingsAmount) {
        if (dealingsAmount != null) {
            // The net figure is receivable minus payable minus balance. For example, 1000
            // receivable, 200 payable and 300 balance show 500. A null summary leaves the previous
            // texts unchanged.
            mTvDealingsAmount.setText("¥" + MoneyUtil.moneyFormat2(dealingsAmount.ReceivableAmount
                    - dealingsAmount.PayableAmount - dealingsAmount.Balance));

            mTvReceivable.setText("¥" + MoneyUtil.moneyFormat2(dealingsAmount.ReceivableAmount));
            mTvAdvanceCount.setText("¥" + MoneyUtil.moneyFormat2(dealingsAmount.Balance));
            mTvPayableAmount.setText("¥" + MoneyUtil.moneyFormat2(dealingsAmount.PayableAmount));
        }
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DealingsPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings;
    }

    @OnClick({R.id.tv_dealings_screen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dealings_screen:
                // The dialog is built on the first tap and then reused, so its confirm listener is
                // registered only once. Confirming stores the three filters and reloads as a
                // non-pull request.
                if (screenDialog == null) {
                    screenDialog = new DealingsScreenDialog(mContext, null);
                    screenDialog.setDealingsScreenListener(new DealingsScreenDialog
                            .DealingsScreenListener() {
                        @Override
                        public void onConfirm(String storeName, String begin, String end) {
                            keyword = storeName;
                            beginTime = begin;
                            endTime = end;
                            requestAchievementData(false);
                        }
                    });
                }
                screenDialog.show();
                break;
        }
    }

    /**
     * isPull is true only from swipe refresh. Every other caller here passes false.
     */
    public void requestAchievementData(boolean isPull) {
        mAdpter.openLoadAnimation(1);
        mPresenter.getAchievementData(keyword, beginTime, endTime, isPull);
    }

    @Override
    public Context getDealingsContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mAdpter.openLoadAnimation(1);
        // Clearing the rows first means a failed retry reaches the error page instead of keeping
        // the old rows.
        mAdpter.setNewData(new ArrayList<Dealings>());
        requestAchievementData(false);
    }

    @Override
    public void showErrorPage() {
        // Existing rows stay visible on failure. The error state appears only when the list is
        // empty.
        if (mAdpter != null && mAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_dealings_store));
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void completeRefresh() {
        // The check means a call made when no pull is active changes nothing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getDealingsData(DealingsResponse dealingsResponse) {
        // A null response or null Data keeps the old rows. The page state is then chosen from
        // those rows, so earlier results still show as a normal page.
        if (dealingsResponse != null && dealingsResponse.Data != null) {
            mAdpter.setNewData(dealingsResponse.Data);
        }

        if (dealingsResponse != null && dealingsResponse.Properties != null) {
            initDealingsAmount(dealingsResponse.Properties);
        }

        if (mAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and passes bottom_exit as the enter animation, with no exit
        // animation.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
