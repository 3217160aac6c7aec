/*
 * Gson-mapped record for one message as returned by the paged message call in InfoListBiz. It is
 * Serializable, so a whole message can be put into an Intent or Bundle.
 */
package com.example.ecrbtb.mvp.info_list.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 消息。RelateType 为 order/retreat 时 RelateContent 是单号，ReceiverFlag：1-采购方；2-销售方。
 */
public class MessageInfo implements Serializable {
    @Expose public int Id;
    @Expose public String Title;
    @Expose public String Content;
    @Expose public String AddTime;
    @Expose public int IsRead;      // 0-未读；1-已读
    @Expose public String RelateType;
    @Expose public String RelateContent;
    @Expose public int ReceiverFlag;
}
