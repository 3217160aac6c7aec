/*
 * Binds the views of an OrderReceiveRefundFragment layout to its fields and later releases them.
 * inject looks up each id in source through the ButterKnife Finder, casts the view and stores it
 * on target. reset sets the same fields back to null. Both methods cover the same set of fields,
 * so a field added to one belongs in the other too. inject must run before the fragment reads any
 * of these fields.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderReceiveRefundFragment$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is missing from
   * source. Every id here must therefore exist in the bound layout, and the first missing one
   * stops the later fields from being set.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.payment_serial, "field 'mTvPaymentSerial'");
    target.mTvPaymentSerial = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_amount, "field 'mTvIncomeAmount'");
    target.mTvIncomeAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_mode, "field 'mTvPaymentMode'");
    target.mTvPaymentMode = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_time, "field 'mTvPaymentTime'");
    target.mTvPaymentTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_payer, "field 'mTvPaymentPayer'");
    target.mTvPaymentPayer = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_account, "field 'mTvPaymentAccount'");
    target.mTvPaymentAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_bank, "field 'mTvIncomeBank'");
    target.mTvIncomeBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_remark, "field 'mTvIncomeRemark'");
    target.mTvIncomeRemark = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_no, "field 'mTvRefundNo'");
    target.mTvRefundNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_amount, "field 'mTvRefundAmount'");
    target.mTvRefundAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_time, "field 'mTvRefundTime'");
    target.mTvRefundTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_account, "field 'mTvRefundAccount'");
    target.mTvRefundAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_bank, "field 'mTvRefundBank'");
    target.mTvRefundBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_bank_no, "field 'mTvRefundBankNo'");
    target.mTvRefundBankNo = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_mode, "field 'mTvRefundMode'");
    target.mTvRefundMode = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_status, "field 'mTvRefundStatus'");
    target.mTvRefundStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.refund_remark, "field 'mTvRefundRemark'");
    target.mTvRefundRemark = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_bank_info, "field 'mLayoutBankInfo'");
    target.mLayoutBankInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_no_collect, "field 'mTvNoCollect'");
    target.mTvNoCollect = (TextView) view;
    view = finder.findRequiredView(source, R.id.income_info, "field 'mTvIncomeInfo'");
    // mTvIncomeInfo and mTvRefundInfo are stored as LinearLayout despite their names. Each cast
    // must match the view class declared in the layout, or it throws ClassCastException.
    target.mTvIncomeInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.refund_info, "field 'mTvRefundInfo'");
    target.mTvRefundInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_no_refund, "field 'mTvNoRefund'");
    target.mTvNoRefund = (TextView) view;
  }

  /**
   * Meant for when the fragment's views are gone, so the fragment no longer holds them. After
   * this, any use of these fields meets null.
   */
  public static void reset(com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment target) {
    target.mTvPaymentSerial = null;
    target.mTvIncomeAmount = null;
    target.mTvPaymentMode = null;
    target.mTvPaymentTime = null;
    target.mTvPaymentPayer = null;
    target.mTvPaymentAccount = null;
    target.mTvIncomeBank = null;
    target.mTvIncomeRemark = null;
    target.mTvRefundNo = null;
    target.mTvRefundAmount = null;
    target.mTvRefundTime = null;
    target.mTvRefundAccount = null;
    target.mTvRefundBank = null;
    target.mTvRefundBankNo = null;
    target.mTvRefundMode = null;
    target.mTvRefundStatus = null;
    target.mTvRefundRemark = null;
    target.mLayoutBankInfo = null;
    target.mTvNoCollect = null;
    target.mTvIncomeInfo = null;
    target.mTvRefundInfo = null;
    target.mTvNoRefund = null;
  }
}
