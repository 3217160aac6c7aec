/*
 * Data holder for one depot: its id and display name.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 仓库
 */
public class OrderDepot {
    public int Id;
    public String Name;
}
