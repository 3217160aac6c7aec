package com.example.ecrbtb.mvp.supplier.retreat;

import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;

/**
 * 退换货: returns made to the supplier; a row opens SupplierRetreatDetailActivity.
 */
public class SupplierRetreatListActivity extends RetreatListActivity {

    @Override
    protected boolean isBuyer() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "退换货";
    }

    @Override
    protected Class<?> getDetailClass() {
        return SupplierRetreatDetailActivity.class;
    }
}
