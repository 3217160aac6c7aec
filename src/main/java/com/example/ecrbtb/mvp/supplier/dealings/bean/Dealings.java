package com.example.ecrbtb.mvp.supplier.dealings.bean;

import java.io.Serializable;

/**
 * 往来客户; passed to the detail screen as "dealings_data" with the chosen period.
 */
public class Dealings implements Serializable {
    public int StoreId;
    public String StoreName;
    public double ReceivableAmount;
    public double PayableAmount;
    public double Balance;
    public String BeginTime;
    public String EndTime;
}
