/*
 * One picture of a loaded product, given by its server path.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品详情图片
 */
public class GoodsPicture {
    @Expose
    public String VirtualPath;
}
