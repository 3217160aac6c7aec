/*
 * Drives the registration screen: each public method takes input from the view, calls MainBiz or
 * UserBiz, and reports back through IRegisterView. The methods that validate the phone number,
 * send the code and register first check MyApplication's connectivity flag, and when it is off
 * they only show a network error toast. Every server callback is re-posted to the Android main
 * thread through an RxJava worker before it touches the view, so UI updates run on the UI thread
 * whatever thread the listener is called on.
 */
package com.example.ecrbtb.mvp.login.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.utils.StringUtils;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.animation.ZoomEnter.ZoomInBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RegisterPresenter implements BasePresenter {
    private IRegisterView mRegisterView;
    private UserBiz mUserBiz;
    private MainBiz mMainBiz;

    /**
     * Keeps the view for every later callback and fetches both biz helpers through their
     * getInstance factories with the given context.
     */
    public RegisterPresenter(Context context, IRegisterView registerView) {
        this.mRegisterView = registerView;
        this.mMainBiz = MainBiz.getInstance(context);
        this.mUserBiz = UserBiz.getInstance(context);
    }

    /**
     * Delivers the agreement text for a registration type: a direct answer from mMainBiz is handed
     * to the view at once on the caller's thread, and only when it is unusable is a network
     * request made.
     */
    public void getRegisterProtocol(final int registerFlag) {
        RegisterProtocol result = mMainBiz.getRegisterProtocol(registerFlag);
        // A result counts as usable only when it is non-null and its JoinProtocol is non-empty, so
        // a record with an empty JoinProtocol is requested again rather than shown blank.
        if(result != null && !StringUtils.isEmpty(result.JoinProtocol)){
            mRegisterView.getRegisterProtocolSuccess(result);
        }else{
            mMainBiz.requestRegisterProtocol(registerFlag, new MyResponseListener<RegisterProtocol>() {
                @Override
                public void onResponse(final RegisterProtocol data) {
                    // Moves to the main thread before updating the view; the same pattern wraps
                    // every callback in this class.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.getRegisterProtocolSuccess(data);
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
     * Checks a mobile number together with a recommend code on the server; the result string goes
     * to validateMobilePhoneSuccess and any error code goes unchanged to requestFailed.
     */
    public void validateMobilePhone(String RecommendCode, String Mobile) {
        // When offline nothing is sent and only the toast appears; the view gets neither a success
        // nor a failure call.
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
        } else {
            mUserBiz.requestCheckMobilePhone(RecommendCode,Mobile,new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.validateMobilePhoneSuccess(result);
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
     * Asks the server to send a verification code to the number; the reply string is ignored and
     * success reaches the view with no data.
     */
    public void getValidateCode(String Mobile) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
        } else {
            mUserBiz.requestValidateCode(Mobile,new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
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
                            // An empty or "0" error is replaced by a fixed send-failed message.
                            // For example, error "0" shows that fallback, while any other text is
                            // passed through as given.
                            mRegisterView.requestFailed(StringUtils.isEmpty(error) || error.equals("0") ? "验证码发送失败" : error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Submits the registration after showing a loading dialog; on success the view gets back the
     * phone number and password, which are captured as final for use inside the callback.
     */
    public void register(int registerFlag,String RecommendCode,String name,final String mobilePhone,String verfiyCode,final String password) {
        if (!MyApplication.getInstance().isNetWork()) {
            mRegisterView.showNetErrorToast();
        } else {
            mRegisterView.showLoadingDialog("注册中……");
            // A single listener serves both registration kinds, and each callback dismisses the
            // loading dialog first, so the dialog opened above closes whether the call succeeds or
            // fails.
            MyResponseListener<String> mListener = new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterView.dismissLoadingDialog();
                            mRegisterView.registerSuccess(mobilePhone,password);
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
            };
            // flag 2 registers a supplier, anything else a store
            if(registerFlag == 2) {
                mUserBiz.requstSupplierRegister(name,mobilePhone,verfiyCode,password,mListener);
            }else{
                // Only store registration sends RecommendCode; any flag other than 2, such as 0 or
                // 1, ends up here.
                mUserBiz.requstStoreRegister(RecommendCode,name,mobilePhone,verfiyCode,password,mListener);
            }
        }
    }

    /**
     * Shows a one-button dialog with the code_alert text, entering with a zoom from the bottom and
     * leaving with a slide to the bottom.
     */
    public void showWhatCodeDialog(Context context){
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.btnNum(1)
                .content(context.getString(R.string.code_alert))
                .btnText("取消")
                .showAnim(new ZoomInBottomEnter())
                .dismissAnim(new SlideBottomExit())
                .show();
        // The click listener is attached after show(), and its single button only closes the
        // dialog.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }
}
