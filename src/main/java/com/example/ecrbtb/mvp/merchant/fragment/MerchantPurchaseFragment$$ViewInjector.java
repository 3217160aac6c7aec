/*
 * Binds the fragment's mGridView to the view with id gridview found in source, and sets the field
 * back to null on reset.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MerchantPurchaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.fragment.MerchantPurchaseFragment target, Object source) {
    View view;
    // findRequiredView fails, naming field 'mGridView', when source has no view with this id.
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (GridView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.merchant.fragment.MerchantPurchaseFragment target) {
    target.mGridView = null;
  }
}
