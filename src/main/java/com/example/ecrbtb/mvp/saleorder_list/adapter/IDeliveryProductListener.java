package com.example.ecrbtb.mvp.saleorder_list.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;

/**
 * Callbacks of DeliveryProductAdapter: price text, batch choice and a batch count change.
 */
public interface IDeliveryProductListener {
    String getDeliveryProductPrice(DeliveryProduct product);

    void onSelectBatch(DeliveryProduct product);

    void onChangeBatchCount(SendBatch batch, int position, int count);
}
