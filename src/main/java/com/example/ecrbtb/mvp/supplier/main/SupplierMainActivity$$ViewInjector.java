/*
 * Binds the supplier main screen's views to fields of SupplierMainActivity and connects its
 * settings and message buttons to the activity's onClick, finding each view by resource id in the
 * given source through ButterKnife's Finder. inject must run after the layout is in place, because
 * every id is looked up as required. reset clears the same nine fields so the activity no longer
 * holds references to those views.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class SupplierMainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is missing; findRequiredView
    // fails instead of returning null, so each cast below always works on a found view.
    view = finder.findRequiredView(source, R.id.simple_view, "field 'mDraweeView'");
    target.mDraweeView = (com.example.ecrbtb.widget.SquareDraweeView) view;
    view = finder.findRequiredView(source, R.id.tv_supplier, "field 'mTvSupplierName'");
    target.mTvSupplierName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'mTvAccount'");
    target.mTvAccount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_software_name, "field 'mTvSoftwareName'");
    target.mTvSoftwareName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_expire_time, "field 'mTvExpireTime'");
    target.mTvExpireTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_deal_amount, "field 'mTvDealAmount'");
    target.mTvDealAmount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_deal_order, "field 'mTvDealOrder'");
    target.mTvDealOrder = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_add_customer, "field 'mTvAddCustomer'");
    target.mTvAddCustomer = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (com.example.ecrbtb.widget.NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_setting, "method 'onClick'");
    // DebouncingOnClickListener filters rapid repeated clicks before handing the view to doClick,
    // which routes both buttons into the one onClick that switches on the id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_msg, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Only the view fields are cleared; the click listeners set in inject stay attached to their
   * views.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity target) {
    target.mDraweeView = null;
    target.mTvSupplierName = null;
    target.mTvAccount = null;
    target.mTvSoftwareName = null;
    target.mTvExpireTime = null;
    target.mTvDealAmount = null;
    target.mTvDealOrder = null;
    target.mTvAddCustomer = null;
    target.mGridView = null;
  }
}
