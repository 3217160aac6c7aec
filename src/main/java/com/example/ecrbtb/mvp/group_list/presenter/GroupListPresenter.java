/*
 * Fetches one page of the activity list through GroupListBiz and reports it to IGroupListView.
 * Offline requests fail at once. The full-page loading state is shown only for requests that are
 * neither load-more nor pull-to-refresh.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Pages of the group-buy (flag 1) or pre-sale (flag 2) list; answers reach the view on the main thread.
 */
public class GroupListPresenter implements BasePresenter {
    /**
     * Must equal the PageSize of 20 that GroupListBiz sends, since a page this full is taken to
     * mean more may follow. Example: 20 rows give hasMore true and 13 give false. When the total
     * is an exact multiple of 20, one extra load-more returns a shorter or empty page.
     */
    private static final int PAGE_SIZE = 20;

    private IGroupListView mView;
    private GroupListBiz mGroupListBiz;

    public GroupListPresenter(IGroupListView view) {
        mView = view;
        mGroupListBiz = GroupListBiz.getInstance(view.getGroupListContext());
    }

    public void requestGroupListData(int flag, int pageIndex, final boolean isLoadMore, boolean isPull) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            // An empty error keeps the view from toasting a second time after showNetError.
            mView.requestDataFailed("", isLoadMore);
            return;
        }
        if (!isLoadMore && !isPull) {
            mView.showLoadingPage();
        }
        mGroupListBiz.requestGroupListData(flag, pageIndex, new MyResponseListener<List<GroupProduct>>() {
            @Override
            public void onResponse(final List<GroupProduct> data) {
                // Results are posted to the Android main thread, so the view is only touched
                // there, whatever thread the biz answers on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.requestDataSuccess(data, isLoadMore, data != null && data.size() >= PAGE_SIZE);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }
}
