/*
 * Store record that Gson fills from server JSON and that xUtils also keeps as a row of the local
 * Store table, one column per field.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 代理商(门店)，本地以 StoreId 列存 Id
 */
@Table(name = "Store")
public class Store {
    /**
     * autoGen is false, so the key is not generated locally: the server's Id must already be set
     * when the row is saved.
     */
    @Expose @Column(name = "StoreId", isId = true, autoGen = false) public int Id;
    @Expose @Column(name = "Name") public String Name;
    @Expose @Column(name = "LevelId") public int LevelId;
    @Expose @Column(name = "Proprietor") public int Proprietor;
    @Expose @Column(name = "ProprietorId") public int ProprietorId;
    @Expose @Column(name = "Logo") public String Logo;
    @Expose @Column(name = "Tel") public String Tel;
    @Expose @Column(name = "Province") public String Province;
    @Expose @Column(name = "City") public String City;
    @Expose @Column(name = "Area") public String Area;
    @Expose @Column(name = "Address") public String Address;
}
