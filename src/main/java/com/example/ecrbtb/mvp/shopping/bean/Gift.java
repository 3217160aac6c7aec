package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 赠品活动 of a product (PriProductId) of a supplier (FKId).
 */
public class Gift {
    public int FKId;
    public int PriProductId;
}
