/*
 * Binds LoginActivity's views by id and routes clicks on the login button, register link and
 * forgot-password link to its single onClick. Each click goes through DebouncingOnClickListener,
 * which ignores a repeat tap in the same frame. findRequiredView throws when an id is missing from
 * the layout. reset clears the four field references but leaves the listeners on the views.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.login.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_login_flag, "field 'mRgLoginFlag'");
    target.mRgLoginFlag = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.et_user_name, "field 'mEtUserName'");
    target.mEtUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (EditText) view;
    // The login button is both stored in mBtnLogin and given a click listener.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Only a click handler is bound for the register link. The activity has no field for it, so
    // reset has nothing to clear.
    view = finder.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.example.ecrbtb.mvp.login.LoginActivity target) {
    target.mRgLoginFlag = null;
    target.mEtUserName = null;
    target.mEtPassword = null;
    target.mBtnLogin = null;
  }
}
