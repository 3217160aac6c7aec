/*
 * Gson bean with no table mapping. LoginActivity lists Name in its chooser and hands the chosen
 * User to UserBiz.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 一个登录名对应多个企业账户时的可选账户：名称、接口域名、页面域名与登录令牌
 */
public class User {
    @Expose public String Name;
    @Expose public String Domain;
    @Expose public String H5Domain;
    @Expose public String Token;
}
