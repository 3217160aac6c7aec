/*
 * Customer list reply: Data holds the rows, Properties the totals.
 */
package com.example.ecrbtb.mvp.supplier.dealings.bean;

import java.util.List;

/**
 * 往来列表与合计
 */
public class DealingsResponse {
    public List<Dealings> Data;
    public DealingsAmount Properties;
}
