/*
 * Binds the goods editing screen's views and click handlers onto an AddGoodsActivity. inject looks
 * up each required view by resource id in the source, casts it and stores it in the matching
 * package-visible field of the target. It then attaches one debouncing click listener to each of
 * seven views, all forwarding to the single target.onClick, which switches on the view id. reset
 * later clears the stored field references; the click listeners set here are left on the views.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class AddGoodsActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with the given description text when the id is absent from
   * the source, so the layout must contain every one of these ids. A view of the wrong type fails
   * at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final AddGoodsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
    target.mToolbar_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
    target.mRvPhoto = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.et_goods_barcode, "field 'mEdtGoodsBarCode'");
    target.mEdtGoodsBarCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_goods_name, "field 'mEdtGoodsName'");
    target.mEdtGoodsName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_goods_category, "field 'mTvGoodsCategory'");
    target.mTvGoodsCategory = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_goods_unit, "field 'mTvGoodsUnit'");
    target.mTvGoodsUnit = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_goods_spec, "field 'mCbGoodsSpec'");
    target.mCbGoodsSpec = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layout_spec, "field 'mLayoutSpec'");
    target.mLayoutSpec = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_price, "field 'mLayoutPrice'");
    target.mLayoutPrice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_product_price, "field 'mEdtProductPrice'");
    target.mEdtProductPrice = (EditText) view;
    view = finder.findRequiredView(source, R.id.rv_step_price, "field 'mRvStepPrice'");
    target.mRvStepPrice = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.cb_goods_shelves, "field 'mCbGoodsShelves'");
    target.mCbGoodsShelves = (CheckBox) view;
    // Seven views share one handler: every listener calls target.onClick with the clicked view, so
    // the activity tells them apart only by id. DebouncingOnClickListener drops further clicks
    // that arrive before the current click has been handled.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_category, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_unit, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_spec, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_batch_spec, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_goods_introduction, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Nulls all thirteen injected field references so the target no longer holds the views after its
   * layout is released. The click listeners set in inject stay attached to the views.
   */
  public static void reset(AddGoodsActivity target) {
    target.mToolbar = null;
    target.mToolbar_title = null;
    target.mRvPhoto = null;
    target.mEdtGoodsBarCode = null;
    target.mEdtGoodsName = null;
    target.mTvGoodsCategory = null;
    target.mTvGoodsUnit = null;
    target.mCbGoodsSpec = null;
    target.mLayoutSpec = null;
    target.mLayoutPrice = null;
    target.mEdtProductPrice = null;
    target.mRvStepPrice = null;
    target.mCbGoodsShelves = null;
  }
}
