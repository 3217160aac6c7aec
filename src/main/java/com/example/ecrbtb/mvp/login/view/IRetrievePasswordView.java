/*
 * Callbacks a password-retrieval screen implements to show loading state, each step's success, and
 * failures.
 */
package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.ManagerPhone;

public interface IRetrievePasswordView {
    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    /**
     * Carries a ManagerPhone once the mobile phone check succeeds.
     */
    void validateMobilePhoneSuccess(ManagerPhone managerPhone);

    void validateCodeSuccess();

    void validateSuccess();

    void resetSuccess();

    void requestFailed(String message);

    void showNetErrorToast();

    void showPasswordFormatError();
}
