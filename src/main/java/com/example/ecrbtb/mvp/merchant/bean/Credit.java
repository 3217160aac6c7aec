/*
 * Gson-mapped credit account holding only its Id.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 授信账户，Id 为 0 表示没有授信
 */
public class Credit {
    @Expose public int Id;
}
