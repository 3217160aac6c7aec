package com.example.ecrbtb.mvp.supplier.store.bean;

import com.example.ecrbtb.mvp.login.bean.Store;

import java.util.List;

/**
 * A page of the supplier's customer stores.
 */
public class StoreListResponse {
    public List<Store> Data;
    public int TotalCount;
}
