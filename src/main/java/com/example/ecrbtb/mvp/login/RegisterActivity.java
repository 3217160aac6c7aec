/*
 * Drives a registration screen: it checks the typed company, phone, code and password, then hands
 * them to a RegisterPresenter and reacts to that presenter's callbacks. The SMS code path runs in
 * steps: the code button checks the phone, validateMobilePhoneSuccess asks for the code with the
 * returned value, and validateCodeSuccess marks a code as sent and starts a 60-second resend
 * countdown. The terms text is fetched once at start and again when the user taps the terms link
 * before it has loaded. A successful registration posts the phone and password on EventBus and
 * closes the screen a second later.
 */
package com.example.ecrbtb.mvp.login;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.presenter.RegisterPresenter;
import com.example.ecrbtb.mvp.login.view.IRegisterView;
import com.example.ecrbtb.mvp.login.widget.RegisterProtocolDialog;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity implements IRegisterView {

    /**
     * 邀请码
     */
    @InjectView(R.id.et_invite_code)
    EditText mEtInviteCode;
    /**
     * 邀请码布局
     */
    @InjectView(R.id.layout_invite_code)
    RelativeLayout mLayoutInviteCode;
    /**
     * Company name; the register button rejects it when empty, and it is passed to the presenter's
     * register call.
     */
    @InjectView(R.id.et_company_name)
    EditText mEtCompanyName;
    /**
     * 手机号码
     */
    @InjectView(R.id.et_mobile_phone)
    EditText mEtMobilePhone;
    /**
     * 验证码
     */
    @InjectView(R.id.et_verfiycode)
    EditText mEtVerfiyCode;
    /**
     * 获取验证码
     */
    @InjectView(R.id.tv_verfiycode)
    TextView mTvVerfiyCode;
    /**
     * 密码
     */
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    /**
     * 同时密码显示和隐藏
     */
    @InjectView(R.id.toggle_check)
    CheckBox mCbToggle;
    /**
     * 注册
     */
    @InjectView(R.id.btn_register)
    Button mBtnRegister;
    /**
     * 账号登录
     */
    @InjectView(R.id.tv_account_login)
    TextView mTvAccountLogin;
    /**
     * 同意服务协议
     */
    @InjectView(R.id.agree_check)
    CheckBox mCbArgee;
    /**
     * 服务协议
     */
    @InjectView(R.id.tv_terms_service)
    TextView mTvTerms;

    /**
     * Created in initPresenter and used for every server request and lookup on this screen.
     */
    private RegisterPresenter mPresenter;
    /**
     * Built on first display and reused afterwards, with only its content replaced.
     */
    private RegisterProtocolDialog protocolDialog;
    /**
     * Filled by getRegisterProtocolSuccess; null until the first protocol fetch succeeds.
     */
    private RegisterProtocol registerProtocol;
    private RegularUtils regularUtils;

    /**
     * Created lazily on the first successful code send and reused for later sends.
     */
    private VeryCodeCountDownTimer myCountDownTimer;

    /**
     * Read from the "login_flag" extra, defaulting to 1; unless the build is customized, value 1
     * makes the invite code required and visible, and every presenter call that takes it receives
     * it.
     */
    private int loginFlag = 1;// 登录判断标识
    /**
     * Set when the user taps the terms link before the protocol text is available, so the next
     * successful fetch opens the dialog.
     */
    private boolean isRequestServerTerms;
    /**
     * Becomes true after a code is sent successfully and is not reset anywhere here; until then
     * registration is refused with a "request a code first" message.
     */
    private boolean isRequestVeryCode;

    @Override
    protected void initView(ViewDataBinding bind) {
        regularUtils = RegularUtils.getRegular();
        // Hidden under the same condition that makes the invite-code checks in onClick skip it, so
        // the field is only shown when it is required.
        mLayoutInviteCode.setVisibility(Constants.IS_CUSTOMIZED || loginFlag!=1 ? View.GONE : View.VISIBLE);
        mCbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Go and Done actions from the keyboard, or a hardware Enter key, all count
                // as submitting the form.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        )) {
                    // A null event means a keyboard action, which fires once; for Enter, only the
                    // key-down triggers the click, so the key-up does not submit a second time.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Goes through the register button's click handler, so the same
                                // network and field checks apply as for a tap.
                                mBtnRegister.performClick();
                            }
                        });
                    }

                    // Both the down and up events of a matching key are consumed, not only the one
                    // that triggered the click.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        loginFlag = intent.getIntExtra("login_flag", 1);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getRegisterProtocol(loginFlag);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RegisterPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @OnClick({R.id.btn_register, R.id.tv_account_login, R.id.tv_terms_service, R.id.tv_verfiycode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register://注册
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    break;
                }

                String mInviteCode = mEtInviteCode.getText().toString();
                String mCompanyName = mEtCompanyName.getText().toString();
                String mMobilePhone = mEtMobilePhone.getText().toString();
                String mVerfiyCode = mEtVerfiyCode.getText().toString();
                String mPassword = mEtPassword.getText().toString();
                // Checks run in a fixed order and only the first failure is shown; for example an
                // empty company name with an empty phone reports only the company name.
                if(!Constants.IS_CUSTOMIZED && loginFlag==1 && StringUtils.isEmpty(mInviteCode)){
                    showToast(getResources().getString(R.string.invite_code_empty));
                }else if(StringUtils.isEmpty(mCompanyName)){
                    showToast(getResources().getString(R.string.company_name_empty));
                }else if (StringUtils.isEmpty(mMobilePhone)) {
                    showToast(getResources().getString(R.string.mobile_phone_empty));
                } else if (!regularUtils.isMatches(regularUtils.MobilePhoneNum,mMobilePhone)){
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                } else if (!isRequestVeryCode) {
                    showToast(getResources().getString(R.string.server_code_empty));
                } else if (StringUtils.isEmpty(mVerfiyCode)) {
                    showToast(getResources().getString(R.string.verf_code_empty));
                } else if (StringUtils.isEmpty(mPassword)) {
                    showToast(getResources().getString(R.string.password_empty));
                } else if (mPassword.length() < 6) {
                    showPasswordFormatError();
                } else if (!mCbArgee.isChecked()) {
                    showToast(getResources().getString(R.string.server_term_checked));
                } else {
                    // Stops the resend countdown before submitting; cancel does not invoke
                    // onFinish, so it is called to restore the resend label.
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                    }
                    //请求服务器注册接口
                    mPresenter.register(loginFlag,mInviteCode, mCompanyName, mMobilePhone, mVerfiyCode, mPassword);
                }
                break;

            case R.id.tv_account_login://账号登录
                finishActivityWithAnimaion();
                break;

            case R.id.tv_terms_service://服务条款
                // An empty protocol text is treated like a missing one and triggers a refetch, so
                // the dialog never opens with blank content.
                if (registerProtocol == null || TextUtils.isEmpty(registerProtocol.JoinProtocol)) {
                    isRequestServerTerms = true;
                    mPresenter.getRegisterProtocol(loginFlag);
                } else {
                    showRegisterProtocolDialog();
                }
                break;

            case R.id.tv_verfiycode:    //获取验证码
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                    break;
                }
                String inviteCode = mEtInviteCode.getText().toString();
                String mbilePhone = mEtMobilePhone.getText().toString();
                // Requesting a code applies the invite-code and phone checks used for
                // registration, but no company, code or password checks.
                if(!Constants.IS_CUSTOMIZED && loginFlag==1 && StringUtils.isEmpty(inviteCode)){
                    showToast(getResources().getString(R.string.invite_code_empty));
                }else if (StringUtils.isEmpty(mbilePhone)) {
                    showToast(getResources().getString(R.string.mobile_phone_empty));
                }else if (!regularUtils.isMatches(regularUtils.MobilePhoneNum,mbilePhone)){
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                } else {
                    //请求服务器获取验证码
                    mPresenter.validateMobilePhone(inviteCode,mbilePhone);
                }
                break;
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void validateMobilePhoneSuccess(String result) {
        // An empty result ends the flow silently: no code is requested and no message is shown.
        if(!TextUtils.isEmpty(result)){
            mPresenter.getValidateCode(result);
        }
    }

    @Override
    public void getRegisterProtocolSuccess(RegisterProtocol registerProtocol) {
        this.registerProtocol = registerProtocol;
        // The flag is cleared before showing so later background refreshes do not pop the dialog
        // up unasked.
        if (isRequestServerTerms) {
            isRequestServerTerms = false;
            showRegisterProtocolDialog();
        }
    }

    @Override
    public void validateCodeSuccess() {
        isRequestVeryCode = true;
        showToast("验证码发送成功");
        // Counts down 60000 ms in 1000 ms steps.
        if (myCountDownTimer == null)
            myCountDownTimer = new VeryCodeCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.start();
    }

    @Override
    public void registerSuccess(String mobilePhone, String password) {
        showToast("恭喜您！注册成功！");
        closeKeyboard();
        // Subscribers receive the phone number and the plain password the user typed.
        EventBus.getDefault().post(new RegisterSuccessEvent(mobilePhone, password));
        // The Handler is bound to the calling thread's looper, and the screen closes after 1000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivityWithAnimaion();
            }
        },1000);
    }

    @Override
    public void requestFailed(String message) {
        showToast(message);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showPasswordFormatError() {
        showToast(getString(R.string.password_validate));
    }

    /**
     * 显示注册协议dialog
     */
    private void showRegisterProtocolDialog() {
        // Relies on registerProtocol being non-null; both callers reach it only after the protocol
        // has loaded.
        if (protocolDialog == null)
            protocolDialog = new RegisterProtocolDialog(mContext, registerProtocol.JoinProtocol);
        else
            protocolDialog.setContent(registerProtocol.JoinProtocol);
        protocolDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the code label after the activity is
        // destroyed.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
    }

    /**
     * 倒计时
     */
    private class VeryCodeCountDownTimer extends CountDownTimer {

        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            mTvVerfiyCode.setClickable(false);
            // Shows whole seconds by integer division, for example 59400 ms remaining displays as
            // 59.
            mTvVerfiyCode.setText(l / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            mTvVerfiyCode.setText("重新获取验证码");
            // Re-enables taps on the label so the user can request a new code.
            mTvVerfiyCode.setClickable(true);
        }
    }
}
