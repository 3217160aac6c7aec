/*
 * Content of a successful requestScreentDate answer: brand candidates and attributes.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 筛选数据：品牌与属性
 */
public class ScreentResponse {
    @Expose public List<Candidate> Brands;
    @Expose public List<Attribute> Attributes;
}
