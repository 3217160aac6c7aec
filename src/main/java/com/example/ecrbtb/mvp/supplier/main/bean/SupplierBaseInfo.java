/*
 * Gson target for the base-info response; field names match the JSON keys.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

/**
 * 供应商软件信息
 */
public class SupplierBaseInfo {
    public String BuyerName;
    public String SoftwareName;
    public String ExpireTime;
    public int Days;
}
