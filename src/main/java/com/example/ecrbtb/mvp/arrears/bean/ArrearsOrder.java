/*
 * One arrears order row. IsChecked, unlike the @Expose fields, only holds this screen's selection.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import com.google.gson.annotations.Expose;

/**
 * 欠款订单
 */
public class ArrearsOrder {
    @Expose public int Id;
    @Expose public String OddNumber;
    @Expose public String AddTime;
    @Expose public double Payables;

    public boolean IsChecked;
}
