/*
 * Gson result of a password or profile change, with a message and an optional new Token.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 修改密码/资料结果：Result >= 0 为成功，可带新 Token
 */
public class ChangePassResponse {
    @Expose public int Result;
    @Expose public String Msg;
    @Expose public String Token;
}
