/*
 * Settings screen that shows the push state, cache size and app version, and routes row taps to
 * account, password, about, cache clearing, update checks and logout. Constants.IS_SUPPLIER_LOGIN
 * picks which account and password screens open, and it hides the pay-password row. Update results
 * arrive two ways: from the Pgyer listener registered on tap, and as an UpdateSuccessEvent
 * delivered through EventBus to onReceiveMessage. Both paths end in a two-button MaterialDialog
 * that starts UpdateService. Every dialog is kept in the single dialog field, which onDestroy
 * dismisses along with the loading dialog and any Pgyer registration.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdateSuccessEvent;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.UpdateResponse;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.cb_message_push)
    CheckBox mCbMessagePush;

    @InjectView(R.id.tv_cache_size)
    TextView mTvCacheSize;

    @InjectView(R.id.tv_app_version)
    TextView mTvAppVersion;

    @InjectView(R.id.layout_paypass)
    LinearLayout mLayoutPayPass;

    @InjectView(R.id.btn_exit_login)
    Button mBtnExitLogin;

    /**
     * Set by initPresenter; the delayed logout step calls exitLogin on it.
     */
    private MerchantPresenter mPresenter;

    /**
     * Holds whichever MaterialDialog was created last, whether for an update or for logout. Each
     * button listener dismisses through this field, and a new dialog replaces the reference to the
     * previous one.
     */
    private MaterialDialog dialog;

    /**
     * Stays true once the first update tap registers; onDestroy reads it to decide whether to
     * unregister.
     */
    private boolean isRegisterPgy = false;//是否已注册蒲公英更新

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.sys_setting));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The checkbox mirrors JPush's own stopped state. It is set before the listener below is
        // attached, so this initial setChecked triggers no toggle.
        mCbMessagePush.setChecked(!JPushInterface.isPushStopped(mContext));
        mTvCacheSize.setText(CacheDataCleanManager.getTotalCacheSize(mContext));
        // The "V" version label is later overwritten with update status text by both update paths.
        mTvAppVersion.setText("V" + CommonUtils.getAppVersionName(mContext));
        mCbMessagePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Push is resumed only when the box is checked and JPush reports it stopped.
                // Otherwise push is stopped whenever JPush reports it running, whatever isChecked
                // is.
                if (isChecked && JPushInterface.isPushStopped(mContext)) {
                    JPushInterface.resumePush(mContext);
                    showToast("您已打开消息推送功能");
                } else if (!JPushInterface.isPushStopped(mContext)) {
                    JPushInterface.stopPush(mContext);
                    showToast("您已关闭消息推送功能");
                }
            }
        });
        //如果是供应商登录，不显示支付密码设置
        mLayoutPayPass.setVisibility(Constants.IS_SUPPLIER_LOGIN
                ? View.GONE
                : View.VISIBLE);

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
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
        // Also keeps the presenter in mPresenter so the logout flow can reach it.
        return mPresenter = new MerchantPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    /**
     * Dispatches taps by view id; ids not listed do nothing. The supplier flag chooses between the
     * supplier and store screens.
     */
    public void settingOnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account_setting://账户设置
                if (Constants.IS_SUPPLIER_LOGIN) {
                    startActivityWithAnimation(new Intent(mContext, SupplierSettingActivity.class));
                } else {
                    startActivityWithAnimation(new Intent(mContext, StoreSettingActivity.class));
                }
                break;
            case R.id.layout_change_pass://修改密码
                if (Constants.IS_SUPPLIER_LOGIN) {
                    startActivityWithAnimation(new Intent(mContext, SupplierChangePassActivity.class));
                } else {
                    startActivityWithAnimation(new Intent(mContext, StoreChangePassActivity.class));
                }
                break;
            case R.id.layout_change_paypass://修改支付密码
                // initView already hides this row for suppliers; this check also blocks the screen
                // if the tap still arrives.
                if (!Constants.IS_SUPPLIER_LOGIN) {//商户端才有支付密码
                    startActivityWithAnimation(new Intent(mContext, ChangePayPassActivity.class));
                }
                break;
            case R.id.layout_about_app://关于应用
                startActivityWithAnimation(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.layout_clear_cache://清除缓存
                CacheDataCleanManager.clearAllCache(mContext);
                // The label is set to a fixed cleared text rather than recomputing the cache size.
                mTvCacheSize.setText("已清理");
                break;
            case R.id.layout_update_app://更新应用
                //蒲公英更新
                showSweetAlertDialog("检查更新中");
                // The loading dialog shown just before is dismissed by whichever callback answers.
                // Each tap registers a new listener.
                PgyUpdateManager.register(this,
                        new UpdateManagerListener() {

                            @Override
                            public void onNoUpdateAvailable() {
                                dismissSweetAlertDialog();
                                mTvAppVersion.setText("已是最新版本");
                                showToast("当前已经是最新版本了");
                            }

                            @Override
                            public void onUpdateAvailable(final String result) {

                                // 将新版本信息封装到AppBean中
                                final AppBean appBean = getAppBeanFromString(result);
                                // The raw result string is kept for UpdateService as well as
                                // parsed into appBean.
                                dismissSweetAlertDialog();
                                mTvAppVersion.setText("发现新版本V" + appBean.getVersionName());
                                dialog = new MaterialDialog(mContext);
                                // A release note longer than 60 characters is cut to its first 60
                                // plus "...", so a 75-character note shows as 63 characters. An
                                // empty or null note adds nothing.
                                dialog.btnNum(2)
                                        .title("版本更新")
                                        .content("发现新版本V" + appBean.getVersionName() + "，你要更新到最新版本吗?" +
                                                (TextUtils.isEmpty(appBean.getReleaseNote())
                                                        ? ""
                                                        : "\n更新内容：" + (appBean.getReleaseNote().length() > 60
                                                        ? appBean.getReleaseNote().substring(0, 60) + "..."
                                                        : appBean.getReleaseNote())))
                                        .btnText("暂不更新", "立即更新")
                                        .showAnim(new ZoomInEnter())
                                        .dismissAnim(new ZoomInExit());

                                dialog.setOnBtnClickL(
                                        new OnBtnClickL() {

                                            @Override
                                            public void onBtnClick() {
                                                dialog.dismiss();
                                            }
                                        },
                                        new OnBtnClickL() {

                                            @Override
                                            public void onBtnClick() {
                                                dialog.dismiss();
                                                // Passes both the download URL and the raw result
                                                // string, whereas showUpdateDialog passes only the
                                                // URL.
                                                UpdateService.startDownloadUpdateService(mContext, appBean.getDownloadURL(), result);
                                            }
                                        });
                                dialog.show();

                            }
                        });
                // Set as soon as register returns, so the flag is true even before a callback
                // arrives.
                isRegisterPgy = true;//用来标识蒲公英是否注册，在onDestroy中释放
                break;
            case R.id.btn_exit_login://退出登录
                showExitLoginDialog();
                break;
        }
    }

    /**
     * 弹出退出登录dialog
     */
    public void showExitLoginDialog() {
        // Reuses the dialog field, replacing any earlier update dialog reference.
        dialog = new MaterialDialog(mContext);
        dialog.btnNum(2)
                .content("你确定要退出登录吗?")
                .btnText("取消", "确定")
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomInExit());

        dialog.setOnBtnClickL(
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The logout work runs 500 ms after the dismiss call, on a Handler created
                        // here on the main thread, so it executes on the main looper.
                        new Handler().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        mPresenter.exitLogin();
                                        // Sent after exitLogin so other EventBus subscribers learn
                                        // of the logout.
                                        EventBus.getDefault().post(new LoginStatusEvent(false));
                                        if (!Constants.IS_CUSTOMIZED) {//独立部署，退出登录时，返回到登录界面
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            // NEW_TASK together with CLEAR_TASK empties the
                                            // existing task, so Back cannot return to this screen
                                            // or to earlier ones.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivityWithAnimation(intent);
                                            finishActivityWithAnimaion();
                                        } else {//定制部署，退出登录时，返回到首页
                                            // Same task clearing as above, but the new root is
                                            // MainActivity, chosen by Constants.IS_CUSTOMIZED.
                                            Intent intent = new Intent(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivityWithAnimation(intent);
                                            finishActivityWithAnimaion();
                                        }
                                    }
                                }, 500);
                    }
                });
        dialog.show();
    }

    /**
     * 显示更新dialog
     *
     * @param updateResponse
     */
    private void showUpdateDialog(final UpdateResponse updateResponse) {
        // Same layout and 60-character truncation as the Pgyer dialog, but fed from the server's
        // UpdateResponse version, content and url.
        dialog = new MaterialDialog(mContext);
        dialog.btnNum(2)
                .title("版本更新")
                .content("发现新版本V" + updateResponse.version + "，你要更新到最新版本吗?" +
                        (TextUtils.isEmpty(updateResponse.content)
                                ? ""
                                : "\n更新内容：" + (updateResponse.content.length() > 60
                                ? updateResponse.content.substring(0, 60) + "..."
                                : updateResponse.content)))
                .btnText("暂不更新", "立即更新")
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomInExit());

        dialog.setOnBtnClickL(
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        UpdateService.startDownloadUpdateService(mContext, updateResponse.url);
                    }
                });
        dialog.show();
    }

    /**
     * Runs on the main thread, so views are updated directly. Priority 1 puts it ahead of
     * lower-priority subscribers to the same event in the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateSuccessEvent event) {
        dismissSweetAlertDialog();
        // A failed event and a missing response both show the failure toast. Only a positive
        // versionComparison, meaning the server version is newer, opens the dialog; any other
        // result counts as already up to date.
        if (event.isSuccess && event.updateResponse != null) {
            if (CommonUtils.versionComparison(event.updateResponse.version, CommonUtils.getAppVersionName(mContext)) > 0) {//服务器版本号高于当前版本号
                mTvAppVersion.setText("发现新版本V" + event.updateResponse.version);
                showUpdateDialog(event.updateResponse);
            } else {
                mTvAppVersion.setText("已是最新版本");
                showToast("当前已经是最新版本了");
            }
        } else {
            showToast("获取服务器版本号失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog and any showing MaterialDialog so none outlives the
        // activity window. The Pgyer listener is unregistered only if an update check was started.
        dismissSweetAlertDialog();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (isRegisterPgy)
            PgyUpdateManager.unregister();//释放蒲公英更新
    }
}
