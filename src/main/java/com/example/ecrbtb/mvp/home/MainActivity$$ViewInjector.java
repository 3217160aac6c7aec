/*
 * Binds the bottom bar and bottom layout views of a MainActivity by id into its fields, throwing
 * when a required view is missing, and reset sets both fields back to null.
 */
package com.example.ecrbtb.mvp.home;

import android.view.View;
import android.widget.LinearLayout;
import com.example.ecrbtb.widget.BottomBar;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.home.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = (BottomBar) view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    target.mBottomLayout = (LinearLayout) view;
  }

  public static void reset(com.example.ecrbtb.mvp.home.MainActivity target) {
    target.mBottomBar = null;
    target.mBottomLayout = null;
  }
}
