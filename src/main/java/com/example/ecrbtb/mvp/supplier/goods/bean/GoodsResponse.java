/*
 * Holds one product's detail as read from the product-info reply, where GoodsBiz takes the first
 * element of the Content list and hands it to the listener. The scalar fields carry names, codes,
 * category, brand, price, stock and shelf state. The list fields carry the chosen specifications,
 * pictures, the goods under the product and the auxiliary units.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 描述: 商品详情bean
 */


public class GoodsResponse {


    @Expose
    public int id;//商品id
    @Expose
    public int pid;
    @Expose
    public String productname;//商品名称
    @Expose
    public String productcode;//商品编码
    @Expose
    public int categoryid;
    @Expose
    public String categoryname;//商品所属分类
    @Expose
    public String brandname;//商品品牌

    @Expose
    public double weight;//商品重量
    @Expose
    public double price;//商品售价
    @Expose
    public float deductrate;//商品抵扣比率
    @Expose
    public int stock;//商品库存
    @Expose
    public int virtualstock;
    @Expose
    public int safestock;//商品安全库存
    @Expose
    public String unit;//商品单位
    @Expose
    public String barcode;//商品条形码

    @Expose
    public String intro;//商品详情介绍

    @Expose
    public int brandid;//商品品牌id
    @Expose
    public int typeid;//typeid

    @Expose
    public int purchasepower;
    @Expose
    public int sells;//已售数量
    @Expose
    public int fkid;//商家id
    @Expose
    public int fkflag;//商家fkflag
    @Expose
    public int salemode;//销售模式


    @Expose
    public String CategoryValue;//商品编辑:选定分类ID

    @Expose
    public String CategoryText;//商品编辑:选择分类绑定

    @Expose
    public int ProprietorId;
    @Expose
    public int Proprietor;

    @Expose
    public int Mode;

    @Expose
    public int Shelved;//上架/下架状态

    @Expose
    public int Status;

    @Expose
    public int UseCount;
    @Expose
    public int MinSaleUnitId;//最小销售单位

    /**
     * List fields stay null when the reply lacks their key, because the empty constructor sets
     * nothing; check them before iterating.
     */
    @Expose
    public List<ChooseSpec> Specification;
    @Expose
    public List<GoodsPicture> Pics;

    /**
     * Each entry reuses the shared Goods bean rather than AddGoods.
     */
    @Expose
    public List<Goods> Goods;


    @Expose
    public int ShowStandIntro;

    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;

    public GoodsResponse() {

    }

}
