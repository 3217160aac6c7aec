package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

/**
 * @Description: 设置供应商提交接口回调
 */
public interface ISupplierSettingView {

    void showSweetDialog();

    /**
     * On success the dialog title, body and confirm-button text are passed in as they are.
     */
    void showCommitSuccess(String title, String content, String confirmButton);

    void showCommitError(String error);

    Context getSupplierSettingContext();

    void showNetError();
}
