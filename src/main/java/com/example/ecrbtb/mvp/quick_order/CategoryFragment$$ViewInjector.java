/*
 * Binds CategoryFragment's views. inject looks up each required view by id in source, casts it to
 * its field's type and stores it on the fragment. It also wires the search button to the
 * fragment's onClick. reset sets the same seven fields back to null. inject needs the layout that
 * holds these ids to be present in source.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CategoryFragment$$ViewInjector {
  /**
   * The text given to findRequiredView names the field, and it appears in the failure when the id
   * is missing from source. A view of the wrong class fails at the cast that follows instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.CategoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
    target.mSearchClear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    // btn_search is the only view given a listener here. DebouncingOnClickListener ignores clicks
    // that arrive in quick succession and passes the clicked view on to target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_type, "field 'mRvType'");
    target.mRvType = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Nulls the fields that inject set, so the fragment holds no references to these views
   * afterwards.
   */
  public static void reset(com.example.ecrbtb.mvp.quick_order.CategoryFragment target) {
    target.mTabLayout = null;
    target.mEtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mRvType = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
