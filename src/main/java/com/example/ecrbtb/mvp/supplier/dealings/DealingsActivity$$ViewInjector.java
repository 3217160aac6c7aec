/*
 * Binds the dealings list screen's views into its fields and routes the filter button's clicks to
 * its onClick; inject must run after the layout exists, and reset drops the field references.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class DealingsActivity$$ViewInjector {
  /**
   * Each findRequiredView fails with the quoted field or method text when the id is absent from
   * source, so a renamed layout id breaks here at inject time.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_dealings_amount, "field 'mTvDealingsAmount'");
    target.mTvDealingsAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_receivable, "field 'mTvReceivable'");
    target.mTvReceivable = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance, "field 'mTvAdvanceCount'");
    target.mTvAdvanceCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payable, "field 'mTvPayableAmount'");
    target.mTvPayableAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.tv_dealings_screen, "method 'onClick'");
    // The filter button isn't kept in a field; only its listener holds the target, and the
    // debouncing listener drops a repeat click that arrives before the last one is handled.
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
   * Leaves the filter button's listener in place; only the seven fields are cleared.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity target) {
    target.mToolbar = null;
    target.mTvDealingsAmount = null;
    target.mTvReceivable = null;
    target.mTvAdvanceCount = null;
    target.mTvPayableAmount = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
