/*
 * Gson target for today's statistics: order amount, order count and store count.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * 供应商今日统计
 */
public class SupplierStatistics {
    public double TodayOrderAmount;
    public int TodayOrderCount;
    public int TodayStoreCount;
}
