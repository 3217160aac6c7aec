/*
 * Holds the path of one product picture, read from JSON.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

/**
 * 商品图片
 */
public class ProductPic {
    @Expose public String VirtualPath;
}
