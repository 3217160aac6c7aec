/*
 * Edits the current supplier's logo, address and introduction, with the name shown read-only.
 * Saving is handed to SupplierSettingPresenter, which calls back through the ISupplierSettingView
 * methods here. On success the supplier is updated locally, an UpdateSupplierEvent is posted on
 * the default EventBus, and the screen closes. initPresenter must have run before initView,
 * because initView reads the supplier from mPresenter.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.presenter.SupplierSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.nordenia.tint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 供应商账户设置：Logo、地址与介绍，保存后更新本地供应商并发出 UpdateSupplierEvent
 */
public class SupplierSettingActivity extends PermissionsActivity implements ISupplierSettingView {

    /**
     * These only need to differ from each other within this activity.
     */
    private static final int REQUEST_CODE_LOGO = 101;
    private static final int REQUEST_CODE_PERMISSION = 102;

    private ImageView mIvLogo;
    private EditText mEtAddress;
    private EditText mEtIntro;

    private SupplierSettingPresenter mPresenter;
    /**
     * Null until a logo is picked, then the latest picked path. It is not cleared after a failed
     * save.
     */
    private String mLogoPath;

    @Override
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("账户设置");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mIvLogo = (ImageView) findViewById(R.id.iv_setting_logo);
        mEtAddress = (EditText) findViewById(R.id.et_setting_address);
        mEtIntro = (EditText) findViewById(R.id.et_setting_intro);

        // A null supplier leaves the fields empty and the name unset.
        Supplier supplier = mPresenter.getSupplier();
        if (supplier != null) {
            if (!TextUtils.isEmpty(supplier.Logo)) {
                CommonUtils.setDraweeViewImage(mIvLogo, supplier.Logo);
            }
            ((TextView) findViewById(R.id.tv_setting_name)).setText(supplier.Name);
            mEtAddress.setText(supplier.Address);
            mEtIntro.setText(supplier.Intro);
        }

        findViewById(R.id.layout_setting_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLogo();
            }
        });
        findViewById(R.id.btn_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                // No input is checked here. The presenter gets the trimmed values and mLogoPath,
                // which is null when no new logo was picked.
                mPresenter.commitSupplierSetting(mLogoPath, mEtAddress.getText().toString().trim(),
                        mEtIntro.getText().toString().trim());
            }
        });
    }

    private void pickLogo() {
        // Camera and storage read access are requested before the single-image picker opens. If
        // they are denied, nothing happens.
        checkPermissions(REQUEST_CODE_PERMISSION, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResults) {
                ImageSelector.open(SupplierSettingActivity.this, new ImageConfig.Builder(new GlideLoader())
                        .singleSelect()
                        .showCamera()
                        .requestCode(REQUEST_CODE_LOGO)
                        .build());
            }

            @Override
            public void onFailure() {
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the logo request is used. The first path becomes mLogoPath
        // and is previewed at once.
        if (requestCode == REQUEST_CODE_LOGO && resultCode == RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                mLogoPath = paths.get(0);
                new GlideLoader().displayImage(mContext, mLogoPath, mIvLogo);
            }
        }
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在保存...");
    }

    /**
     * imageUrl 为空表示没有换 Logo
     */
    @Override
    public void showCommitSuccess(String imageUrl, String address, String intro) {
        dismissSweetAlertDialog();
        // Uses the cached supplier or, when none is cached, a new one carrying the presenter's
        // supplier id.
        Supplier supplier = mPresenter.getSupplier();
        if (supplier == null) {
            supplier = new Supplier();
            supplier.Id = mPresenter.getSupplierId();
        }
        // An empty imageUrl keeps the current logo, while address and intro are always replaced,
        // even by empty text.
        if (!TextUtils.isEmpty(imageUrl)) {
            supplier.Logo = imageUrl;
        }
        supplier.Address = address;
        supplier.Intro = intro;
        // The local copy is updated first, then the same object is posted to EventBus subscribers.
        mPresenter.updateSupplier(supplier);
        EventBus.getDefault().post(new UpdateSupplierEvent(supplier));
        showToast("保存成功");
        // The screen closes only on this success path.
        finishActivityWithAnimaion();
    }

    @Override
    public void showCommitError(String error) {
        // An error leaves the form open for another try.
        dismissSweetAlertDialog();
        showToast(error);
    }

    @Override
    public Context getSupplierSettingContext() {
        // Gives the presenter a Context for its work.
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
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
        // Kept in mPresenter as well as returned, so this class can call it directly.
        mPresenter = new SupplierSettingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }
}
