/*
 * Reuses the StoreChangePassActivity form to change the payment password. It shows the
 * login-password field, relabels the other three fields, and sends all three values through
 * UserBiz.commitChangePayPass.
 */
package com.example.ecrbtb.mvp.merchant;

import android.databinding.ViewDataBinding;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

/**
 * 修改门店支付密码：登录密码、原支付密码、新支付密码
 */
public class ChangePayPassActivity extends StoreChangePassActivity {

    @Override
    protected String getTitleText() {
        return "修改支付密码";
    }

    @Override
    protected boolean needLoginPass() {
        return true;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        super.initView(bind);
        // Hints are set after super.initView binds the fields, and the base submit reads these
        // hints into its empty-field toasts.
        mEtOldPass.setHint("原支付密码");
        mEtNewPass.setHint("新支付密码");
        mEtConfirmPass.setHint("确认新支付密码");
    }

    @Override
    protected void commitPass(String loginPass, String oldPass, String newPass, MyResponseListener<String> listener) {
        UserBiz.getInstance(mContext).commitChangePayPass(loginPass, oldPass, newPass, listener);
    }
}
