/*
 * One pay method from the server list; OrderData.PayType carries the chosen Id.
 */
package com.example.ecrbtb.mvp.order.bean;

/**
 * 支付方式
 */
public class PayType {
    public int Id;
    public String TypeName;
    public boolean IsChecked;
}
