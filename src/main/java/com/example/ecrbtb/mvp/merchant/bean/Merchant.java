/*
 * Plain holder for one merchant-centre entry; Icon is a drawable resource id.
 */
package com.example.ecrbtb.mvp.merchant.bean;

/**
 * 商家中心的功能入口：名称、图标、页面地址与角标数
 */
public class Merchant {
    public String Name;
    public int Icon;
    public String Url;
    public int Count;
}
