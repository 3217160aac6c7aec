/*
 * Gson result of a payment-password change, holding a Result code and a Desc message.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 修改支付密码结果：Result >= 0 为成功
 */
public class ChangePayPassResponse {
    @Expose public int Result;
    @Expose public String Desc;
}
