/*
 * One page of arrears orders. The list screen treats a null Data as empty.
 */
package com.example.ecrbtb.mvp.arrears.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 欠款订单分页数据
 */
public class ArrearsResponse {
    @Expose public List<ArrearsOrder> Data;
}
