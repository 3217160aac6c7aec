package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * A status tab of the order lists: query code, label, count and whether it is selected.
 */
public class OrderStatus {
    public String code;
    public String name;
    public int count;
    public boolean select;
}
