/*
 * Shows the store's own return applications as a paged list with pull-to-refresh and load-more,
 * and opens a detail screen for a tapped row. Subclasses change the side, title and detail screen
 * through isBuyer, getTitleText and getDetailClass. Every load goes through requestRetreatList,
 * which keeps mCurrentPage. The presenter answers through the IRetreatListView callbacks, which
 * update the adapter rows, the load-more footer and the page state.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatListAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatListPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的退换货: the store's own return applications, paged; a row opens RetreatDetailActivity. The
 * seller's lists (OrderRetreatListActivity, SupplierRetreatListActivity) change the side and the
 * detail screen.
 */
public class RetreatListActivity extends BaseActivity implements IRetreatListView {

    private SwipeRefreshLayout mRefreshLayout;
    private RetreatListAdapter mAdapter;
    private RetreatListPresenter mPresenter;
    /**
     * This is the last page held in the adapter; it starts at 1 and grows only in
     * requestDataSuccess after an appended page arrives.
     */
    private int mCurrentPage = 1;

    /**
     * This is overridden by the seller lists; the value is read once in initPresenter, so the
     * presenter keeps the side it got there.
     */
    protected boolean isBuyer() {
        return true;
    }

    protected String getTitleText() {
        return "我的退换货";
    }

    protected Class<?> getDetailClass() {
        return RetreatDetailActivity.class;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept for the load calls and also returned to the base activity.
        mPresenter = new RetreatListPresenter(this, isBuyer());
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_list;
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
        toolbar.setTitle(getTitleText());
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
                // A pull asks for page 1 without the full loading page; the presenter stops the
                // spinner when the answer comes.
                requestRetreatList(false, true);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RetreatListAdapter(mContext, R.layout.item_retreat_list, new ArrayList<Retreat>());
        mAdapter.setOnRetreatClickListener(new RetreatListAdapter.OnRetreatClickListener() {
            @Override
            public void onRetreatClick(Retreat retreat) {
                // The detail class comes from the overridable hook, and the tapped Retreat travels
                // under the extra key retreat_data.
                Intent intent = new Intent(mContext, getDetailClass());
                intent.putExtra("retreat_data", retreat);
                startActivityWithAnimation(intent);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestRetreatList(true, false);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is a plain one, so the presenter shows the full loading page.
        requestRetreatList(false, false);
    }

    @Override
    protected void retryLoading() {
        requestRetreatList(false, false);
    }

    private void requestRetreatList(boolean isLoadMore, boolean isPull) {
        // A first load or refresh restarts at page 1. Load more asks for mCurrentPage + 1 without
        // touching the counter, so a failed load more asks for the same page again. Example: with
        // pages 1 and 2 shown, mCurrentPage is 2 and the next load more asks for 3.
        if (!isLoadMore) mCurrentPage = 1;
        mPresenter.requestRetreatList(isLoadMore, isPull, isLoadMore ? mCurrentPage + 1 : mCurrentPage);
    }

    /**
     * A return changed on its detail screen: the list reloads in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RetreatUpdateSuccessEvent event) {
        // This is passed as a pull, so the rows stay visible while the first page is fetched
        // again.
        requestRetreatList(false, true);
    }

    @Override
    public Context getRetreatListContext() {
        return mContext;
    }

    @Override
    public void requestDataSuccess(List<Retreat> datas, boolean hasMore, boolean isLoadMore) {
        if (isLoadMore) {
            // The counter advances only once the next page has arrived, matching the mCurrentPage
            // + 1 that was asked for.
            mCurrentPage++;
            mAdapter.addData(datas);
        } else {
            // A replaced list is never given null, so a null page clears the rows.
            mAdapter.setNewData(datas != null ? datas : new ArrayList<Retreat>());
        }
        // hasMore decides whether the footer offers another page or shows the end.
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
        // The state is 3 when the adapter holds no rows, else 0.
        showPageState(mAdapter.getData().isEmpty() ? 3 : 0);
    }

    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        showToast(message);
        if (isLoadMore) {
            mAdapter.loadMoreFail();
        } else {
            // A failed first load shows state 2 only when no rows are on screen; rows already
            // shown stay, with state 0.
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
        showToast(getString(R.string.notnet_error));
        showPageState(mAdapter.getData().isEmpty() ? 2 : 0);
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Without network, load more only marks the footer failed and leaves the page state alone.
        mAdapter.loadMoreFail();
    }
}
