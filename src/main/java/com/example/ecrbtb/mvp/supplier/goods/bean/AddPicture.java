/*
 * One product picture sent on save: its path and its sort position.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品图片(保存商品时提交)
 */
public class AddPicture {
    @Expose
    public String Content;//图片地址
    @Expose
    public int Reorder;
}
