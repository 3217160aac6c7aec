package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

/**
 * @Description: 设置供应商提交接口回调
 */
public interface ISupplierSettingView {

    void showSweetDialog();

    /**
     * On success the saved logo URL (empty when none was uploaded), address and intro are passed
     * in as they are.
     */
    void showCommitSuccess(String imageUrl, String address, String intro);

    void showCommitError(String error);

    Context getSupplierSettingContext();

    void showNetError();
}
