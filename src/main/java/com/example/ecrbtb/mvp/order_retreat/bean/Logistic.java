/*
 * Plain data for a logistics company or one shipment of a return.
 */
package com.example.ecrbtb.mvp.order_retreat.bean;

/**
 * 物流公司 / 退货物流
 */
public class Logistic {
    public int Id;
    public String Name;
    public String LogisticsOdd;//物流单号
    public String AddTime;
}
