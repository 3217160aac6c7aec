/*
 * Data holder for one log line: its text and the time it was added.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

/**
 * 订单/退换货日志
 */
public class OrderLog {
    public String Content;
    public String AddTime;
}
