/*
 * Supplier record that Gson fills from server JSON and that xUtils also keeps as a row of the
 * local Supplier table.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 供应商，本地以 SupplierId 列存 Id
 */
@Table(name = "Supplier")
public class Supplier {
    /**
     * With autoGen off, the primary key is the server's Id, set before saving.
     */
    @Expose @Column(name = "SupplierId", isId = true, autoGen = false) public int Id;
    @Expose @Column(name = "Name") public String Name;
    @Expose @Column(name = "Proprietor") public int Proprietor;
    @Expose @Column(name = "ProprietorId") public int ProprietorId;
    @Expose @Column(name = "Logo") public String Logo;
    @Expose @Column(name = "Address") public String Address;
    @Expose @Column(name = "Intro") public String Intro;
}
