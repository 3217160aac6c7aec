/*
 * Binds the six views of SettingActivity's layout into its fields and clears them again. inject
 * looks up each id in the given source through the finder and casts the view to the field's type.
 * reset nulls the same fields, so both methods must stay in step with each other and with the
 * layout ids.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class SettingActivity$$ViewInjector {

    public SettingActivity$$ViewInjector() {
    }

    /**
     * Each lookup passes a field description, which ButterKnife uses in its error when a required
     * view is missing; a view of the wrong type fails at the cast instead.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.SettingActivity target, Object source) {
        View obj = finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'");
        target.mToolbar = (Toolbar) obj;
        obj = finder.findRequiredView(source, R.id.cb_message_push, "field \'mCbMessagePush\'");
        target.mCbMessagePush = (CheckBox) obj;
        obj = finder.findRequiredView(source, R.id.tv_cache_size, "field \'mTvCacheSize\'");
        target.mTvCacheSize = (TextView) obj;
        obj = finder.findRequiredView(source, R.id.tv_app_version, "field \'mTvAppVersion\'");
        target.mTvAppVersion = (TextView) obj;
        obj = finder.findRequiredView(source, R.id.layout_paypass, "field \'mLayoutPayPass\'");
        target.mLayoutPayPass = (LinearLayout) obj;
        obj = finder.findRequiredView(source, R.id.btn_exit_login, "field \'mBtnExitLogin\'");
        target.mBtnExitLogin = (Button) obj;
    }

    /**
     * Clears every field that inject set, so the activity holds no view references after reset.
     */
    public static void reset(com.example.ecrbtb.mvp.merchant.SettingActivity target) {
        target.mToolbar = null;
        target.mCbMessagePush = null;
        target.mTvCacheSize = null;
        target.mTvAppVersion = null;
        target.mLayoutPayPass = null;
        target.mBtnExitLogin = null;
    }
}
