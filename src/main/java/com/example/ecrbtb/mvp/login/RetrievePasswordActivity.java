/*
 * Runs a three-step password-reset screen: check a mobile number and get an SMS code, verify that
 * code, then enter and confirm a new password. Button clicks are checked locally and then passed
 * to RetrievePasswordPresenter. The presenter answers through the IRetrievePasswordView callbacks
 * below, which store the returned ManagerPhone, start the resend countdown, or raise mCurrentStep
 * and redraw through initStepView. The steps depend on each other: validateMobilePhoneSuccess
 * stores managerPhone, whose ForgetToken is sent with both verify and resetPassword, and
 * isRequestVeryCode blocks verification until a code has been sent.
 */
package com.example.ecrbtb.mvp.login;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.presenter.RetrievePasswordPresenter;
import com.example.ecrbtb.mvp.login.view.IRetrievePasswordView;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;

public class RetrievePasswordActivity extends BaseActivity implements IRetrievePasswordView {

    @InjectView(R.id.et_mobile_phone)
    EditText mEtMobilePhone;

    @InjectView(R.id.et_verfiycode)
    EditText mEtVerfiyCode;

    @InjectView(R.id.btn_validate)
    Button mBtnValidate;

    @InjectView(R.id.et_new_password)
    EditText mEtNewPassword;

    @InjectView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;

    @InjectView(R.id.btn_submit)
    Button mBtnSubmit;

    @InjectView(R.id.bar_first)
    TextView mTvFirstBar;

    @InjectView(R.id.bar_second)
    TextView mTvSecondBar;

    @InjectView(R.id.bar_third)
    TextView mTvThirdBar;

    @InjectView(R.id.divide_first_second)
    View mDivideFirst;

    @InjectView(R.id.divide_second_third)
    View mDivideSecond;

    @InjectView(R.id.new_toggle_check)
    CheckBox mCbNewToggle;

    @InjectView(R.id.confirm_toggle_check)
    CheckBox mCbConfirmToggle;

    @InjectView(R.id.tv_verfiycode)
    TextView mTvVerfiyCode;

    @InjectView(R.id.layout_first_step)
    LinearLayout mLayoutFirstStep;

    @InjectView(R.id.layout_second_step)
    LinearLayout mLayoutSecondStep;

    @InjectView(R.id.layout_third_step)
    LinearLayout mLayoutThirdStep;

    @InjectView(R.id.tv_reset_password_success)
    TextView mTvResetSuccess;

    /**
     * Selects which step initStepView draws. It starts at 1, validateSuccess sets it to 2 and
     * resetSuccess sets it to 3; any other value falls to the default branch and leaves the views
     * unchanged.
     */
    private int mCurrentStep = 1;

    private RetrievePasswordPresenter mPresenter;

    /**
     * Set in initView, so the phone-format checks in onClick depend on initView having run first.
     */
    private RegularUtils regularUtils;

    /**
     * Created on the first successful code send and reused after that; onDestroy cancels it.
     */
    private VeryCodeCountDownTimer myCountDownTimer;

    /**
     * Set by validateMobilePhoneSuccess, possibly to null; its ForgetToken is passed to both
     * verify and resetPassword.
     */
    private ManagerPhone managerPhone;

    /**
     * Becomes true in validateCodeSuccess and is never reset here; until then btn_validate shows
     * the server_code_empty toast instead of verifying.
     */
    private boolean isRequestVeryCode;

