package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 促销活动 of a supplier; ProductIds is a comma-separated id list.
 */
public class Promotion {
    public int FKId;
    public int DiscountMode;
    public String ProductIds;
}
