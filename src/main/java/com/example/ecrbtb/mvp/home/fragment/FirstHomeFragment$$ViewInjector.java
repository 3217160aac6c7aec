/*
 * Binds the web view, toolbar title and swipe-refresh layout of a FirstHomeFragment to its fields
 * by id, and reset sets all three back to null.
 */
package com.example.ecrbtb.mvp.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import com.tencent.smtt.sdk.WebView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class FirstHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    // The WebView is com.tencent.smtt.sdk.WebView, not android.webkit.WebView; the view under this
    // id must be of that type or the cast throws.
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment target) {
    target.mWebView = null;
    target.mToolbarTitle = null;
    target.mRefreshLayout = null;
  }
}
