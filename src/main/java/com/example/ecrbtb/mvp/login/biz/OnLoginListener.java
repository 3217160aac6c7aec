package com.example.ecrbtb.mvp.login.biz;

import com.example.ecrbtb.mvp.login.bean.User;

import java.util.List;

/**
 * Answer of UserBiz.requetLogin / requetUserLogin (called off the main thread).
 */
public interface OnLoginListener {
    /** Logged in; the token is stored. */
    void loginSuccess(String token);

    /** The login name belongs to several accounts: one is to be chosen (requetUserLogin). */
    void loginSuccess(List<User> users);

    void loginFailed(String error);
}
