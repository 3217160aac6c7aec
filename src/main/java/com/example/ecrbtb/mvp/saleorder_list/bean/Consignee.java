/*
 * Receiver data holder, read as a list from OrderDetail.Consignee.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单收货人
 */
public class Consignee {
    public String Name;
    public String Mobile;
    public String Province;
    public String City;
    public String Area;
    public String Address;
}
