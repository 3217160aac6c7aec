/*
 * Binds CollectionFragment's recycler, swipe-refresh layout and root frame by id from source,
 * casting each one to its field's type. A missing id fails with the field's name in the message.
 * reset clears all three fields. No listeners are set here.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class CollectionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.CollectionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.fl_root, "field 'mFlRoot'");
    target.mFlRoot = (FrameLayout) view;
  }

  public static void reset(com.example.ecrbtb.mvp.quick_order.CollectionFragment target) {
    target.mRecycler = null;
    target.mSwipeRefresh = null;
    target.mFlRoot = null;
  }
}
