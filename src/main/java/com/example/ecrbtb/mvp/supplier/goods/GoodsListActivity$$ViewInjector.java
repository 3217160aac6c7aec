/*
 * Binds GoodsListActivity's toolbar, search box, refresh layout, two lists and tab layout to its
 * fields with ButterKnife. The search-clear, search and bottom-add views send their clicks to the
 * one onClick method. reset clears the stored fields.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class GoodsListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    // The clear icon is both stored and given a click listener, so onClick receives it as one of
    // its views.
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    target.mEdtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_category, "field 'mRvCategory'");
    target.mRvCategory = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.updown_tab, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
    // layout_bottom_add only gets a click listener and is stored in no field, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.layout_bottom_add, "method 'onClick'");
    // All three clickable views use the same onClick, which tells them apart by the view passed
    // in.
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
   * Nulls the eight stored fields; the click listeners stay on the views.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity target) {
    target.mToolbar = null;
    target.mSearchClear = null;
    target.mEdtSearch = null;
    target.mBtnSearch = null;
    target.mRefreshLayout = null;
    target.mRvCategory = null;
    target.mRvContent = null;
    target.mTabLayout = null;
  }
}
