/*
 * Binds GoodsDetailActivity's views with ButterKnife. inject finds each view by id in the source,
 * casts it and stores it in the activity's field. The edit and delete views also send their clicks
 * to the activity's onClick. reset sets the same fields back to null.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class GoodsDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source layout, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'mTvProductName'");
    target.mTvProductName = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_shelves, "field 'mCbShelves'");
    target.mCbShelves = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_stock, "field 'mTvStock'");
    target.mTvStock = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_category, "field 'mTvCategory'");
    target.mTvCategory = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
    target.mTvUnit = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_multiUnit, "field 'mTvMultiUnit'");
    target.mTvMultiUnit = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_goods, "field 'mRvGoods'");
    target.mRvGoods = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.linear_bottom, "field 'mLayoutBottom'");
    target.mLayoutBottom = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = (TextView) view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes while an earlier one on
    // these bound views has not yet been released, so a quick double tap calls onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Edit and delete both reach the same onClick, so that method has to tell them apart by
          // the view it is given.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onClick'");
    target.mTvDelete = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The id tv_empyt must be kept spelled exactly as it is in the layout.
    view = finder.findRequiredView(source, R.id.tv_empyt, "field 'mTextEmpty'");
    target.mTextEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (MerchantWebView) view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mNestedScrollView = (NestedScrollView) view;
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay on the views.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity target) {
    target.mTvProductName = null;
    target.mCbShelves = null;
    target.mTvStock = null;
    target.mTvCategory = null;
    target.mTvUnit = null;
    target.mTvMultiUnit = null;
    target.mRvGoods = null;
    target.mLayoutBottom = null;
    target.mTvEdit = null;
    target.mTvDelete = null;
    target.mTextEmpty = null;
    target.mToolbar = null;
    target.mWebView = null;
    target.mBanner = null;
    target.mNestedScrollView = null;
  }
}
