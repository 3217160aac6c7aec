/*
 * Reads the stored token and proprietor through the shared UserBiz singleton, records whether the
 * account counts as customized, and ends the supplier or store session depending on the global
 * login mode.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

public class WelcomePresenter implements BasePresenter {

    private UserBiz mUserBiz;

    public WelcomePresenter(Context context) {
        mUserBiz = UserBiz.getInstance(context);
    }

    public String getToken() {
        return mUserBiz.getToken();
    }

    public Proprietor getProprietor() {
        return mUserBiz.initProprietor();
    }

    public void updateCustomizedFlag(Proprietor proprietor) {
        if (proprietor != null) {
            // The flag is true only for Proprietor 2 with a positive ProprietorId: 2 and 15 gives
            // true, 1 and 15 gives false. initCustomized then reloads the customized state.
            mUserBiz.saveCustomizedFlag(proprietor != null && proprietor.Proprietor == 2 && proprietor.ProprietorId > 0);
            mUserBiz.initCustomized();
        }
    }

    public void exitLogin() {
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }
}
