/*
 * Binds each view of the retreat detail screen to its field in RetreatDetailActivity by looking up
 * resource ids in a source object through a ButterKnife Finder. It also sends clicks on three of
 * those views to the activity's onClick handler. inject must run after the layout exists and
 * before the activity reads any of these fields. reset later clears the same fields so the
 * activity no longer holds the views. Every lookup goes through findRequiredView, whose quoted
 * description names the field (and method) that failed when an id is missing.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class RetreatDetailActivity$$ViewInjector {
  /**
   * The single local view is reused for every lookup, and each setOnClickListener call applies to
   * whichever view was just assigned, so a listener must stay directly after its own lookup. Each
   * cast must match the widget type declared in the layout for that id, or the cast fails at
   * injection time.
   */
  public static void inject(ButterKnife.Finder finder, final RetreatDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvRetreatStatus'");
    target.mTvRetreatStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_no, "field 'mTvTitleNo'");
    target.mTvTitleNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info, "field 'mLayoutOrderInfo'");
    target.mLayoutOrderInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_retreat_no, "field 'mTvRetreatNo'");
    target.mTvRetreatNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_applytime, "field 'mTvApplyTime'");
    target.mTvApplyTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_quantity, "field 'mTvTitleQuantity'");
    target.mTvTitleQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quantity, "field 'mTvQuantity'");
    target.mTvQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_reason, "field 'mTvTitleReason'");
    target.mTvTitleReason = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'mTvReason'");
    target.mTvReason = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_reason, "field 'mLayoutReason'");
    target.mLayoutReason = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundamount, "field 'mLayoutRefundAmount'");
    target.mLayoutRefundAmount = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundtype, "field 'mLayoutRefundType'");
    target.mLayoutRefundType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_refundamount, "field 'mTvRefundAmount'");
    target.mTvRefundAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_refundtype, "field 'mTvRefundType'");
    target.mTvRefundType = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_bank, "field 'mLayoutBank'");
    target.mLayoutBank = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_bankname, "field 'mTvBankName'");
    target.mTvBankName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_openbank, "field 'mTvOpenBank'");
    target.mTvOpenBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_openarea, "field 'mTvOpenArea'");
    target.mTvOpenArea = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_name, "field 'mTvAccountName'");
    target.mTvAccountName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_no, "field 'mTvAccountNo'");
    target.mTvAccountNo = (TextView) view;
    // The description names both the field and the onClick method because this view is the field's
    // value and also a click source.
    view = finder.findRequiredView(source, R.id.layout_fold_info, "field 'mLayoutFoldInfo' and method 'onClick'");
    target.mLayoutFoldInfo = (LinearLayout) view;
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself after
    // the previous one, so a quick double tap calls onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All three listeners forward to the same target.onClick; the activity tells them apart
          // by the clicked view's id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_info, "field 'mTvFoldInfo'");
    target.mTvFoldInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_info, "field 'mIvArrowInfo'");
    target.mIvArrowInfo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_seller, "field 'mLayoutSeller'");
    target.mLayoutSeller = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_seller_title, "field 'mTvSellerTitle'");
    target.mTvSellerTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_seller_name, "field 'mTvSellerName'");
    target.mTvSellerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logistic, "field 'mLayoutLogistic'");
    target.mLayoutLogistic = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_logistic, "field 'mRvLogistic'");
    target.mRvLogistic = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recycler_log, "field 'mRvRetreatLog'");
    target.mRvRetreatLog = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logs, "field 'mLayoutLogs'");
    target.mLayoutLogs = (LinearLayout) view;
    // Second click source, wired the same way as the info toggle.
    view = finder.findRequiredView(source, R.id.layout_fold_log, "field 'mLayoutFoldLog' and method 'onClick'");
    target.mLayoutFoldLog = (LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_log, "field 'mTvFoldLog'");
    target.mTvFoldLog = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_log, "field 'mIvArrowLog'");
    target.mIvArrowLog = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    target.mLayoutBottomBtn = (RelativeLayout) view;
    // Third click source, the bottom action button; its label and action depend on the retreat's
    // Status in the activity.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields that inject assigned, in the same order. The click listeners remain
   * on the views themselves, so a field added to inject needs a matching line here.
   */
  public static void reset(RetreatDetailActivity target) {
    target.mToolbar = null;
    target.mTvRetreatStatus = null;
    target.mTvTitleNo = null;
    target.mLayoutOrderInfo = null;
    target.mTvRetreatNo = null;
    target.mTvApplyTime = null;
    target.mTvTitleQuantity = null;
    target.mTvQuantity = null;
    target.mTvTitleReason = null;
    target.mTvReason = null;
    target.mLayoutReason = null;
    target.mLayoutRefundAmount = null;
    target.mLayoutRefundType = null;
    target.mTvRefundAmount = null;
    target.mTvRefundType = null;
    target.mLayoutBank = null;
    target.mTvBankName = null;
    target.mTvOpenBank = null;
    target.mTvOpenArea = null;
    target.mTvAccountName = null;
    target.mTvAccountNo = null;
    target.mLayoutFoldInfo = null;
    target.mTvFoldInfo = null;
    target.mIvArrowInfo = null;
    target.mLayoutSeller = null;
    target.mTvSellerTitle = null;
    target.mTvSellerName = null;
    target.mRvProduct = null;
    target.mLayoutLogistic = null;
    target.mRvLogistic = null;
    target.mRvRetreatLog = null;
    target.mLayoutLogs = null;
    target.mLayoutFoldLog = null;
    target.mTvFoldLog = null;
    target.mIvArrowLog = null;
    target.mLayoutBottomBtn = null;
    target.mBtnConfirm = null;
  }
}
