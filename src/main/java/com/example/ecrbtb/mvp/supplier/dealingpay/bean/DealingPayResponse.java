/*
 * Bill list reply; the detail screen treats a null Data as empty.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.bean;

import java.util.List;

/**
 * 往来明细
 */
public class DealingPayResponse {
    public List<DealingPay> Data;
}
