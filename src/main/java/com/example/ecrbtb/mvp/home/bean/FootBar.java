/*
 * Stores one bottom-menu entry, its name and keyword, read from Json and kept in the FootBar table
 * under a local id.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 底部菜单项（Keyword：Home、Category、FastOrder、Cart、StoreCenter）
 */
@Table(name = "FootBar")
public class FootBar {
    @Column(name = "id", isId = true)
    private int id;

    @Expose @Column(name = "Name") public String Name;
    @Expose @Column(name = "Keyword") public String Keyword;
}