    @Override
    protected void initData() {
        // Adds nothing to the base class setup.
        super.initData();
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        regularUtils = RegularUtils.getRegular();
        // Checked shows the new password as plain text (HideReturnsTransformationMethod);
        // unchecked masks it again with PasswordTransformationMethod.
        mCbNewToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtNewPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mEtNewPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        // Same show/hide toggle as above, for the confirm field.
        mCbConfirmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mEtConfirmPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        // A keyboard action on the code field clicks btn_validate, so it goes through the same
        // checks in onClick as a tap.
        mEtVerfiyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the soft-keyboard send, go or done actions, or a hardware Enter key
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // This unbraced if guards only the click. A null event (soft-keyboard action)
                    // clicks at once, and a key event clicks only on ACTION_DOWN, so one Enter
                    // press (down then up) clicks once.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnValidate.performClick();
                        }
                    });
                    // Set for both the down and the up event, so the listener consumes the whole
                    // Enter press.
                    handled = true;
                }
                return handled;
            }
        });

        // The confirm-password field's keyboard action clicks btn_submit in the same way; here the
        // click sits inside braces.
        mEtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnSubmit.performClick();
                            }
                        });
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // mCurrentStep is still 1 here, so only the first-step layout is shown.
        initStepView();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field with its concrete type so onClick and validateMobilePhoneSuccess can
        // call presenter-specific methods; the base class receives the same instance.
        mPresenter = new RetrievePasswordPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @OnClick({R.id.btn_validate, R.id.btn_submit, R.id.tv_verfiycode, R.id.tv_reset_password_success})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Every branch that reaches the presenter first checks connectivity and only shows
                // a toast when offline.
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                } else {
                    String mNewPass = mEtNewPassword.getText()
                            .toString();
                    String mConfirmPass = mEtConfirmPassword.getText()
                            .toString();

                    // Checks run in order: new password empty, confirm empty, mismatch, then
                    // length under 6. Example: "abc12"/"abc12" are equal but 5 long, so the
                    // password_validate toast shows; "abc123"/"abc123" reaches resetPassword. A
                    // short pair that doesn't match reports the mismatch, not the length.
                    if (StringUtils.isEmpty(mNewPass)) {
                        ToastUtils
                                .showNormalToast(mContext, getResources()
                                        .getString(R.string.new_password_empty));
                    } else if (StringUtils.isEmpty(mConfirmPass)) {
                        ToastUtils.showNormalToast(mContext, getResources()
                                .getString(R.string.confirm_password_empty));
                    } else if (!mNewPass.equals(mConfirmPass)) {
                        ToastUtils.showNormalToast(mContext, getResources()
                                .getString(R.string.confirm_password_error));
                    } else if (mNewPass.length() < 6) {
                        showPasswordFormatError();
                    } else {
                        // Sends the token obtained in step 1 with the new password; success comes
                        // back through resetSuccess.
                        mPresenter.resetPassword(mNewPass, managerPhone.ForgetToken);
                    }
                }
                break;
            case R.id.btn_validate:
                if (!NetStateUtils.isNetworkConnected(mContext)) {
                    showNetErrorToast();
                } else {
                    String mMobilePhone = mEtMobilePhone.getText().toString();
                    String mVerfiyCode = mEtVerfiyCode.getText().toString();
                    if (StringUtils.isEmpty(mMobilePhone)) {
                        ToastUtils.showNormalToast(mContext, getResources().getString(R.string
                                .mobile_phone_empty));
                    } else if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mMobilePhone)) {
                        ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    } else if (!isRequestVeryCode) {
                        ToastUtils.showNormalToast(mContext, getResources().getString(R.string
                                .server_code_empty));
                    } else if (StringUtils.isEmpty(mVerfiyCode)) {
                        ToastUtils.showNormalToast(mContext, getResources().getString(R.string
                                .verf_code_empty));
                    } else {
                        if (myCountDownTimer != null) {
                            // cancel() does not call onFinish, so it is called here to reset the
                            // resend label and make it clickable again.
                            myCountDownTimer.cancel();
                            myCountDownTimer.onFinish();
                        }
                        // Success of this request arrives as validateSuccess, which moves the
                        // screen to step 2.
                        mPresenter.verfiy(mVerfiyCode, managerPhone.ForgetToken);
                    }
                }
                break;
            // Requesting a code takes two calls: validateMobilePhone first, then
            // validateMobilePhoneSuccess receives the ManagerPhone and asks the presenter for the
            // SMS code.
            case R.id.tv_verfiycode:
                if(!NetStateUtils.isNetworkConnected(mContext)){
                    showNetErrorToast();
                } else {
                    String mbilePhone = mEtMobilePhone.getText().toString();
                    if (StringUtils.isEmpty(mbilePhone)) {
                        ToastUtils.showNormalToast(mContext, getResources().getString(R.string
                                .mobile_phone_empty));
                    } else if (!regularUtils.isMatches(regularUtils.MobilePhoneNum, mbilePhone)) {
                        ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    } else {
                        mPresenter.validateMobilePhone(mbilePhone);
                    }
                }
                break;
            case R.id.tv_reset_password_success:
                // Reached from the success text on step 3 and closes the screen.
                finishActivityWithAnimaion();
                break;
            default:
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
    public void validateCodeSuccess() {
        // Setting the flag here is what later lets btn_validate send the typed code.
        isRequestVeryCode = true;
        showToast("验证码发送成功");
        // Countdown of 60 * 1000 ms with 1000 ms ticks. Each tick makes the resend label
        // unclickable, so no new code can be requested through the label until onFinish.
        if (myCountDownTimer == null) {
            myCountDownTimer = new VeryCodeCountDownTimer(60 * 1000, 1000);
        }
        myCountDownTimer.start();
    }

    @Override
    public void validateSuccess() {
        // Hides the soft keyboard before the step-1 inputs are replaced by the step-2 layout.
        closeKeyboard();
        mCurrentStep = 2;
        initStepView();
    }

    @Override
    public void resetSuccess() {
        closeKeyboard();
        mCurrentStep = 3;
        initStepView();
    }

    @Override
    public void requestFailed(String message) {
        // Shows the presenter's message as given.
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

    @Override
    public void validateMobilePhoneSuccess(ManagerPhone managerPhone) {
        this.managerPhone = managerPhone;
        // A null result is stored but requests no code and shows nothing from here, so the
        // countdown never starts.
        if (this.managerPhone != null) {
            mPresenter.getValidateCode(this.managerPhone);
        }
    }

    /**
     * Each numbered bar up to the current step gets the orange background and white text; later
     * bars keep the white background and follow_text_color. Each divider between two reached steps
     * turns follow_text_bg, and only the current step's layout is visible.
     */
    private void initStepView() {
        switch (mCurrentStep) {
            case 1:
                mTvFirstBar.setBackgroundResource(R.drawable.orange_circular_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.white_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.white_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.white));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));
                mLayoutFirstStep.setVisibility(View.VISIBLE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 2:
                mTvFirstBar.setBackgroundResource(R.drawable.orange_circular_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.orange_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.white_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.white));
                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.VISIBLE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 3:
                mTvFirstBar.setBackgroundResource(R.drawable.orange_circular_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.orange_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.orange_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.white));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.follow_text_bg));

                // Colours the whole success text black, then its last four characters red. The
                // text must be at least four characters long, or the start index (length - 4) is
                // negative. The span is rebuilt from the plain text each time, so running step 3
                // again gives the same result.
                SpannableString successSpan = new SpannableString(mTvResetSuccess.getText().toString());
                successSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .text_black)), 0, successSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                successSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),
                        successSpan.length() - 4, successSpan.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvResetSuccess.setText(successSpan);

                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates mTvVerfiyCode after the activity is
        // destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * Inner class so its callbacks can update the enclosing activity's resend label directly.
     */
    private class VeryCodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public VeryCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerfiyCode.setClickable(false);
            // Integer division drops the fraction, e.g. 59 999 ms left shows as 59 seconds in the
            // label.
            mTvVerfiyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // Runs when the countdown ends naturally, and is also called by hand from the
            // btn_validate branch after cancel(), making the label clickable again in both cases.
            mTvVerfiyCode.setText("重新获取验证码");
            mTvVerfiyCode.setClickable(true);
        }
    }
}
