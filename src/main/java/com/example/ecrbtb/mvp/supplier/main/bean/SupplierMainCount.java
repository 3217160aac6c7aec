/*
 * Single-count holder for the supplier home badge.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * 供应商首页角标数
 */
public class SupplierMainCount {
    public int RetreatWholesaleCount;//待处理退换货
}
