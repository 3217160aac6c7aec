/*
 * Keeps the base title and the hidden login field, but sends the old and new password through
 * UserBiz.commitSupplierChangePass.
 */
package com.example.ecrbtb.mvp.merchant;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

/**
 * 修改供应商登录密码
 */
public class SupplierChangePassActivity extends StoreChangePassActivity {

    @Override
    protected void commitPass(String loginPass, String oldPass, String newPass, MyResponseListener<String> listener) {
        UserBiz.getInstance(mContext).commitSupplierChangePass(oldPass, newPass, listener);
    }
}
