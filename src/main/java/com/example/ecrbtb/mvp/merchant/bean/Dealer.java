/*
 * Single-column xUtils record keyed by the server's dealer Id; with autoGen off, that Id is stored
 * as given.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 经销商，Id 为 0 表示不是经销商
 */
@Table(name = "Dealer")
public class Dealer {
    @Expose @Column(name = "Id", isId = true, autoGen = false) public int Id;
}
