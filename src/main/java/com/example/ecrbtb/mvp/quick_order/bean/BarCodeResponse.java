/*
 * Holds the Content of a barcode lookup reply as Gson fills it: the matched product, its goods
 * entries and three integer identifier fields.
 */
package com.example.ecrbtb.mvp.quick_order.bean;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.google.gson.annotations.Expose;

import java.util.List;

public class BarCodeResponse {
    @Expose
    public Product product;
    @Expose
    public int fkid;
    @Expose
    public int storeid;
    @Expose
    public int fkflag;
    @Expose
    public List<Goods> goods;
}
