/*
 * Callbacks of the buyer's return detail; results and errors arrive on the main thread, after the
 * loading dialog is closed where one was opened.
 */
package com.example.ecrbtb.mvp.retreat_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

import java.util.List;

/**
 * View of a return application seen by the buyer.
 */
public interface IRetreatDetailView {
    Context getRetreatDetailContext();

    void retreatDetailSuccess(Retreat retreat);

    void getDefaultAddress(Address address);

    void getAddressListData(List<Address> datas);

    void getLogisticListData(List<Logistic> datas);

    /**
     * Receives the tip string returned by the cancel, send and confirm actions.
     */
    void confirmRetreatSuccess(String successTips);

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
