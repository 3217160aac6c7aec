/*
 * Shows a paged, pull-to-refresh list of group-buy products and opens a detail screen for a tapped
 * row. Every load goes through requestData into GroupListPresenter, which answers with
 * requestDataSuccess or requestDataFailed. Those two callbacks alone move mCurrentPage, fill the
 * adapter and set the page state and the load-more footer. First load, retry, pull-to-refresh and
 * UpdateGroupSuccessEvent all ask for page 1, while the adapter's load-more asks for the page
 * after mCurrentPage. The protected hooks getGroupFlag, getTitleText, getDetailClass and
 * createAdapter fix the server flag, title, detail screen and row adapter, and a subclass can
 * override them.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.adapter.GroupListAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.presenter.GroupListPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团活动列表：分页，下拉刷新，点按钮进入 GroupDetailActivity（"product_data"）。
 * PreSaleListActivity reuses it for the pre-sale list.
 */
public class GroupListActivity extends BaseActivity implements IGroupListView, MyItemClickListener {

    /**
     * Its spinner is switched off at the start of both result callbacks, whichever kind of request
     * started it.
     */
    private SwipeRefreshLayout mRefreshLayout;
    private BaseQuickAdapter<GroupProduct, BaseViewHolder> mAdapter;
    /**
     * Set by initPresenter; requestData dereferences it, so initPresenter must have run before the
     * first request.
     */
    private GroupListPresenter mPresenter;
    /** The last page loaded, from 1. */
    private int mCurrentPage = 1;

    /**
     * Sent as Flag with every list request; onReceiveMessage also reloads only while this returns
     * 1.
     */
    protected int getGroupFlag() {
        return 1;
    }

    protected String getTitleText() {
        return "拼团";
    }

    /**
     * Target of onItemClick; it receives the tapped GroupProduct under the extra key
     * "product_data".
     */
    protected Class<?> getDetailClass() {
        return GroupDetailActivity.class;
    }

    /**
     * Registering this activity as the item click listener is what routes row taps to onItemClick,
     * so an override that builds another adapter has to register it too.
     */
    protected BaseQuickAdapter<GroupProduct, BaseViewHolder> createAdapter() {
        GroupListAdapter adapter = new GroupListAdapter(mContext, R.layout.item_group_product, new ArrayList<GroupProduct>());
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GroupListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_list;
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
                // isPull is true, so the presenter skips the full-page loading state while the
                // swipe spinner is already showing.
                requestData(false, true);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = createAdapter();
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
        // Both flags false: page 1, with the full-page loading state.
        requestData(false, false);
    }

    @Override
    protected void retryLoading() {
        requestData(false, false);
    }

    /**
     * Load-more asks for mCurrentPage + 1 and anything else asks for page 1; mCurrentPage itself
     * changes only on success. Example: with pages 1 and 2 shown, load-more requests 3, and if
     * that fails the next load-more asks for 3 again.
     */
    private void requestData(boolean isLoadMore, boolean isPull) {
        mPresenter.requestGroupListData(getGroupFlag(), isLoadMore ? mCurrentPage + 1 : 1, isLoadMore, isPull);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions without a product are ignored rather than opening an empty detail screen.
        GroupProduct product = mAdapter.getItem(position);
        if (product != null) {
            startActivityWithAnimation(new Intent(mContext, getDetailClass()).putExtra("product_data", product));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdateGroupSuccessEvent event) {
        // Reloads page 1 when a group-buy update event arrives on the main thread; with any other
        // flag the event is ignored.
        if (getGroupFlag() == 1) requestData(false, false);
    }

    @Override
    public Context getGroupListContext() {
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
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void requestDataSuccess(List<GroupProduct> products, boolean isLoadMore, boolean hasMore) {
        mRefreshLayout.setRefreshing(false);
        // A null answer is treated as an empty page, so a first-page request with no data shows
        // the empty state (3) instead of failing.
        if (products == null) products = new ArrayList<>();
        if (isLoadMore) {
            // Load-more appends and advances the page counter; a first-page answer replaces the
            // list and resets the counter to 1.
            mCurrentPage++;
            mAdapter.addData(products);
        } else {
            mCurrentPage = 1;
            mAdapter.setNewData(products);
            showPageState(products.isEmpty() ? 3 : 0);
        }
        // hasMore comes from the presenter (a full page of 20); loadMoreEnd stops the footer from
        // asking again.
        if (hasMore) mAdapter.loadMoreComplete();
        else mAdapter.loadMoreEnd();
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        mRefreshLayout.setRefreshing(false);
        // A failed load-more only switches the footer to its retry state and keeps mCurrentPage. A
        // failed first-page request shows the error page only when nothing is listed, so a failed
        // pull-to-refresh keeps the old rows.
        if (isLoadMore) {
            mAdapter.loadMoreFail();
        } else if (mAdapter.getData().isEmpty()) {
            showErrorPage();
        }
        // The offline path passes an empty error, so no second toast follows showNetError's.
        if (!StringUtils.isEmpty(error)) showToast(error);
    }
}
