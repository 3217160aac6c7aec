/*
 * Binds ArrearsListActivity's views and click handlers. inject looks up each view by id through
 * the Finder, casts it and stores it in the target's field. The quoted text names the field or
 * method in the error that is thrown when a required view is missing. reset clears the same fields
 * afterwards. Clicks go through DebouncingOnClickListener, which debounces repeated taps before
 * reaching target.onClick.
 */
package com.example.ecrbtb.mvp.arrears;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ArrearsListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.arrears.ArrearsListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    // cb_all is both stored as a field and wired to onClick.
    view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbAll' and method 'onClick'");
    target.mCbAll = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_total, "field 'mTvTotal'");
    target.mTvTotal = (TextView) view;
    // btn_repay only gets a listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_repay, "method 'onClick'");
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
   * Nulls every field that inject assigned, so the activity stops holding its views.
   */
  public static void reset(com.example.ecrbtb.mvp.arrears.ArrearsListActivity target) {
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mRvContent = null;
    target.mCbAll = null;
    target.mTvTotal = null;
  }
}
