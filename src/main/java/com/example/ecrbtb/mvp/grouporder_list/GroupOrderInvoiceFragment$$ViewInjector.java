/*
 * Connects each view field of GroupOrderInvoiceFragment to its view in the layout, and later
 * clears those fields. inject looks up every id under source through the ButterKnife Finder, casts
 * the view to the field's declared type and assigns it. reset sets the same fields back to null,
 * so the fragment no longer holds references to its views.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class GroupOrderInvoiceFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id cannot be found under source, and the quoted string names
   * the field in that failure. Each cast assumes the view with that id is the LinearLayout or
   * TextView declared on the field.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.grouporder_list.GroupOrderInvoiceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.invoice_info, "field 'mLayoutInvoiceInfo'");
    target.mLayoutInvoiceInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invoice_type, "field 'mTvInvoiceType'");
    target.mTvInvoiceType = (TextView) view;
    view = finder.findRequiredView(source, R.id.common_invoice, "field 'mLayoutCommonInvoice'");
    target.mLayoutCommonInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.increment_invoice, "field 'mLayoutIncrementInvoice'");
    target.mLayoutIncrementInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title_type, "field 'mTvTitleType'");
    target.mTvTitleType = (TextView) view;
    view = finder.findRequiredView(source, R.id.invoice_title, "field 'mTvInvoiceTitle'");
    target.mTvInvoiceTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.invoice_content, "field 'mTvInvoiceContent'");
    target.mTvInvoiceContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.company_name, "field 'mTvCompanyName'");
    target.mTvCompanyName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tax_code, "field 'mTvTaxCode'");
    target.mTvTaxCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_address, "field 'mTvRegisterAddress'");
    target.mTvRegisterAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.register_phone, "field 'mTvRegisterPhone'");
    target.mTvRegisterPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.open_bank, "field 'mTvOpenBank'");
    target.mTvOpenBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.bank_account, "field 'mTvBankAccount'");
    target.mTvBankAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_address, "field 'mTvPostAddress'");
    target.mTvPostAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_no_invoice, "field 'mTvNoInvoice'");
    target.mTvNoInvoice = (TextView) view;
  }

  /**
   * Must clear exactly the fields that inject assigns. A field added to only one of the two
   * methods would either never be bound or keep a stale view after reset.
   */
  public static void reset(com.example.ecrbtb.mvp.grouporder_list.GroupOrderInvoiceFragment target) {
    target.mLayoutInvoiceInfo = null;
    target.mTvInvoiceType = null;
    target.mLayoutCommonInvoice = null;
    target.mLayoutIncrementInvoice = null;
    target.mTvTitleType = null;
    target.mTvInvoiceTitle = null;
    target.mTvInvoiceContent = null;
    target.mTvCompanyName = null;
    target.mTvTaxCode = null;
    target.mTvRegisterAddress = null;
    target.mTvRegisterPhone = null;
    target.mTvOpenBank = null;
    target.mTvBankAccount = null;
    target.mTvPostAddress = null;
    target.mTvNoInvoice = null;
  }
}
