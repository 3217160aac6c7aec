/*
 * Binds the toolbar, title, time and content text views of a MessageInfoActivity by id into its
 * annotated fields, and reset sets the four fields to null.
 */
package com.example.ecrbtb.mvp.info_list;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MessageInfoActivity$$ViewInjector {
  /**
   * The finder searches source for each id, and each cast assumes the view under that id has the
   * field's type; otherwise it throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.info_list.MessageInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = (TextView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.info_list.MessageInfoActivity target) {
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mTvContent = null;
  }
}
