/*
 * Shows a paged list of messages and opens the matching detail screen when one is tapped. initData
 * and pull-to-refresh ask the presenter for page 1, and the adapter's load-more asks for page
 * mCurrentPage + 1. The presenter answers through requestDataSuucess, requestDataFailed, the
 * error-page methods and the load-more state methods. mCurrentPage only advances when a load-more
 * succeeds. A tap stores the item and its position in mMessageInfo and mCurrentIndex, asks the
 * presenter to mark an unread item as read, and opens the detail screen. rquestMessageReadSuucess
 * then uses the stored item and position to redraw that row.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.adapter.MessageInfoAdapter;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.presenter.InfoListPresenter;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */

public class InfoListActivity extends BaseActivity implements IInfoListView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Last page loaded; page numbers start at 1.
     */
    private int mCurrentPage = 1;
    /**
     * -1 until an item is tapped, and rquestMessageReadSuucess only redraws a row once this is 0
     * or more.
     */
    private int mCurrentIndex = -1;
    private InfoListPresenter mPresenter;
    private MessageInfoAdapter mAdapter;
    /**
     * The item tapped most recently, shared by the click handler, the read callback and
     * startMessageInfo.
     */
    private MessageInfo mMessageInfo;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("消息列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new MessageInfoAdapter(mContext, R.layout.item_message_info, new ArrayList<MessageInfo>());
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the page is in loading state 1, a pull only stops the spinner. Otherwise
                // it reloads page 1 with isPull set.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestInfoListData(false, true);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestInfoListData(true, false);
            }
        });
        mAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                mCurrentIndex = postion;
                mMessageInfo = mAdapter.getItem(mCurrentIndex);
                // The read request is sent without waiting for its answer, and the detail screen
                // opens right away.
                if (mMessageInfo.IsRead == 0) {
                    //未读，更改已读状态
                    mPresenter.rquestMessageRead(mMessageInfo.Id);
                }
                startMessageInfo();
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tint = new SystemBarTintManager(this);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new InfoListPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getInfoListContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        requestInfoListData(false, false);
    }

    /**
     * 请求数据
     */
    public void requestInfoListData(boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        // For example, with pages 1 and 2 loaded, mCurrentPage is 2 and a load-more asks for page
        // 3. The counter itself only moves in requestDataSuucess. A refresh resets it to 1 before
        // asking.
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestInfoListData(pageIndex, "", isLoadMore, isPull);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // A list that already has rows stays visible after a network error. Only an empty list
        // switches to the error page.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The load-more footer is marked failed 500 ms after the toast. loadMoreFailed only acts
        // if a load-more is still in progress at that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // The rows are cleared before page state 3 (empty) is shown, so no old rows stay visible
        // behind it.
        mAdapter.setNewData(new ArrayList<MessageInfo>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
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
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more method changes the adapter only while a load-more is in progress. A call
        // outside a load-more does nothing.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void requestDataSuucess(List<MessageInfo> lists, boolean isLoadMore) {
        // A null list counts as empty. A load-more advances the page even when it returns no rows,
        // and a refresh replaces every row. The final state depends on the total row count, so a
        // refresh that returns nothing ends on the empty page.
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (isLoadMore) {
            mCurrentPage++;
            if (!lists.isEmpty()) {
                mAdapter.addData(lists);
            }
        } else {
            mAdapter.setNewData(lists);
        }
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more leaves the page state as it is. A failed refresh keeps any rows
        // already shown, or shows the error page if there are none.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void rquestMessageReadSuucess(String result) {
        // Marks the stored item as read and redraws its row, passing the item as the change
        // payload.
        mMessageInfo.IsRead = 1;
        if (mCurrentIndex >= 0) {
            mAdapter.notifyItemChanged(mCurrentIndex, mMessageInfo);
        }
    }

    private void startMessageInfo() {
        if (mMessageInfo != null) {
            Intent intent = null;
            // "order" or "retreat" with ReceiverFlag 1 opens the client detail screen, and with 2
            // opens the sales-side screen. The new Order or Retreat carries only OddNumber, taken
            // from RelateContent. Any other case, such as a null RelateType or "order" with flag
            // 3, falls back to MessageInfoActivity with the whole message.
            if (!StringUtils.isEmpty(mMessageInfo.RelateType)) {
                if (mMessageInfo.RelateType.equals("order")) {
                    //订单
                    Order order = new Order();
                    order.OddNumber = mMessageInfo.RelateContent;
                    switch (mMessageInfo.ReceiverFlag) {
                        case 1:
                            //客户端
                            intent = new Intent(mContext, OrderDetailActivity.class);
                            intent.putExtra("oder_data", order);
                            break;
                        case 2:
                            //销售端
                            intent = new Intent(mContext, com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity.class);
                            intent.putExtra("oder_data", order);
                            break;
                    }
                } else if (mMessageInfo.RelateType.equals("retreat")) {
                    //退货
                    Retreat retreat = new Retreat();
                    retreat.OddNumber = mMessageInfo.RelateContent;
                    switch (mMessageInfo.ReceiverFlag) {
                        case 1:
                            //客户端
                            intent = new Intent(mContext, RetreatDetailActivity.class);
                            intent.putExtra("retreat_data", retreat);
                            break;
                        case 2:
                            //销售端
                            intent = new Intent(mContext, SupplierRetreatDetailActivity.class);
                            intent.putExtra("retreat_data", retreat);
                            break;
                    }
                }
            }
            if (intent == null) {
                intent = new Intent(mContext, MessageInfoActivity.class);
                intent.putExtra("message_data", mMessageInfo);
            }
            startActivityWithAnimation(intent);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying after the error page reloads page 1 as a first load, not as a pull.
        requestInfoListData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bottom_exit transition for the screen that is closing.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
