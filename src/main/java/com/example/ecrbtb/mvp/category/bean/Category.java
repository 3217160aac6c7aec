/*
 * Category row read by Gson and stored by xUtils in the Category table, keyed by the server Id
 * (autoGen=false). IsChild and IsChecked have no @Column and hold column state only; IsChild picks
 * layout type 1 over type 0.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品分类
 */
@Table(name = "Category")
public class Category implements MultiItemEntity {
    @Expose @Column(name = "Id", isId = true, autoGen = false) public int Id;
    @Expose @Column(name = "ParentId") public int ParentId;
    @Expose @Column(name = "Name") public String Name;
    @Expose @Column(name = "CateName") public String CateName;
    @Expose @Column(name = "Layer") public int Layer;
    @Expose @Column(name = "ChildCount") public int ChildCount;

    public boolean IsChild;   // 分类栏中的子类行
    public boolean IsChecked;

    @Override
    public int getItemType() {
        return IsChild ? 1 : 0;
    }
}
