package com.example.ecrbtb.mvp.goods.event;

/**
 * The cart quantity of a product (all its goods) changed: lists showing it update their row.
 */
public class UpdateProductEvent {
    public int supplierId;
    public int productId;
    public int productNum;

    public UpdateProductEvent(int supplierId, int productId, int productNum) {
        this.supplierId = supplierId;
        this.productId = productId;
        this.productNum = productNum;
    }
}
