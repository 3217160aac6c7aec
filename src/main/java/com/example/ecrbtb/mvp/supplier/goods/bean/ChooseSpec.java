/*
 * One spec with its id, its name and the values it offers. AddGoodsPresenter matches goods to
 * these values by text.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 规格 with its values
 */
public class ChooseSpec {
    @Expose
    public int Id;
    @Expose
    public String Name;
    @Expose
    public List<SpecValue> SpecValues;
}
