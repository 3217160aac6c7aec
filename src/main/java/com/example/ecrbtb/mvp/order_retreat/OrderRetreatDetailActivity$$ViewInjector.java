/*
 * Binds the retreat detail screen's views into the activity's fields and connects four of them to
 * the activity's single click handler. inject looks up each view by resource id in the given
 * source, casts it to the field's widget type and stores it on the target. For the four clickable
 * views it also attaches a debouncing listener that forwards to target.onClick. reset clears every
 * field that inject set, so the two calls form a pair: inject must run before any field is read,
 * and reset runs once the views should no longer be referenced.
 */
package com.example.ecrbtb.mvp.order_retreat;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderRetreatDetailActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these ids stops injection
   * with an error naming the field from the description string, instead of leaving a null field.
   * The cast that follows fails if the id belongs to a different widget type. All lookups share
   * one local, so each listener is attached to the view found just before it.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity target, Object source) {
    View view;
    // The third argument only labels the error raised when the id is missing; it plays no part in
    // finding the view.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvRetreatStatus'");
    target.mTvRetreatStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_no, "field 'mTvTitleNo'");
    target.mTvTitleNo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info, "field 'mLayoutOrderInfo'");
    target.mLayoutOrderInfo = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_retreat_no, "field 'mTvRetreatNo'");
    target.mTvRetreatNo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_applytime, "field 'mTvApplyTime'");
    target.mTvApplyTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_quantity, "field 'mTvTitleQuantity'");
    target.mTvTitleQuantity = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quantity, "field 'mTvQuantity'");
    target.mTvQuantity = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_reason, "field 'mTvTitleReason'");
    target.mTvTitleReason = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'mTvReason'");
    target.mTvReason = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_reason, "field 'mLayoutReason'");
    target.mLayoutReason = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundamount, "field 'mLayoutRefundAmount'");
    target.mLayoutRefundAmount = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_refundtype, "field 'mLayoutRefundType'");
    target.mLayoutRefundType = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_refundamount, "field 'mTvRefundAmount'");
    target.mTvRefundAmount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_refundtype, "field 'mTvRefundType'");
    target.mTvRefundType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_bank, "field 'mLayoutBank'");
    target.mLayoutBank = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_bankname, "field 'mTvBankName'");
    target.mTvBankName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_openbank, "field 'mTvOpenBank'");
    target.mTvOpenBank = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_openarea, "field 'mTvOpenArea'");
    target.mTvOpenArea = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_name, "field 'mTvAccountName'");
    target.mTvAccountName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_account_no, "field 'mTvAccountNo'");
    target.mTvAccountNo = (android.widget.TextView) view;
    // The description names both a field and a method because this view is stored and also made
    // clickable; the log fold row and the two buttons follow the same pattern.
    view = finder.findRequiredView(source, R.id.layout_fold_info, "field 'mLayoutFoldInfo' and method 'onClick'");
    target.mLayoutFoldInfo = (android.widget.LinearLayout) view;
    // The debouncing listener drops a click that arrives again in quick succession, so a fast
    // double tap on the fold row toggles it once rather than opening and closing it.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // All four listeners call the same onClick, which tells the views apart by view.getId(),
          // so each of these ids must match a case in that switch.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_info, "field 'mTvFoldInfo'");
    target.mTvFoldInfo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_info, "field 'mIvArrowInfo'");
    target.mIvArrowInfo = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_seller, "field 'mLayoutSeller'");
    target.mLayoutSeller = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_seller_title, "field 'mTvSellerTitle'");
    target.mTvSellerTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_seller_name, "field 'mTvSellerName'");
    target.mTvSellerName = (android.widget.TextView) view;
    // The three RecyclerViews are only stored here; the activity's initView sets their layout
    // managers, dividers and adapters.
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logistic, "field 'mLayoutLogistic'");
    target.mLayoutLogistic = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_logistic, "field 'mRvLogistic'");
    target.mRvLogistic = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recycler_log, "field 'mRvRetreatLog'");
    target.mRvRetreatLog = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_logs, "field 'mLayoutLogs'");
    target.mLayoutLogs = (android.widget.LinearLayout) view;
    // In onClick, this row switches the log list between its first entry and all entries.
    view = finder.findRequiredView(source, R.id.layout_fold_log, "field 'mLayoutFoldLog' and method 'onClick'");
    target.mLayoutFoldLog = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fold_log, "field 'mTvFoldLog'");
    target.mTvFoldLog = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_log, "field 'mIvArrowLog'");
    target.mIvArrowLog = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    target.mLayoutBottomBtn = (android.widget.RelativeLayout) view;
    // Confirm and cancel open dialogs in onClick, and cancel builds a new dialog on each tap, so
    // debouncing also keeps a quick double tap from opening two.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets every field that inject assigned back to null, in the same order, so the activity keeps
   * no reference to the views after they are released. The click listeners remain on the views
   * themselves and are not removed here.
   */
  public static void reset(com.example.ecrbtb.mvp.order_retreat.OrderRetreatDetailActivity target) {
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
    target.mBtnCancel = null;
  }
}
