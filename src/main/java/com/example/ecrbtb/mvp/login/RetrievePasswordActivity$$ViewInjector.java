/*
 * Binds RetrievePasswordActivity's password reset screen by view id: phone and verification-code
 * inputs with a validate button, and new and confirm password inputs, each with a checkbox. It
 * also binds a submit button, three bars with two divider views between them, three layouts named
 * as steps, and a reset-success text. Clicks on validate, submit, the verification-code text and
 * the success text all go to the activity's one onClick. Each is wrapped in
 * DebouncingOnClickListener, so a second tap in the same frame is ignored. findRequiredView throws
 * when an id is missing, and each cast assumes the view type used in the layout.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class RetrievePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.login.RetrievePasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_mobile_phone, "field 'mEtMobilePhone'");
    target.mEtMobilePhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_verfiycode, "field 'mEtVerfiyCode'");
    target.mEtVerfiyCode = (EditText) view;
    // The validate and submit buttons are both stored and given click handlers. Since they share
    // one onClick, it can only tell them apart by view id.
    view = finder.findRequiredView(source, R.id.btn_validate, "field 'mBtnValidate' and method 'onClick'");
    target.mBtnValidate = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'mEtNewPassword'");
    target.mEtNewPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'");
    target.mEtConfirmPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bar_first, "field 'mTvFirstBar'");
    target.mTvFirstBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_second, "field 'mTvSecondBar'");
    target.mTvSecondBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_third, "field 'mTvThirdBar'");
    target.mTvThirdBar = (TextView) view;
    // Divider views are kept as plain View with no cast, so any view type in the layout fits.
    view = finder.findRequiredView(source, R.id.divide_first_second, "field 'mDivideFirst'");
    target.mDivideFirst = view;
    view = finder.findRequiredView(source, R.id.divide_second_third, "field 'mDivideSecond'");
    target.mDivideSecond = view;
    view = finder.findRequiredView(source, R.id.new_toggle_check, "field 'mCbNewToggle'");
    target.mCbNewToggle = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.confirm_toggle_check, "field 'mCbConfirmToggle'");
    target.mCbConfirmToggle = (CheckBox) view;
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
    view = finder.findRequiredView(source, R.id.layout_first_step, "field 'mLayoutFirstStep'");
    target.mLayoutFirstStep = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_second_step, "field 'mLayoutSecondStep'");
    target.mLayoutSecondStep = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_third_step, "field 'mLayoutThirdStep'");
    target.mLayoutThirdStep = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_reset_password_success, "field 'mTvResetSuccess' and method 'onClick'");
    target.mTvResetSuccess = (TextView) view;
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
   * Nulls all eighteen fields that inject fills but leaves the listeners on the views. A field
   * added to inject needs a matching null here.
   */
  public static void reset(com.example.ecrbtb.mvp.login.RetrievePasswordActivity target) {
    target.mEtMobilePhone = null;
    target.mEtVerfiyCode = null;
    target.mBtnValidate = null;
    target.mEtNewPassword = null;
    target.mEtConfirmPassword = null;
    target.mBtnSubmit = null;
    target.mTvFirstBar = null;
    target.mTvSecondBar = null;
    target.mTvThirdBar = null;
    target.mDivideFirst = null;
    target.mDivideSecond = null;
    target.mCbNewToggle = null;
    target.mCbConfirmToggle = null;
    target.mTvVerfiyCode = null;
    target.mLayoutFirstStep = null;
    target.mLayoutSecondStep = null;
    target.mLayoutThirdStep = null;
    target.mTvResetSuccess = null;
  }
}
