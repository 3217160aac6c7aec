/*
 * Screen contract for the group order detail presenter: full-page states for loading the detail, a
 * dialog and messages for payment, and the context used to reach GroupListBiz.
 */
package com.example.ecrbtb.mvp.grouporder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;

/**
 * 拼团/预售单详情
 */
public interface IGroupOrderDetailView {
    Context getOrderDetailContext();

    void orderDetailSuccess(GroupOrderDetail response);

    /** data is the cashier page's data parameter. */
    void getPayDataSuccess(String data);

    void showNetErrorPage();

    void showNetError();

    void showEmptyPage();

    void showErrorPage();

    void showLoadingPage();

    void showNormalPage();

    void showMessage(String message);

    void showLoadingDialog();

    void dismissLoadingDialog();
}
