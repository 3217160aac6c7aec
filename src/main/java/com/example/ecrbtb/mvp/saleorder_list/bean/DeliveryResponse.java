/*
 * Payload of requestOrderDeliveryData, handed whole to deliveryDataSuccess.
 */
package com.example.ecrbtb.mvp.saleorder_list.bean;

import java.util.List;

/**
 * 订单发货数据
 */
public class DeliveryResponse {
    public List<DeliveryProduct> Products;
    public int IsOpenBatchNumber;//1 发货时选择批次
}
