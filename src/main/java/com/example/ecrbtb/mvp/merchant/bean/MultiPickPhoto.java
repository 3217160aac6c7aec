/*
 * The fields keep the lowercase names used in the incoming JSON.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 网页请求多选图片：最多张数与回调的 js 函数名
 */
public class MultiPickPhoto {
    @Expose public int maxCount;
    @Expose public String callBack;
}
