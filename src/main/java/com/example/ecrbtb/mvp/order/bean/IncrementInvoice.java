/*
 * Local table row for the VAT invoice details; OrderBiz keeps one row at a time and serializes it
 * into an order's InvoiceInfo.
 */
package com.example.ecrbtb.mvp.order.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 增值税专用发票信息, kept locally like CommonInvoice.
 */
@Table(name = "IncrementInvoice")
public class IncrementInvoice {
    /**
     * Key of the local table only, yet Gson still writes it into InvoiceInfo because it serializes
     * private fields.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "Name")
    public String Name;//单位名称
    @Column(name = "Code")
    public String Code;//纳税人识别号
    @Column(name = "Address")
    public String Address;//注册地址
    @Column(name = "Tel")
    public String Tel;//注册电话
    @Column(name = "Bank")
    public String Bank;//开户银行
    @Column(name = "Account")
    public String Account;//银行账户

    public IncrementInvoice() {
    }
}
