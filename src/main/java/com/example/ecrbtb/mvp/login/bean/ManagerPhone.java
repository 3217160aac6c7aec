/*
 * Gson bean with no table mapping, unlike most of the other login beans here.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 找回密码时按手机号查到的登录人
 */
public class ManagerPhone {
    @Expose public String Mobile;
    @Expose public String ForgetToken;
}
