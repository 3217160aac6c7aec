/*
 * Stored with xUtils, but only JoinProtocol comes from JSON. RegisterFlag is not exposed, so the
 * code that saves a row must set it itself.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 注册协议，每个 RegisterFlag（1-门店；2-供应商）存一行
 */
@Table(name = "RegisterProtocol")
public class RegisterProtocol {
    @Column(name = "id", isId = true)
    private int id;

    @Expose @Column(name = "JoinProtocol") public String JoinProtocol;
    @Column(name = "RegisterFlag") public int RegisterFlag;
}
