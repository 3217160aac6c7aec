package com.example.ecrbtb.mvp.order_retreat;

import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;

/**
 * 拒收单 / 销货退货: returns made to the store as a seller; a row opens OrderRetreatDetailActivity.
 */
public class OrderRetreatListActivity extends RetreatListActivity {

    @Override
    protected boolean isBuyer() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "拒收单";
    }

    @Override
    protected Class<?> getDetailClass() {
        return OrderRetreatDetailActivity.class;
    }
}
