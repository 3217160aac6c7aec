/*
 * Shipping address record; OrderBiz sends its Id as the order's AddressId.
 */
package com.example.ecrbtb.mvp.order.bean;

/**
 * 收货地址
 */
public class Address {
    public int Id;
    public String Name;
    public String Mobile;
    public String Province;
    public String City;
    public String Area;
    public String Address;
}
