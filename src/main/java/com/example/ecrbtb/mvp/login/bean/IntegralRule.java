/*
 * xUtils table row holding the points deduction rate read by Gson. The local id column is the
 * table key and is not exposed to JSON.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 积分规则：积分 × DeductRate = 抵扣金额
 */
@Table(name = "IntegralRule")
public class IntegralRule {
    @Column(name = "id", isId = true)
    private int id;

    @Expose @Column(name = "DeductRate") public float DeductRate;
}
