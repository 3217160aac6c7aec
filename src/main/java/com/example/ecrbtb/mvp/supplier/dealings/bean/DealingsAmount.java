/*
 * Totals that come with the customer list, one for each amount kind of Dealings.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

/**
 * 往来合计
 */
public class DealingsAmount {
    public double ReceivableAmount;
    public double PayableAmount;
    public double Balance;
}
