/*
 * Binds ProductListActivity's seven view fields to the views with the matching resource ids in a
 * source, and clears them again. inject must run before the activity touches any of these fields,
 * and reset undoes it; both cover the same seven fields, so a field added to one belongs in the
 * other too.
 */
package com.example.ecrbtb.mvp.product_list;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ProductListActivity$$ViewInjector {
  /**
   * Each lookup is required: when source has no view with that id, findRequiredView fails with an
   * error naming the field from the description string. Each found view is then cast to the
   * field's type.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.product_list.ProductListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.linear_search, "field 'mLinearSearch'");
    target.mLinearSearch = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
    target.mSearchClear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.list_tab, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Nulling every field drops the references to the views, so they are not kept alive through the
   * activity after unbinding.
   */
  public static void reset(com.example.ecrbtb.mvp.product_list.ProductListActivity target) {
    target.mToolbar = null;
    target.mLinearSearch = null;
    target.mEtSearch = null;
    target.mSearchClear = null;
    target.mTabLayout = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
