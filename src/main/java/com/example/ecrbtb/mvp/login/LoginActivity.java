/*
 * Login screen. The user picks store or supplier in the radio group and enters account and
 * password; UserBiz then performs the login with this activity as its OnLoginListener. Each
 * callback is replayed on the main thread and closes the progress dialog. It then opens the role's
 * home screen, shows a chooser when the name matches several accounts, or shows the error.
 * Choosing from that chooser calls UserBiz again, which ends in the same callbacks. Register and
 * forgot-password open their own screens, and a RegisterSuccessEvent from EventBus pre-fills the
 * form.
 */
package com.example.ecrbtb.mvp.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.RegisterSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.utils.NetStateUtils;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录：门店（login flag 1）或供应商（2）；一个账号对应多个企业时先选择企业
 */
public class LoginActivity extends BaseActivity implements OnLoginListener {

    @InjectView(R.id.rg_login_flag)
    RadioGroup mRgLoginFlag;
    @InjectView(R.id.et_user_name)
    EditText mEtUserName;
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    @InjectView(R.id.btn_login)
    Button mBtnLogin;

    private UserBiz mUserBiz;
    /**
     * Changes only through the radio group listener set in initView.
     */
    private int mLoginFlag = 1;// 1门店；2供应商

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used. This hook only obtains the shared UserBiz, and null is returned to
        // BaseActivity.
        mUserBiz = UserBiz.getInstance(mContext);
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mRgLoginFlag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the supplier button maps to store, including -1 when
                // the check is cleared.
                mLoginFlag = checkedId == R.id.rb_supplier ? 2 : 1;
            }
        });
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done or Go action, or a hardware Enter key, submits the form by
                // clicking the login button, so the same checks in login() apply.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends both ACTION_DOWN and ACTION_UP. Acting only on the
                    // down event, or on an IME action that carries no event, keeps one key press
                    // from logging in twice. True is still returned for the up event so the key
                    // counts as handled.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        mBtnLogin.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_forget_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                Intent intent = new Intent(mContext, RegisterActivity.class);
                // RegisterActivity receives the role currently selected here as the extra
                // login_flag.
                intent.putExtra("login_flag", mLoginFlag);
                startActivityWithAnimation(intent);
                break;
            case R.id.tv_forget_password:
                startActivityWithAnimation(new Intent(mContext, RetrievePasswordActivity.class));
                break;
        }
    }

    private void login() {
        // Only the account is trimmed. The password is sent exactly as typed, spaces included.
        String userName = mEtUserName.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // Checks run in order and stop at the first failure, so only one toast shows: empty
        // account first, then empty password, then no network.
        if (StringUtils.isEmpty(userName)) {
            showToast("请输入账号");
        } else if (StringUtils.isEmpty(password)) {
            showToast(getString(R.string.password_empty));
        } else if (!NetStateUtils.isNetworkConnected(mContext)) {
            showToast(getString(R.string.notnet_error));
        } else {
            // The keyboard is closed and the progress dialog shown before the request. Every
            // OnLoginListener callback below dismisses that dialog.
            closeKeyboard();
            showSweetAlertDialog("登录中……");
            mUserBiz.requetLogin(mLoginFlag, userName, password, this);
        }
    }

    /**
     * 多个企业账户时选择其中一个登录
     */
    private void showUserDialog(final List<User> users) {
        // Names are listed in the same order as users, so the tapped index which picks the
        // matching User.
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).Name;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("请选择登录账户")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSweetAlertDialog("登录中……");
                        // Logs in with the chosen account. The result returns through the same
                        // loginSuccess or loginFailed callbacks.
                        mUserBiz.requetUserLogin(users.get(which), LoginActivity.this);
                    }
                })
                .show();
    }

    @Override
    public void loginSuccess(String token) {
        // Callbacks are posted to the main thread before they touch dialogs or views.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissSweetAlertDialog();
                showToast("登录成功");
                EventBus.getDefault().post(new LoginStatusEvent(true));
                // The home screen is chosen from the global Constants.IS_SUPPLIER_LOGIN rather
                // than from mLoginFlag. LoginStatusEvent(true) is posted on the default EventBus
                // just before this.
                Intent intent = new Intent(mContext, Constants.IS_SUPPLIER_LOGIN ? SupplierMainActivity.class : MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a home activity already in the task and closes
                // the activities above it, instead of stacking a second copy. This login screen is
                // then finished as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityWithAnimation(intent);
                finishActivityWithAnimaion();
            }
        });
    }

    @Override
    public void loginSuccess(final List<User> users) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissSweetAlertDialog();
                // A null or empty list counts as a failed login, since there is nothing to choose.
                if (users == null || users.isEmpty()) {
                    showToast("登录失败");
                } else {
                    showUserDialog(users);
                }
            }
        });
    }

    @Override
    public void loginFailed(final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissSweetAlertDialog();
                showToast(error);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Posts the Runnable to the main looper through RxAndroid, so it runs later even when
        // called from the main thread.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * 注册成功后填入注册的手机号码与密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RegisterSuccessEvent event) {
        // Fills both fields but does not log in; the user still has to tap login.
        mEtUserName.setText(event.mobilePhone);
        mEtPassword.setText(event.password);
    }
}
