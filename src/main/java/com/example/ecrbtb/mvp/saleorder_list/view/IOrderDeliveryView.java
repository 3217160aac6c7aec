/*
 * Callbacks the delivery presenter drives: data arrivals, the commit outcome, page states and the
 * loading dialog.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;

import java.util.List;

/**
 * View contract of the order delivery screen.
 */
public interface IOrderDeliveryView {
    /**
     * Used by the presenter's constructor to get its biz instance.
     */
    Context getOrderDeliveryContext();

    void deliveryDataSuccess(DeliveryResponse data);

    /**
     * Receives the batches together with the line they were requested for.
     */
    void goodsBatchSuccess(DeliveryProduct product, List<SendBatch> batches);

    void commitDeliverySuccess(String msg);

    /**
     * Called on a failed commit in place of showMessage.
     */
    void commitDeliveryFailed(String msg);

    void showNormalPage();

    void showLoadingPage();

    void showErrorPage();

    void showLoadingDialog();

    void showNetError();

    void dismissLoadingDialog();

    void showMessage(String msg);
}
