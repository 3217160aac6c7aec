/*
 * Runs the forgotten-password flow in four steps: look up the account's ManagerPhone by mobile
 * number, send a verification code, verify the code, then reset the password. Each later step
 * needs the ForgetToken from the first step's ManagerPhone, which the view passes back in. Each
 * step checks connectivity first and returns UserBiz results to IRetrievePasswordView on the
 * Android main thread.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RetrievePasswordPresenter implements BasePresenter {
    private IRetrievePasswordView mRegisterView;
    private UserBiz mUserBiz;

    public RetrievePasswordPresenter(Context context, IRetrievePasswordView registerView) {
        this.mRegisterView = registerView;
        this.mUserBiz = UserBiz.getInstance(context);
    }

    /**
     * Looks up the account by mobile number; the ManagerPhone it yields carries the Mobile and
     * ForgetToken that the later steps read, so the view must keep it.
     */
    public void validateMobilePhone(String mobilePhone) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
        } else {
            mUserBiz.requestManagerMobilePhone(mobilePhone,new MyResponseListener<ManagerPhone>() {
                @Override
                public void onResponse(final ManagerPhone managerPhone) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.validateMobilePhoneSuccess(managerPhone);
                        }
                    });
                }

                @Override
                public void onError(final String errorCode) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.requestFailed(errorCode);
                        }
                    });
                }
            });
        }
    }

    /**
     * managerPhone must be non-null with Mobile and ForgetToken set, normally the object from
     * validateMobilePhone. A null value throws NullPointerException when online, while offline it
     * is never read.
     */
    public void getValidateCode(ManagerPhone managerPhone) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
        } else {
            mUserBiz.sendValidateCode(managerPhone.Mobile, managerPhone.ForgetToken,new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.validateCodeSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same fallback as registration: empty or "0" errors become a
                            // fixed send-failed message, and others pass through unchanged.
                            mRegisterView.requestFailed(StringUtils.isEmpty(error) || error.equals("0") ? "验证码发送失败" : error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Checks the user-entered code on the server under the forgetToken; success carries no data
     * and only tells the view it may move on to resetting.
     */
    public void verfiy(String verfiyCode, String forgetToken) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
        } else {
            mRegisterView.showLoadingDialog("验证中……");
            // Both callbacks dismiss the "验证中" dialog before reporting, so it never stays open
            // after a reply.
            mUserBiz.verfiyValidateCode(verfiyCode,forgetToken,new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.dismissLoadingDialog();
                            mRegisterView.validateSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.dismissLoadingDialog();
                            mRegisterView.requestFailed(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Last step: submits the new password with the same forgetToken, keeping a submitting dialog
     * up until either callback closes it.
     */
    public void resetPassword(String password, String forgetToken) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
        } else {
            mRegisterView.showLoadingDialog("提交中……");
            mUserBiz.requstResetPassword(password,forgetToken,new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.dismissLoadingDialog();
                            mRegisterView.resetSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The raw error is passed through here with no fallback, unlike the
                            // code-sending step.
                            mRegisterView.dismissLoadingDialog();
                            mRegisterView.requestFailed(error);
                        }
                    });
                }
            });
        }
    }
}
