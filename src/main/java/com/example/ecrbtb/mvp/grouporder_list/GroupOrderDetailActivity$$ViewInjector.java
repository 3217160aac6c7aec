/*
 * Binds the annotated view fields of GroupOrderDetailActivity to views found in a layout source,
 * and clears them again. inject can only run once the views exist, because every lookup uses
 * findRequiredView, which fails when an id is absent. reset sets the same thirteen fields back to
 * null, so the activity drops its view references.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

// Generated code from Butter Knife. Do not modify!
public class GroupOrderDetailActivity$$ViewInjector {
  /**
   * Each step looks up a view by id, casts it to the field's declared type and assigns it. The
   * string names the field, and for tv_payment also the method, for the error raised when the view
   * is missing.
   */
  public static void inject(ButterKnife.Finder finder, final GroupOrderDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
    target.mTvOrderStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_remaining_time, "field 'mTvRemainingTime'");
    target.mTvRemainingTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
    target.mTvRecipient = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
    target.mTvAddressee = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
    target.mLayoutOrder = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
    target.mTabOrder = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
    target.mViewPagerOrder = (CustomViewPager) view;
    view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvPayables'");
    target.mTvPayables = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment' and method 'onClick'");
    target.mTvPayment = (TextView) view;
    // The payment button is the only view given a click handler here. DebouncingOnClickListener
    // filters out rapid repeated clicks before forwarding the clicked view to target.onClick, so
    // one tap does not start several payment requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
    target.mLayoutBottom = (LinearLayout) view;
  }

  /**
   * Clears exactly the fields that inject assigned. The click listener set on tv_payment is left
   * on that view.
   */
  public static void reset(GroupOrderDetailActivity target) {
    target.mToolbar = null;
    target.mTvOrderStatus = null;
    target.mTvRemainingTime = null;
    target.mTvRecipient = null;
    target.mTvPhone = null;
    target.mTvAddressee = null;
    target.mRvProduct = null;
    target.mLayoutOrder = null;
    target.mTabOrder = null;
    target.mViewPagerOrder = null;
    target.mTvPayables = null;
    target.mTvPayment = null;
    target.mLayoutBottom = null;
  }
}
