/*
 * Binds RegisterActivity's registration form by view id: invite code and its layout, company name,
 * mobile phone, verification code, password, the toggle_check and agree_check checkboxes, and the
 * terms text. Clicks on the verification-code text, register button, account-login link and terms
 * text all go to the activity's single onClick. Each is wrapped in DebouncingOnClickListener, so a
 * second tap in the same frame is ignored. findRequiredView throws if an id is missing, so the
 * layout and these ids must change together. reset clears every bound field but leaves the
 * listeners on the views.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.login.RegisterActivity target, Object source) {
    View view;
    // Each lookup passes a description that appears in the error when the id is missing. The cast
    // that follows assumes the view class used in the layout.
    view = finder.findRequiredView(source, R.id.et_invite_code, "field 'mEtInviteCode'");
    target.mEtInviteCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.layout_invite_code, "field 'mLayoutInviteCode'");
    target.mLayoutInviteCode = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_company_name, "field 'mEtCompanyName'");
    target.mEtCompanyName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_mobile_phone, "field 'mEtMobilePhone'");
    target.mEtMobilePhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_verfiycode, "field 'mEtVerfiyCode'");
    target.mEtVerfiyCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_verfiycode, "field 'mTvVerfiyCode' and method 'onClick'");
    target.mTvVerfiyCode = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.toggle_check, "field 'mCbToggle'");
    target.mCbToggle = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_account_login, "field 'mTvAccountLogin' and method 'onClick'");
    target.mTvAccountLogin = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // agree_check is bound to mCbArgee with that exact spelling, so the activity's field must keep
    // the same name.
    view = finder.findRequiredView(source, R.id.agree_check, "field 'mCbArgee'");
    target.mCbArgee = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_terms_service, "field 'mTvTerms' and method 'onClick'");
    target.mTvTerms = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls all twelve fields that inject fills. A field added to inject needs a matching line here.
   */
  public static void reset(com.example.ecrbtb.mvp.login.RegisterActivity target) {
    target.mEtInviteCode = null;
    target.mLayoutInviteCode = null;
    target.mEtCompanyName = null;
    target.mEtMobilePhone = null;
    target.mEtVerfiyCode = null;
    target.mTvVerfiyCode = null;
    target.mEtPassword = null;
    target.mCbToggle = null;
    target.mBtnRegister = null;
    target.mTvAccountLogin = null;
    target.mCbArgee = null;
    target.mTvTerms = null;
  }
}
