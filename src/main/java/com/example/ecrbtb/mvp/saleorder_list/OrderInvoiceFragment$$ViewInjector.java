/*
 * Binds each view field of OrderInvoiceFragment to the view with the matching id, found through
 * the ButterKnife finder, and clears those fields again in reset. inject must run once the
 * fragment's layout exists, because every id is looked up in source. reset drops the same
 * references so that the fragment no longer holds any view.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderInvoiceFragment$$ViewInjector {
  /**
   * Every lookup is required, so a layout lacking any of the fifteen ids fails at that lookup
   * rather than leaving a field null. The quoted field name goes into that failure's message. The
   * casts expect invoice_info, common_invoice and increment_invoice to be LinearLayouts and every
   * other id to be a TextView.
   */
  public static void inject(ButterKnife.Finder finder, final OrderInvoiceFragment target, Object source) {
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
   * Nulls all fifteen fields that inject sets. Any use of them after this sees null until inject
   * runs again on a new layout.
   */
  public static void reset(OrderInvoiceFragment target) {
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
