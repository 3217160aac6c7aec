/*
 * Register screen contract: a loading dialog, a success callback for each step (phone check,
 * protocol, code check, registration), and the failure, no-network and password-format errors.
 */
package com.example.ecrbtb.mvp.login.view;

import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;

public interface IRegisterView {
    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    void validateMobilePhoneSuccess(String result);

    void getRegisterProtocolSuccess(RegisterProtocol registerProtocol);

    void validateCodeSuccess();

    void registerSuccess(String mobilePhone, String password);

    void requestFailed(String message);

    void showNetErrorToast();

    void showPasswordFormatError();
}
