/*
 * Receives the outcome of an order payment check: result JSON or failure text.
 */
package com.example.ecrbtb.mvp.merchant.listener;

/**
 * 订单支付结果查询回调
 */
public interface OnOrderPayListener {

    void onSuccess(String json);

    void onFailed(String message);
}
