/*
 * Binds ScanOrderFragment's search field and clear icon by id. Clicks on the confirm button and
 * the scan icon both go to the fragment's one onClick, which receives the clicked view. reset
 * nulls the two fields.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ScanOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.ScanOrderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_scan, "field 'mEtScanSearch'");
    target.mEtScanSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_scan_clear, "field 'mScanClear'");
    target.mScanClear = (ImageView) view;
    // btn_scan_confirm and iv_scan are looked up only to attach listeners. No field holds them, so
    // reset has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.btn_scan_confirm, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.example.ecrbtb.mvp.quick_order.ScanOrderFragment target) {
    target.mEtScanSearch = null;
    target.mScanClear = null;
  }
}
