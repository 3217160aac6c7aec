/*
 * Wires every view that the order confirmation screen uses into its fields and routes its
 * clickable views to the same click handler. inject runs first and looks up each view in source
 * through finder, casts it to the field's type and stores it on target. reset later clears those
 * fields again. The two clickable views tv_add_address and tv_commit only get a listener and are
 * never stored, so reset has nothing to clear for them.
 */
package com.example.ecrbtb.mvp.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class OrderActivity$$ViewInjector {
  /**
   * Each lookup reuses the local view variable, so a click listener must be attached right after
   * its own lookup and before the next assignment. findRequiredView fails with an error built from
   * the description string when an id is missing from the layout, so a layout change that drops
   * any of these ids breaks inject.
   */
  public static void inject(ButterKnife.Finder finder, final OrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // The debouncing wrapper passes a click on to target.onClick, which switches on the view id.
    // All six clickable views share that single handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv, "field 'mTv'");
    target.mTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
    target.mBtnNoNeed = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
    target.mLinearInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_invoicetype, "field 'mLinearInvoiceType'");
    target.mLinearInvoiceType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_order, "field 'mRecyclerOrder'");
    target.mRecyclerOrder = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
    target.mTvAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'");
    target.mTvInvoice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_coupons, "field 'mCouponLayout'");
    target.mCouponLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.linear_coupons_amount, "field 'mCouponAmountLayout'");
    target.mCouponAmountLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_coupons, "field 'mTvCoupons'");
    target.mTvCoupons = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_coupons_amount, "field 'mTvCouponAmount'");
    target.mTvCouponAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_remarks, "field 'mEtRemark'");
    target.mEtRemark = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_total_freight, "field 'mLayoutTotalFreight'");
    target.mLayoutTotalFreight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_total_freight, "field 'mTvTotalFreight'");
    target.mTvTotalFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'");
    target.mTvDiscountPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_tax, "field 'mTvDiscountTax'");
    target.mTvDiscountTax = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
    target.mLayoutIntegral = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'mTvIntegral'");
    target.mTvIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_integralPrice, "field 'mTvIntegralPrice'");
    target.mTvIntegralPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_integral, "field 'mCbIntegral'");
    target.mCbIntegral = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layout_useIntegral, "field 'mLayoutUseIntegral'");
    target.mLayoutUseIntegral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_integral, "field 'mEtUseIntegral'");
    target.mEtUseIntegral = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_accountIntegral, "field 'mTvAccountIntegral'");
    target.mTvAccountIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    target.mTvPayment = (TextView) view;
    // Only a listener is bound here, because the activity declares no field for this view.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The commit button has no field either, so only its click handler is bound.
    view = finder.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the fields that inject assigned, so the activity stops holding its views.
   * Listeners that were attached to the views are left in place.
   */
  public static void reset(OrderActivity target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mTv = null;
    target.mGridPayMode = null;
    target.mBtnNoNeed = null;
    target.mBtnCommon = null;
    target.mBtnIncrement = null;
    target.mLinearInvoice = null;
    target.mLinearInvoiceType = null;
    target.mRecyclerOrder = null;
    target.mTvAddress = null;
    target.mTvInvoice = null;
    target.mCouponLayout = null;
    target.mCouponAmountLayout = null;
    target.mTvCoupons = null;
    target.mTvCouponAmount = null;
    target.mEtRemark = null;
    target.mTvTotalPrice = null;
    target.mLayoutTotalFreight = null;
    target.mTvTotalFreight = null;
    target.mTvDiscountPrice = null;
    target.mTvDiscountTax = null;
    target.mLayoutIntegral = null;
    target.mTvIntegral = null;
    target.mTvIntegralPrice = null;
    target.mCbIntegral = null;
    target.mLayoutUseIntegral = null;
    target.mEtUseIntegral = null;
    target.mTvAccountIntegral = null;
    target.mTvPayment = null;
  }
}
