package com.example.ecrbtb.mvp.order_retreat.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;

/**
 * Callbacks of the return item rows: open the product, price text, choose the batches to send.
 */
public interface IRetreatItemListener {
    void onStartProductDetail(int supplierId, int productId);

    String getRetreatItemPrice(RetreatItem retreatItem);

    void onSelectBatch(RetreatItem retreatItem);
}
