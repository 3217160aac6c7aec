/*
 * Callbacks the return-detail presenter uses to show the return, the address and logistics lists,
 * the outcome of each action, and the page and dialog loading states.
 */
package com.example.ecrbtb.mvp.order_retreat.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * View of a return seen by the seller (the store here, the supplier in ISupplierRetreatDetailView).
 */
public interface IOrderRetreatDetailView {
    /**
     * The presenter reads this context once, in its constructor, to obtain its business objects.
     */
    Context getRetreatDetailContext();

    void retreatDetailSuccess(Retreat retreat);

    void addAddressSuccess(String result);

    void getAddressListData(List<Address> datas);

    void getLogisticListData(List<Logistic> logistics);

    /**
     * Receives the tip text returned by any of the audit, receive, refund or send steps.
     */
    void confirmRetreatSuccess(String result);

    void showNormalPage();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showNetError();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String message);
}
