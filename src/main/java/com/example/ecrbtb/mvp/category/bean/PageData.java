/*
 * Generic Gson page: current index, total page count and that page's rows.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 分页数据
 */
public class PageData<T> {
    @Expose public int PageIndex;
    @Expose public int TotalPage;
    @Expose public List<T> Data;
}
