/*
 * Binds MerchantWebActivity's toolbar, refresh layout and web view fields by view id in the
 * ButterKnife injector form, and unbinds them again.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.tencent.smtt.sdk.WebView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MerchantWebActivity$$ViewInjector {
  /**
   * Each findRequiredView looks up one id in source, and the result is cast to the field's type.
   * The string names the field in the error ButterKnife raises when that view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.MerchantWebActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_left_back, "field 'mToolbarBack'");
    target.mToolbarBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar_right_close, "field 'mToolbarClose'");
    target.mToolbarClose = (ImageView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (WebView) view;
  }

  /**
   * Nulls every bound field, so the activity keeps no view references after reset.
   */
  public static void reset(com.example.ecrbtb.mvp.merchant.MerchantWebActivity target) {
    target.mToolbar = null;
    target.mToolbarBack = null;
    target.mToolbarTitle = null;
    target.mToolbarClose = null;
    target.mRefreshLayout = null;
    target.mWebView = null;
  }
}
