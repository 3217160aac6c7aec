/*
 * Gson payload pairing the Store with its Manager from this login.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 代客户登录结果
 */
public class StoreLoginResponse {
    @Expose public Store store;
    @Expose public Manager manager;
}
