/*
 * Supplier variant of the return detail presenter: it sends the address requests to the supplier's
 * own address endpoints and adds a delivery step that ships from a chosen depot. Each request
 * first calls the inherited checkNetWork and makes no request when that returns false. Results
 * reach the view through the inherited dataListener or commitListener wrappers. commitRetreatSend
 * wraps the commit listener so that the deliver dialog is closed before the shared success
 * handling runs.
 */
package com.example.ecrbtb.mvp.supplier.retreat.presenter;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatDetailPresenter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;

import java.util.List;

/**
 * The seller's return steps for a supplier: its own addresses, and the exchanged goods leave a depot.
 */
public class SupplierRetreatDetailPresenter extends OrderRetreatDetailPresenter {

    /**
     * Holds the view as ISupplierRetreatDetailView, the type that declares dismissDeliverDialog.
     */
    private ISupplierRetreatDetailView mSupplierView;

    public SupplierRetreatDetailPresenter(ISupplierRetreatDetailView view) {
        super(view);
        mSupplierView = view;
    }

    @Override
    public void getAddressListData() {
        if (!checkNetWork()) return;
        mRetreatBiz.requestSupplierAddressList(dataListener(new DataCallback<List<Address>>() {
            @Override
            public void onData(List<Address> data) {
                mView.getAddressListData(data);
            }
        }));
    }

    @Override
    public void addAddress(Address address) {
        if (!checkNetWork()) return;
        mRetreatBiz.addSupplierAddress(address, dataListener(new DataCallback<String>() {
            @Override
            public void onData(String data) {
                mView.addAddressSuccess(data);
            }
        }));
    }

    public void commitRetreatSend(OrderDepot depot, Retreat retreat, Logistic logistic, String postNumber, String consignee) {
        if (!checkNetWork()) return;
        final MyResponseListener<String> listener = commitListener();
        // The dialog passes a null depot when the supplier has no depots, and that case is sent as
        // id 0.
        mRetreatBiz.sendRetreat(false, retreat, depot != null ? depot.Id : 0, logistic, postNumber, consignee,
                new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String tip) {
                        // Only a successful send closes the dialog, and the close is posted to the
                        // main thread; after an error the dialog stays open so the user can try
                        // again.
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                mSupplierView.dismissDeliverDialog();
                            }
                        });
                        listener.onResponse(tip);
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }
}
