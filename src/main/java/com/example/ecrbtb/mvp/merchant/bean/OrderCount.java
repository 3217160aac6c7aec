/*
 * Holds order tallies by status and by wholesale or resale channel as plain int fields. Each field
 * is marked @Expose so that a Gson instance set to require that annotation still maps it. A key
 * missing from the JSON leaves its field at 0.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

public class OrderCount {

    @Expose public int PayedCount;        //已支付
    @Expose public int NotPayCount;       //未支付
    @Expose public int NotPayCount1;
    @Expose public int NotPayCount2;
    @Expose public int PayCount;
    @Expose public int CancelCount;      //已取消
    @Expose public int FailCount;        //交易失败
    @Expose public int WaitAuditCount;   //审核
    @Expose public int AuditCount;
    @Expose public int PrintCount;
    @Expose public int SendCount;
    @Expose public int WaitCount;
    @Expose public int ReceiptCount;     //待收货
    @Expose public int SubmitCount;
    @Expose public int EndCount;
    @Expose public int AllCount;
    @Expose public int NotEndCount;       //未完成
    @Expose public int FishCount;
    @Expose public int SuccessCount;      //成功
    @Expose public int RefundCount;       //待退款
    @Expose public int OrderWholesaleCount;     //批发
    @Expose public int OrderResaleCount;      //零售
    /**
     * The purchase fragment reads only this field from an OrderCount, using it as the Count of its
     * 我的退换货 entry. A value of 0 or less leaves that Count unset.
     */
    @Expose public int RetreatWholesaleCount;    //退货
    @Expose public int RetreatResaleCount;

    @Expose public int AllOrderCount;
}
