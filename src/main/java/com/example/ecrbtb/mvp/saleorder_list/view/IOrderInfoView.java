/*
 * Callbacks of OrderInfoPresenter: the pay type list, the loading dialog, a net error notice and
 * messages.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

/**
 * View contract of the order info page.
 */
public interface IOrderInfoView {
    /**
     * Context used to get SaleOrderListBiz and OrderBiz.
     */
    Context getOrderInfoContext();

    void getPayTypeListData(List<PayType> payTypes);

    void showLoadingDialog();

    void showNetError();

    void dismissLoadingDialog();

    void showMessage(String msg);
}
