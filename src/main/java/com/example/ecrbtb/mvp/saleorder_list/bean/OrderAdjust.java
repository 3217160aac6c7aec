/*
 * Data holder for the starting amounts of a price change, freight included.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单改价初始数据
 */
public class OrderAdjust {
    public int Id;
    public String OddNumber;
    public double OriginalAmount;
    public double Payables;
    public double Freight;
    public boolean FreeFreight;
}
