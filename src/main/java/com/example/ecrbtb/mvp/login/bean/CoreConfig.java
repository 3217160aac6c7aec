/*
 * Maps a settings record to the CoreConfig table through xUtils annotations, with each public
 * field serving as both a column and a Gson-exposed JSON property of the same name. One object can
 * therefore be parsed from a response and stored as a row. The fields hold return and receipt day
 * counts, invoice switches and rates, order confirmation and splitting flags, a freight mode and
 * an hour count.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CoreConfig")
public class CoreConfig {
    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "ReturnDays")
    public int ReturnDays;

    @Expose
    @Column(name = "EnableInvoice")
    public boolean EnableInvoice;

    @Expose
    @Column(name = "IsAffirmOrder")
    public boolean IsAffirmOrder;

    @Expose
    @Column(name = "ReceivedDays")
    public int ReceivedDays;

    @Expose
    @Column(name = "IsAutoSplit")
    public boolean IsAutoSplit;

    @Expose
    @Column(name = "PTInvoiceRate")
    public float PTInvoiceRate;

    @Expose
    @Column(name = "ShowSeller")
    public boolean ShowSeller;

    @Expose
    @Column(name = "ZZInvoiceRate")
    public float ZZInvoiceRate;

    @Expose
    @Column(name = "InvalidHour")
    public int InvalidHour;

    @Expose
    @Column(name = "IsStoreAffirmOrder")
    public boolean IsStoreAffirmOrder;

    @Expose
    @Column(name = "FreightMode")
    public int FreightMode;
}
