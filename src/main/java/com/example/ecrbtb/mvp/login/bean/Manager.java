/*
 * Login person parsed by Gson and stored in the xUtils Manager table. ManagerId is the primary key
 * and is taken from the server rather than generated, so rows are keyed by the server's id.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录人
 */
@Table(name = "Manager")
public class Manager {
    @Expose @Column(name = "ManagerId", isId = true, autoGen = false) public int ManagerId;
    @Expose @Column(name = "UserName") public String UserName;
    @Expose @Column(name = "Token") public String Token;
    @Expose @Column(name = "TokenKey") public String TokenKey;
}
