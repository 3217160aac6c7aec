/*
 * Stores the four integer owner fields of the site, read from Json through the exposed fields and
 * saved in the Proprietor table with a local id column.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 站点所属主体
 */
@Table(name = "Proprietor")
public class Proprietor {
    @Column(name = "id", isId = true)
    private int id;

    @Expose @Column(name = "FKId") public int FKId;
    @Expose @Column(name = "FKFlag") public int FKFlag;
    @Expose @Column(name = "Proprietor") public int Proprietor;
    @Expose @Column(name = "ProprietorId") public int ProprietorId;
}
