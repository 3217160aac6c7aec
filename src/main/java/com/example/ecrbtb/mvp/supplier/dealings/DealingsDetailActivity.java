/*
 * Shows one customer's bills for a period and turns the chosen ones into a merged payment. The
 * activity sends the store id, the search number and the period to DealingsDetailPresenter, which
 * answers through the view methods at the bottom. getDealingPayData refills the adapter and
 * recomputes the selected total, while mergePaySuccess either reloads the list or opens the
 * returned payment page. The adapter owns each bill's check state, and every change to it, from a
 * row or from the all-select box, ends in updateSelected so the box and the total stay in step.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.adapter.DealingPayListAdapter;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * A customer's bills (orders, advances, refunds) in the period chosen on DealingsActivity
 * (extra "dealings_data", a Dealings). Bills can be searched by number, chosen, and the chosen
 * ones merged into one payment, whose page then opens.
 */
public class DealingsDetailActivity extends BaseActivity implements IDealingsDetailView {
    private Toolbar mToolbar;
    private EditText mEdtOddNumber;
    private SwipeRefreshLayout mRefreshLayout;
    private CheckBox mCbAllSelect;
    private TextView mTvSelectedAmount;

    private DealingsDetailPresenter mPresenter;
    private DealingPayListAdapter mAdapter;
    private Dealings mDealings;
    /**
     * Bill number filter; it changes only through the search button, so pull refresh and retry
     * repeat the last search, and empty asks for all bills.
     */
    private String mOddNumber = "";

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mDealings = (Dealings) intent.getSerializableExtra("dealings_data");
        // Without the extra an empty Dealings is used, so later reads see store id 0 and a null
        // name and times instead of a null object.
        if (mDealings == null) {
            mDealings = new Dealings();
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new DealingsDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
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
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEdtOddNumber = (EditText) findViewById(R.id.et_odd_number);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mCbAllSelect = (CheckBox) findViewById(R.id.cb_all_select);
        mTvSelectedAmount = (TextView) findViewById(R.id.tv_selected_amount);

        // An empty or null store name falls back to the generic title.
        mToolbar.setTitle(TextUtils.isEmpty(mDealings.StoreName) ? "往来明细" : mDealings.StoreName);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new DealingPayListAdapter(mContext, R.layout.item_dealing_pay, new ArrayList<DealingPay>()));
        // A row's check change only refreshes the all-select box and the total; the passed flag is
        // ignored.
        mAdapter.setDealingPayListener(new DealingPayListAdapter.IDealingPayListener() {
            @Override
            public void checkAllSelected(boolean isChecked) {
                updateSelected();
            }
        });
        mCbAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By click time the box has already toggled, so its new state is pushed to every
                // row.
                mAdapter.setAllSelected(mCbAllSelect.isChecked());
                updateSelected();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads without the loading page; the presenter ends the spinner.
                requestData(true);
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                // The trimmed text becomes the filter before loading, and a full reload with the
                // loading page follows.
                mOddNumber = mEdtOddNumber.getText().toString().trim();
                requestData(false);
            }
        });
        findViewById(R.id.btn_merge_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter rejects an empty selection with a message before any request.
                mPresenter.requestMergePay(mAdapter.getSelectedDealingPay());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestData(false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestData(false);
    }

    /**
     * Null period ends are sent as empty strings.
     */
    private void requestData(boolean isPull) {
        mPresenter.requestDealingPayData(mDealings.StoreId, mOddNumber,
                mDealings.BeginTime != null ? mDealings.BeginTime : "",
                mDealings.EndTime != null ? mDealings.EndTime : "", isPull);
    }

    private void updateSelected() {
        // The box is ticked only when at least one row exists and all are selected, so an empty
        // list leaves it clear.
        mCbAllSelect.setChecked(mAdapter.getItemCount() > 0 && mAdapter.isAllSelected());
        // The total is the adapter's sum over the chosen bills, formatted by moneyFormat2 after
        // the currency sign.
        mTvSelectedAmount.setText("合计：¥" + MoneyUtil.moneyFormat2(mAdapter.getSelectedDealingAmount()));
    }

    @Override
    public Context getDealingsDetailContext() {
        return mContext;
    }

    @Override
    public void getDealingPayData(DealingPayResponse response) {
        // A null reply or null Data is shown as an empty list; state 0 shows the list and 3 the
        // empty page, matching the states the methods below use (1 loading, 2 error).
        mAdapter.setNewData(response != null && response.Data != null ? response.Data : new ArrayList<DealingPay>());
        updateSelected();
        showPageState(mAdapter.getItemCount() > 0 ? 0 : 3);
    }

    @Override
    public void mergePaySuccess(String payUrl) {
        // With an empty URL the merge is reported done and the list reloads so the merged bills
        // update; otherwise the returned URL opens in MerchantWebActivity.
        if (TextUtils.isEmpty(payUrl)) {
            showToast("合并收款成功");
            requestData(false);
            return;
        }
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", payUrl);
        startActivityWithAnimation(intent);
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
    public void showErrorPage() {
        // A failed load keeps bills already shown visible (state 0) and falls back to the error
        // page (2) only when the list is empty; the null check covers a call before the adapter
        // exists.
        showPageState(mAdapter != null && mAdapter.getItemCount() > 0 ? 0 : 2);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void completeRefresh() {
        // Only stops a running spinner, since non-pull loads also end here.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }
}
