/*
 * Binds the four views that WelcomeActivity reads: each is looked up by resource id through
 * ButterKnife's Finder on the given source and cast into its field, with a field description
 * passed for the error that findRequiredView raises. reset sets the same four fields back to null,
 * so nothing may touch them after reset until inject runs again.
 */
package com.example.ecrbtb.mvp.welcome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.loadingview.LoadingView;
import com.tencent.smtt.sdk.WebView;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.welcome.WelcomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.linear_load, "field 'mLinearLoad'");
    target.mLinearLoad = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progress_load, "field 'mLoadProgress'");
    target.mLoadProgress = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvProgress = (TextView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.welcome.WelcomeActivity target) {
    target.mWebView = null;
    target.mLinearLoad = null;
    target.mLoadProgress = null;
    target.mTvProgress = null;
  }
}
