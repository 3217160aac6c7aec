/*
 * Shared change-password screen with four fields, a commit button, and a submit path that
 * validates input, checks the network, shows a progress dialog and calls commitPass. Subclasses
 * override getTitleText, needLoginPass and commitPass, and may relabel hints after initView,
 * because submit reads those hints into its prompts. By default the store login password is
 * changed through UserBiz.commitStoreChangePass and the login-password field is hidden.
 */
package com.example.ecrbtb.mvp.merchant;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.nordenia.tint.SystemBarTintManager;

/**
 * 修改门店登录密码；供应商密码与支付密码页面继承它，只换标题与提交方法
 */
public class StoreChangePassActivity extends BaseActivity {

    /**
     * Protected so subclasses can relabel them after super.initView. They stay null until initView
     * runs.
     */
    protected EditText mEtLoginPass;
    protected EditText mEtOldPass;
    protected EditText mEtNewPass;
    protected EditText mEtConfirmPass;

    protected String getTitleText() {
        return "修改密码";
    }

    /** 支付密码页面需要先输入登录密码 */
    protected boolean needLoginPass() {
        return false;
    }

    /**
     * The default ignores loginPass. submit wraps both listener callbacks in runOnUiThread.
     */
    protected void commitPass(String loginPass, String oldPass, String newPass, MyResponseListener<String> listener) {
        UserBiz.getInstance(mContext).commitStoreChangePass(oldPass, newPass, listener);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mEtLoginPass = (EditText) findViewById(R.id.et_login_pass);
        mEtOldPass = (EditText) findViewById(R.id.et_old_pass);
        mEtNewPass = (EditText) findViewById(R.id.et_new_pass);
        mEtConfirmPass = (EditText) findViewById(R.id.et_confirm_pass);
        // The field is hidden, not removed, so submit still reads it, but its value is checked
        // only when needLoginPass is true.
        mEtLoginPass.setVisibility(needLoginPass() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_commit_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Every field is trimmed, so input made only of spaces counts as empty.
        String loginPass = mEtLoginPass.getText().toString().trim();
        String oldPass = mEtOldPass.getText().toString().trim();
        String newPass = mEtNewPass.getText().toString().trim();
        // Checks run in order, and the first failure shows one toast and stops. For example, an
        // empty old password together with a mismatched confirmation shows only the old-password
        // prompt.
        if (needLoginPass() && TextUtils.isEmpty(loginPass)) {
            showToast("请输入登录密码");
        } else if (TextUtils.isEmpty(oldPass)) {
            // The prompt reuses the field's hint, so a subclass that changes the hints gets
            // matching prompts.
            showToast("请输入" + mEtOldPass.getHint());
        } else if (TextUtils.isEmpty(newPass)) {
            showToast("请输入" + mEtNewPass.getHint());
        } else if (!newPass.equals(mEtConfirmPass.getText().toString().trim())) {
            showToast("两次输入的新密码不一致");
        } else if (!MyApplication.getInstance().isNetWork()) {
            showToast(getString(R.string.notnet_error));
        } else {
            closeKeyboard();
            showSweetAlertDialog("正在提交...");
            commitPass(loginPass, oldPass, newPass, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String message) {
                    // UI work is posted to the main thread because the listener's callbacks may
                    // arrive on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissSweetAlertDialog();
                            showToast(message);
                            finishActivityWithAnimaion();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error only dismisses the dialog and shows a toast, so the form
                            // stays filled for another try.
                            dismissSweetAlertDialog();
                            showToast(error);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected int getRootView() {
        return 0;
    }
}
