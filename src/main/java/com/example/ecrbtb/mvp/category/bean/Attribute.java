/*
 * Gson model of a screening attribute; requestProductData sends lists of these as JSON in its
 * Attributes parameter.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 筛选属性：候选值列表，选中后只带回一个候选值名称(Candidate)
 */
public class Attribute {
    @Expose public int Id;
    @Expose public String AttrName;
    @Expose public String Candidate;
    @Expose public List<Candidate> candidates;
}
