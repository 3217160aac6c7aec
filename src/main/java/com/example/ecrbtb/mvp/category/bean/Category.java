package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品分类
 */
@Table(name = "Category")
public class Category {
    @Expose @Column(name = "Id", isId = true, autoGen = false) public int Id;
    @Expose @Column(name = "ParentId") public int ParentId;
    @Expose @Column(name = "Name") public String Name;
    @Expose @Column(name = "CateName") public String CateName;
    @Expose @Column(name = "Layer") public int Layer;
    @Expose @Column(name = "ChildCount") public int ChildCount;
}
