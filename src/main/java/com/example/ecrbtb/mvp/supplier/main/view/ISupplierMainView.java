/*
 * Screen contract for the supplier home: each get method receives one piece of data for display.
 */
package com.example.ecrbtb.mvp.supplier.main.view;

import android.content.Context;

import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;

/**
 * View side of the supplier home.
 */
public interface ISupplierMainView {
    /**
     * The presenter passes this to UserBiz and SupplierMainBiz when obtaining them.
     */
    Context getMainContext();

    void getSupplierInfo(Supplier supplier);

    void getSupplierBaseInfo(SupplierBaseInfo baseInfo);

    void getSupplierLogo(SupplierLogo supplierLogo);

    void getSupplierStatistics(SupplierStatistics statistics);
}
