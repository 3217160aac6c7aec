/*
 * One value of a spec. SpecId and Name tie it to its spec, and IsChecked is the only field not
 * marked @Expose.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 规格值
 */
public class SpecValue {
    @Expose
    public int Id;
    @Expose
    public int SpecId;
    @Expose
    public String Name;//规格名
    @Expose
    public String Value;
    @Expose
    public String ImagePath;
    public boolean IsChecked;
}
