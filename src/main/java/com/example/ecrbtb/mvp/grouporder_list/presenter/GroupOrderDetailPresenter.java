/*
 * Loads the detail of one group or presale order and requests its payment data, reporting both to
 * an IGroupOrderDetailView. Each request first checks the network, shows a loading state, then
 * calls GroupListBiz with a listener whose answers are moved to the Android main thread before any
 * view call. The detail request drives full-page states (loading, empty, error, normal), while the
 * pay request only uses a loading dialog.
 */
package com.example.ecrbtb.mvp.grouporder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 拼团/预售单详情与支付；answers reach the view on the main thread.
 */
public class GroupOrderDetailPresenter implements BasePresenter {
    private IGroupOrderDetailView mView;
    private GroupListBiz mGroupListBiz;

    public GroupOrderDetailPresenter(IGroupOrderDetailView view) {
        mView = view;
        // The Biz is fetched with the view's context, so the view must already be able to return
        // it when the presenter is built.
        mGroupListBiz = GroupListBiz.getInstance(view.getOrderDetailContext());
    }

    public void requestGroupOrderDetailData(int flag, int id) {
        // Offline, the view gets the net-error page and no request is made.
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetErrorPage();
            return;
        }
        mView.showLoadingPage();
        mGroupListBiz.requestGroupOrderDetail(flag, id, new MyResponseListener<GroupOrderDetail>() {
            @Override
            public void onResponse(final GroupOrderDetail detail) {
                // Every view update is posted to a main-thread worker, so the view is touched only
                // on the UI thread whichever thread calls the listener.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The detail screen needs at least one consignee.
                        if (detail == null || detail.Consignee == null || detail.Consignee.isEmpty()) {
                            mView.showEmptyPage();
                        } else {
                            mView.showNormalPage();
                            mView.orderDetailSuccess(detail);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.showMessage(error);
                        mView.showErrorPage();
                    }
                });
            }
        });
    }

    /**
     * payType is passed through unchanged; the row listener's convention is 1 for deposit or full
     * payment and 2 for the balance.
     */
    public void getGroupOrderPayData(int id, int payType) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        // Unlike the detail request, paying keeps the current page and uses a dialog, which both
        // answers dismiss before reporting.
        mView.showLoadingDialog();
        mGroupListBiz.requestGroupOrderPayData(id, payType, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.getPayDataSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.showMessage(error);
                    }
                });
            }
        });
    }
}
