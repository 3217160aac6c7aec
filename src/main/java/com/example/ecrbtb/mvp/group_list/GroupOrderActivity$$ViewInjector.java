/*
 * Connects GroupOrderActivity to its layout. inject looks up each required view by id in source,
 * casts it to the field's type and stores it on the target. For six ids it also installs a click
 * listener that forwards to target.onClick. reset nulls the twenty-one view fields that inject
 * filled, so inject must run before the activity reads any field and reset only after it stops
 * using them. reset does not touch the listeners, which stay on the views.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class GroupOrderActivity$$ViewInjector {
  /**
   * Finder abstracts where views are looked up, and source is the object searched. Each
   * findRequiredView call fails when the id is absent from the layout, and its description string
   * names the field or method for that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final GroupOrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // The cast relies on the layout: a view of another class under this id throws
    // ClassCastException here. The same holds for every cast below.
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick runs. Every clickable
    // view shares the one handler, and target.onClick tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
    target.mBtnNoNeed = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // From here the views are bound as fields only, with no listener, until tv_commit.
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
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_freight, "field 'mTvFreight'");
    target.mTvFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_taxation, "field 'mTvTaxation'");
    target.mTvTaxation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_order_price, "field 'mTvOrderPrice'");
    target.mTvOrderPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvEarnest = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_retainage, "field 'mTvRetainage'");
    target.mTvRetainage = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_earnest_retainage, "field 'mLayoutEarnestRetainage'");
    target.mLayoutEarnestRetainage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_custom_tips, "field 'mTvCustomTips'");
    target.mTvCustomTips = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    target.mTvPayment = (TextView) view;
    // tv_commit is both a field and a click source, so it gets the forwarding listener like the
    // buttons above.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // tv_add_address is bound for its click alone; no field receives it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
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
   * Sets every view field that inject assigned back to null so the views can be released; the
   * target must not read these fields after this call.
   */
  public static void reset(GroupOrderActivity target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mGridPayMode = null;
    target.mBtnNoNeed = null;
    target.mBtnCommon = null;
    target.mBtnIncrement = null;
    target.mLinearInvoice = null;
    target.mLinearInvoiceType = null;
    target.mRecyclerOrder = null;
    target.mTvAddress = null;
    target.mTvInvoice = null;
    target.mTvTotalPrice = null;
    target.mTvFreight = null;
    target.mTvTaxation = null;
    target.mTvOrderPrice = null;
    target.mTvEarnest = null;
    target.mTvRetainage = null;
    target.mLayoutEarnestRetainage = null;
    target.mTvCustomTips = null;
    target.mTvPayment = null;
    target.mTvCommit = null;
  }
}
