/*
 * Shows the panic-buy product list with pull to refresh and load more. requestData turns each
 * trigger into a page request to PanicBuyPresenter. The first load, a retry and a refresh ask for
 * page 1, and load more asks for the page after mCurrentPage. The presenter answers through the
 * IPanicBuyView methods, which settle the refresh spinner, the adapter's load-more footer and the
 * page state. Separately, mTicker rewrites the countdown text of the rows on screen once a second,
 * from initData until onDestroy, without rebinding the rows.
 */
package com.example.ecrbtb.mvp.panic_buy;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.panic_buy.adapter.PanicBuyAdapter;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.presenter.PanicBuyPresenter;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购: panic-buy products with the time left, paged; a product opens its detail with the panic
 * price (DiscountType 2, DiscountId the panic-buy id). No extras.
 */
public class PanicBuyListActivity extends BaseActivity implements IPanicBuyView {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;
    private PanicBuyAdapter mAdapter;
    private PanicBuyPresenter mPresenter;
    /**
     * The last page loaded successfully. For load more, only requestDataSuccess advances it;
     * requestData resets it to 1 for any fresh load.
     */
    private int mCurrentPage = 1;
    /**
     * Created while the activity is constructed on the main thread, so the handler posts to the
     * main looper and mTicker may touch views.
     */
    private final Handler mHandler = new Handler();

    /** Refreshes the time left of the visible rows every second. */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // Only rows currently attached to the RecyclerView are visited, so the work per tick
            // stays limited to the visible rows however long the list grows.
            for (int i = 0; i < mRvContent.getChildCount(); i++) {
                View child = mRvContent.getChildAt(i);
                PanicBuyProduct item = mAdapter.getItem(mRvContent.getChildAdapterPosition(child));
                TextView tvTime = (TextView) child.findViewById(R.id.tv_time);
                // Only the time text is rewritten here. The ended flag returned by setTimeText is
                // ignored, so the buy button's label changes only when the row is bound again.
                if (item != null && tvTime != null) mAdapter.setTimeText(tvTime, item);
            }
            // Reposting itself keeps the tick going; onDestroy removes it so the handler stops
            // calling into a destroyed activity.
            mHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new PanicBuyPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_panic_buy_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("限时抢购");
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
                // A pull reloads from page 1 without the full-page loading state; the presenter
                // stops the spinner through completRefreshing.
                requestData(false, true);
            }
        });
        mRvContent = (RecyclerView) findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(mAdapter = new PanicBuyAdapter(R.layout.item_panic_buy, new ArrayList<PanicBuyProduct>()));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load more asks for the next page, but mCurrentPage changes only once that page
                // arrives.
                requestData(true, false);
            }
        });
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PanicBuyProduct item = mAdapter.getItem(position);
                if (item == null) return;
                // Only the identity, supplier, name, picture and discount fields of the Product
                // are filled.
                Product product = new Product();
                product.ProductId = item.ProductId;
                product.SupplierId = item.FKId;
                product.ProductName = item.ProductName;
                product.DefaultPic = item.DefaultPic;
                product.DiscountType = 2;
                product.DiscountId = item.Id;
                startDetail(product);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestData(false, false);
        // The first tick comes after one second; until then, rows already show the time that
        // convert wrote when binding them.
        mHandler.postDelayed(mTicker, 1000L);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestData(false, false);
    }

    private void requestData(boolean isLoadMore, boolean isPull) {
        // Load more requests mCurrentPage + 1 without changing the field; any other request first
        // sets the field to 1. For example, after pages 1 and 2 have arrived, load more asks for
        // page 3. If that fails, the field stays 2, so the next attempt asks for 3 again, and a
        // pull asks for page 1 and resets the field.
        mPresenter.requestPanicBuyData(isLoadMore ? mCurrentPage + 1 : (mCurrentPage = 1), isLoadMore, isPull);
    }

    @Override
    public Context getPanicBuyContext() {
        return this;
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // As in requestDataFailed, the page state depends on whether the adapter already holds
        // rows, so a failed refresh over loaded rows does not use the state chosen for an empty
        // list.
        showPageState(mAdapter.getData().isEmpty() ? 2 : 0);
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        loadMoreFailed();
    }

    @Override
    public void completRefreshing() {
        // Guarded, so the call has no effect when no pull is in progress.
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more callback acts only while the adapter is in its loading state, so a late
        // or repeated call leaves the footer unchanged.
        if (mAdapter.isLoading()) mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) mAdapter.loadMoreFail();
    }

    @Override
    public void requestDataSuccess(List<PanicBuyProduct> list, boolean isLoadMore) {
        if (isLoadMore) {
            // Load-more results are appended and the counter advances, even when the page comes
            // back empty.
            mCurrentPage++;
            mAdapter.addData(list);
        } else {
            // A first load or a refresh replaces all rows; state 3 is used only when the new list
            // is empty.
            mAdapter.setNewData(list);
            showPageState(mAdapter.getData().isEmpty() ? 3 : 0);
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load more changes no page state; the presenter has already marked the footer as
        // failed.
        if (!isLoadMore) showPageState(mAdapter.getData().isEmpty() ? 2 : 0);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTicker);
        super.onDestroy();
    }
}
