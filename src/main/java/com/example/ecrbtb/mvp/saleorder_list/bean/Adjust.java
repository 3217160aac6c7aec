/*
 * Data holder for one price adjustment, listed in OrderDetail.Adjust.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单改价记录
 */
public class Adjust {
    public double OriginalAmount;
    public double AdjustAmount;
    public String Cause;
}
