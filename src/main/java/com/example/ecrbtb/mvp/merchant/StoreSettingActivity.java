/*
 * Edits the current store's logo, name, phone, province, city, area and address. initView loads
 * the local Store for the saved store id, or a new Store carrying only that id, and fills the
 * fields from it. Saving checks the name and the network, uploads a newly picked logo first when
 * there is one, then commits the settings. On success the same Store object is updated and written
 * back through UserBiz.updateStore before the screen closes. Every request result goes through
 * showResult, which switches to the main thread.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店账户设置：Logo（先上传图片）、名称、电话、省市区与地址，保存后更新本地门店
 */
public class StoreSettingActivity extends PermissionsActivity {

    /**
     * Separate request codes keep the image-picker result apart from the permission request.
     */
    private static final int REQUEST_CODE_LOGO = 101;
    private static final int REQUEST_CODE_PERMISSION = 102;

    private ImageView mIvLogo;
    private EditText mEtName, mEtTel, mEtProvince, mEtCity, mEtArea, mEtAddress;

    private UserBiz mUserBiz;
    private Store mStore;
    /**
     * Local path of the picked logo. It stays null until an image is chosen, and a null path makes
     * save skip the upload.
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
        mEtName = (EditText) findViewById(R.id.et_setting_name);
        mEtTel = (EditText) findViewById(R.id.et_setting_tel);
        mEtProvince = (EditText) findViewById(R.id.et_setting_province);
        mEtCity = (EditText) findViewById(R.id.et_setting_city);
        mEtArea = (EditText) findViewById(R.id.et_setting_area);
        mEtAddress = (EditText) findViewById(R.id.et_setting_address);

        mUserBiz = UserBiz.getInstance(mContext);
        mStore = mUserBiz.getStoreById(mUserBiz.getStoreId());
        // With no cached store, a blank Store keyed by the current id lets the success path still
        // update and save it.
        if (mStore == null) {
            mStore = new Store();
            mStore.Id = mUserBiz.getStoreId();
        }
        // The image view is loaded only when a logo URL exists; otherwise the layout default
        // stays.
        if (!TextUtils.isEmpty(mStore.Logo)) {
            CommonUtils.setDraweeViewImage(mIvLogo, mStore.Logo);
        }
        mEtName.setText(mStore.Name);
        mEtTel.setText(mStore.Tel);
        mEtProvince.setText(mStore.Province);
        mEtCity.setText(mStore.City);
        mEtArea.setText(mStore.Area);
        mEtAddress.setText(mStore.Address);

        findViewById(R.id.layout_setting_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLogo();
            }
        });
        findViewById(R.id.btn_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void pickLogo() {
        // Both camera and storage read access are requested because the picker offers the camera
        // as well as the gallery. If either is denied, nothing happens.
        checkPermissions(REQUEST_CODE_PERMISSION, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResults) {
                ImageSelector.open(StoreSettingActivity.this, new ImageConfig.Builder(new GlideLoader())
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
        // Only a successful result for the logo request code is used. Cancelling keeps the earlier
        // choice in mLogoPath.
        if (requestCode == REQUEST_CODE_LOGO && resultCode == RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                // The picker is in single-select mode, so only the first path matters. It is
                // previewed locally and uploaded only when the user saves.
                mLogoPath = paths.get(0);
                new GlideLoader().displayImage(mContext, mLogoPath, mIvLogo);
            }
        }
    }

    private void save() {
        // The name is the only required field; the others may be empty.
        if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            showToast("请输入店铺名称");
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            showToast(getString(R.string.notnet_error));
            return;
        }
        closeKeyboard();
        showSweetAlertDialog("正在保存...");
        // With no new logo, the commit sends an empty logo, which the success path treats as
        // keeping the current one.
        if (TextUtils.isEmpty(mLogoPath)) {
            commit("");
            return;
        }
        List<String> images = new ArrayList<>();
        images.add(mLogoPath);
        // The upload result is split on commas and its first item becomes the logo URL, e.g.
        // "a.jpg,b.jpg" gives "a.jpg". An empty result commits an empty logo, so the local logo is
        // kept.
        mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                // 上传结果以逗号分隔，只传了一张，取第一个
                commit(TextUtils.isEmpty(data) ? "" : data.split(",")[0]);
            }

            @Override
            public void onError(String error) {
                // An upload failure skips commit entirely and keeps the screen open.
                showResult("图片上传失败", false);
            }
        });
    }

    private void commit(final String logo) {
        // Fields are read when commit runs, which comes after the upload when there is one.
        final String name = mEtName.getText().toString().trim();
        final String tel = mEtTel.getText().toString().trim();
        final String province = mEtProvince.getText().toString().trim();
        final String city = mEtCity.getText().toString().trim();
        final String area = mEtArea.getText().toString().trim();
        final String address = mEtAddress.getText().toString().trim();
        // Two empty strings are passed between area and address, because this screen has no fields
        // for them.
        mUserBiz.commitStoreSetting(logo, name, tel, province, city, area, "", "", address, new MyResponseListener<String>() {
            @Override
            public void onResponse(String message) {
                // The local logo is overwritten only when a new URL was committed.
                if (!TextUtils.isEmpty(logo)) {
                    mStore.Logo = logo;
                }
                mStore.Name = name;
                mStore.Tel = tel;
                mStore.Province = province;
                mStore.City = city;
                mStore.Area = area;
                mStore.Address = address;
                // The edited values are saved locally before the screen closes.
                mUserBiz.updateStore(mStore);
                showResult(message, true);
            }

            @Override
            public void onError(String error) {
                showResult(error, false);
            }
        });
    }

    /** 请求回调不在主线程，切回主线程提示 */
    private void showResult(final String message, final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissSweetAlertDialog();
                showToast(message);
                // Only success closes the screen; a failure leaves the form as it is.
                if (success) {
                    finishActivityWithAnimaion();
                }
            }
        });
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
        return R.layout.activity_store_setting;
    }

    @Override
    protected int getRootView() {
        return 0;
    }
}
