/*
 * Callbacks an order detail screen gives its presenter: delivery of detail and address data, the
 * result of committing an order, a context, switches between normal, loading, empty, error and
 * network-error states, and a loading dialog with messages.
 */
package com.example.ecrbtb.mvp.saleorder_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;

import java.util.List;

public interface IOrderDetailView {
    void orderDetailSuccess(OrderDetail orderData);

    void getAddressListData(List<Address> addressData);

    Context getOrderDetailContext();

    void commitOrderSuccess(String orderBack);

    void showNormalPage();

    void showLoadingPage();

    void showEmptyPage();

    void showErrorPage();

    void showNetErrorPage();

    void showLoadingDialog();

    void showNetError();

    void dismissLoadingDialog();

    void showMessage(String msg);
}
