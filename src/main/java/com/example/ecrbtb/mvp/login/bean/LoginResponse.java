/*
 * The caller's TypeToken fixes T, so Gson builds role as the class the caller names.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 登录结果：角色(Store 或 Supplier)、登录人与页面域名
 */
public class LoginResponse<T> {
    @Expose public T role;
    @Expose public Manager manager;
    @Expose public String url;
}
