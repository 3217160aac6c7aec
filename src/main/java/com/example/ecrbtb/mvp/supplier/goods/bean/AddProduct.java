/*
 * Holds the whole add/edit form of one product, from name and category through units, pictures and
 * specs to the goods and their step prices. AddGoodsPresenter builds it from a loaded product and
 * checks it before saving.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 添加/编辑商品. Only @Expose fields are sent when saving.
 */
public class AddProduct {
    @Expose
    public int Id;
    @Expose
    public String ProductName;
    @Expose
    public String BarCode;
    @Expose
    public int CategoryId;
    public String CategoryName;
    @Expose
    public double Price;
    @Expose
    public double Weight;
    @Expose
    public String Unit;
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;
    @Expose
    public AuxiliaryUnit MinSaleUnit;
    @Expose
    public boolean Shelved;
    @Expose
    public int Status;
    @Expose
    public String Intro;//Base64
    /**
     * The plain intro text; Intro holds the same text in Base64.
     */
    public String IntroStr;
    @Expose
    public String DefaultPic;
    @Expose
    public List<AddPicture> Pics;
    @Expose
    public List<ChooseSpec> Specification;
    @Expose
    public List<AddGoods> Goods;
}
