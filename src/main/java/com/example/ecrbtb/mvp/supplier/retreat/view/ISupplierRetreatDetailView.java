package com.example.ecrbtb.mvp.supplier.retreat.view;

import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;

/**
 * The supplier's return view: the seller's view, whose deliver dialog stays open until the goods
 * are sent.
 */
public interface ISupplierRetreatDetailView extends IOrderRetreatDetailView {
    void dismissDeliverDialog();
}
