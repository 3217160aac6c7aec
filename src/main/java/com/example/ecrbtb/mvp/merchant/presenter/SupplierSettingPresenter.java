/*
 * Reads and updates the logged-in supplier through UserBiz and submits the supplier settings form.
 * When a logo path is given, commitSupplierSetting chains two requests: it uploads the image, then
 * commits the settings with the first returned URL. Without a logo it commits straight away with
 * an empty URL. Online, every outcome is posted to the main thread and reported as success with
 * the saved values or as an error. Offline, it shows a network error and sends nothing.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplierSettingPresenter implements BasePresenter {

    private UserBiz mUserBiz;
    private ISupplierSettingView storeSettingView;

    public SupplierSettingPresenter(ISupplierSettingView storeSettingView) {
        this.storeSettingView = storeSettingView;
        mUserBiz = UserBiz.getInstance(storeSettingView.getSupplierSettingContext());
    }

    public int getSupplierId() {
        return mUserBiz.getSupplierId();
    }

    public String getToken() {
        return mUserBiz.getToken();
    }

    public Supplier getSupplier() {
        // Looks up the supplier record by the id of the current supplier login.
        return mUserBiz.getSupplierById(mUserBiz.getSupplierId());
    }

    public void updateSupplier(Supplier supplier){
        mUserBiz.updateSupplier(supplier);
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    public void commitSupplierSetting(String logoPath, final String addres, final String intro){
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog is shown before any request. Each online path below ends in
            // showCommitSuccess or showCommitError.
            storeSettingView.showSweetDialog();
            // A null or empty logo path skips the upload branch.
            if(!TextUtils.isEmpty(logoPath)) {
                List<String> images = new ArrayList<>();
                images.add(logoPath);
                mUserBiz.requestUploadImages(images, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // The upload reply is comma-separated and only the first URL is kept. For
                        // example, "a.png,b.png" gives "a.png", and an empty reply commits an
                        // empty logo URL.
                        final String imageUrl = TextUtils.isEmpty(data) ? "" : data.split(",")[0];
                        // The commit is nested inside the upload's success callback, so it runs
                        // only after the uploaded image URL is known.
                        mUserBiz.commitSupplierSetting(imageUrl, addres, intro, new MyResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reports the values that were sent, including the
                                        // uploaded URL, so the view can show them without
                                        // reloading.
                                        storeSettingView.showCommitSuccess(imageUrl, addres, intro);
                                    }
                                });
                            }

                            @Override
                            public void onError(final String error) {
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeSettingView.showCommitError(error);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Any upload failure is shown as this fixed message, and the
                                // server's error text is not shown. The settings are not
                                // committed.
                                storeSettingView.showCommitError("图片上传失败");
                            }
                        });
                    }
                });
            }else{
                // An empty logo URL is sent when there is no new image.
                mUserBiz.commitSupplierSetting("", addres, intro, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                storeSettingView.showCommitSuccess("", addres, intro);
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                storeSettingView.showCommitError(error);
                            }
                        });
                    }
                });
            }
        } else {
            // When offline, no dialog is shown and no request is made.
            storeSettingView.showNetError();
        }
    }
}
