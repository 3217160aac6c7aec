/*
 * Paged list of the supplier's customer stores. What a tap does depends on the store_list_flag
 * extra that initIntent reads. Every load goes through requestData, which sets mCurrentPage and
 * asks the presenter for that page. The presenter answers through the IStoreListView methods,
 * which append or replace rows, end or complete load-more, and switch the page state. The first
 * load and retry show the loading page, a pull-to-refresh keeps the list visible, and reaching the
 * end of the list requests the next page.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsDetailActivity;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.genorder.GenerationOrderActivity;
import com.example.ecrbtb.mvp.supplier.store.adapter.StoreListAdapter;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreListResponse;
import com.example.ecrbtb.mvp.supplier.store.presenter.StoreListPresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * The supplier's customer stores, paged. Extra "store_list_flag": 0 (default) customers, a tap
 * opens the store's page; 1 collect, a tap opens the store's bills (DealingsDetailActivity);
 * 2 order for a customer, a tap logs in as the store and opens GenerationOrderActivity.
 */
public class StoreListActivity extends BaseActivity implements IStoreListView {
    private SwipeRefreshLayout mRefreshLayout;
    private StoreListPresenter mPresenter;
    private StoreListAdapter mAdapter;
    /**
     * 0, 1 or 2 as read from the intent; any other value behaves like 0 in both the title and
     * openStore.
     */
    private int mFlag;
    /**
     * The 1-based page last requested. requestData moves it forward, and loadMoreFail steps it
     * back so the failed page is requested again.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mFlag = intent.getIntExtra("store_list_flag", 0);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new StoreListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_list;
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mFlag == 1 ? "收款" : mFlag == 2 ? "代下单" : "客户");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads page 1 with isPull true, so the presenter leaves the list showing
                // and only the refresh spinner runs.
                requestData(false, true);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter = new StoreListAdapter(mContext, R.layout.item_store_list, new ArrayList<Store>()));
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Store store = mAdapter.getItem(position);
                if (store != null) {
                    openStore(store);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(true, false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestData(false, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestData(false, false);
    }

    private void requestData(boolean isLoadMore, boolean isPull) {
        // Load-more asks for the next page, and any other call restarts at page 1. For example,
        // with pages 1 to 3 shown, a refresh requests page 1 and replaces the list.
        mCurrentPage = isLoadMore ? mCurrentPage + 1 : 1;
        mPresenter.requestStoreList(mCurrentPage, isLoadMore, isPull);
    }

    private void openStore(Store store) {
        if (mFlag == 1) {
            Dealings dealings = new Dealings();
            dealings.StoreId = store.Id;
            dealings.StoreName = store.Name;
            dealings.BeginTime = "";
            dealings.EndTime = "";
            startActivityWithAnimation(new Intent(mContext, DealingsDetailActivity.class).putExtra("dealings_data", dealings));
        } else if (mFlag == 2) {
            // Ordering for a customer first logs in as that store; GenerationOrderActivity opens
            // only from storeLoginSuccess.
            mPresenter.storeLogin(store.Id);
        } else {
            // Flag 0, and any other value, opens the store's web detail page for its id.
            startWebUrlOrActivity(Constants.BASE_URL + "WebSupplier/Store/Detail.aspx?id=" + store.Id);
        }
    }

    @Override
    public Context getStoreListContext() {
        return mContext;
    }

    @Override
    public void getStoreListData(StoreListResponse response, boolean isLoadMore) {
        // A missing response or list is treated as an empty page, so nothing below touches null,
        // and TotalCount stays 0.
        if (response == null || response.Data == null) {
            response = new StoreListResponse();
            response.Data = new ArrayList<>();
        }
        if (isLoadMore) {
            mAdapter.addData(response.Data);
        } else {
            mAdapter.setNewData(response.Data);
        }
        // Load-more ends once all TotalCount rows are held or a page comes back empty. For
        // example, with TotalCount 45 and 20 rows a page, after page 3 the adapter holds 45 rows,
        // and 45 >= 45 ends it. The empty-page test also stops paging when the server delivers
        // fewer rows than TotalCount claims.
        if (mAdapter.getData().size() >= response.TotalCount || response.Data.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
        // The state depends on all rows held, not on this page alone, so an empty load-more page
        // keeps the list showing.
        showPageState(mAdapter.getData().isEmpty() ? 3 : 0);
    }

    @Override
    public void storeLoginSuccess(Store store) {
        startActivityWithAnimation(new Intent(mContext, GenerationOrderActivity.class));
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment requestData made for the failed page, so the next load-more
        // requests the same page; the page never drops below 1.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        mAdapter.loadMoreFail();
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        // Rows already shown stay visible after an error; the page state changes only when the
        // list is empty.
        showPageState(mAdapter.getData().isEmpty() ? 2 : 0);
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
        // The presenter calls this after every response, whether or not a pull started the
        // request.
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
