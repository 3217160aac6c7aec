/*
 * ButterKnife binding for GroupOrderInfoFragment. inject finds fifteen required views in source,
 * thirteen TextViews for order fields and amounts plus two LinearLayouts, and assigns them to the
 * fragment's fields. reset sets the same fields back to null.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class GroupOrderInfoFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from source, and the quoted text names the field
   * in that failure; each cast also needs the view to be of the declared widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.grouporder_list.GroupOrderInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_name, "field 'mTvOrderName'");
    target.mTvOrderName = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'");
    target.mTvOrderNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'");
    target.mTvOrderType = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'");
    target.mTvOrderPaystatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'");
    target.mTvOrderPaymode = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'");
    target.mTvOrderTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'");
    target.mTvOrderPaytime = (TextView) view;
    view = finder.findRequiredView(source, R.id.freight_amount, "field 'mTvFreightAmount'");
    target.mTvFreightAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'");
    target.mTvTaxAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.earnest_amount, "field 'mTvEarnestAmount'");
    target.mTvEarnestAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.retainage_amount, "field 'mTvRetainageAmount'");
    target.mTvRetainageAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_amount, "field 'mTvProductAmount'");
    target.mTvProductAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'");
    target.mTvOrderAmount = (TextView) view;
    // These two ids must be LinearLayouts in the layout, since they are cast to that type rather
    // than to TextView.
    view = finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutOrderPaytime'");
    target.mLayoutOrderPaytime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.earnest_retainage_info, "field 'mLayoutEarnestRetainage'");
    target.mLayoutEarnestRetainage = (LinearLayout) view;
  }

  /**
   * Must null exactly the fields inject sets, so the fragment keeps no reference to the old views
   * after reset.
   */
  public static void reset(com.example.ecrbtb.mvp.grouporder_list.GroupOrderInfoFragment target) {
    target.mTvOrderName = null;
    target.mTvOrderNo = null;
    target.mTvOrderType = null;
    target.mTvOrderPaystatus = null;
    target.mTvOrderPaymode = null;
    target.mTvOrderTime = null;
    target.mTvOrderPaytime = null;
    target.mTvFreightAmount = null;
    target.mTvTaxAmount = null;
    target.mTvEarnestAmount = null;
    target.mTvRetainageAmount = null;
    target.mTvProductAmount = null;
    target.mTvOrderAmount = null;
    target.mLayoutOrderPaytime = null;
    target.mLayoutEarnestRetainage = null;
  }
}
