package com.example.ecrbtb.mvp.shopping.event;

/**
 * The cart count changed: num is added to the stored count, or replaces it when isReset.
 */
public class ShoppingCartEvent {
    public int num;
    public boolean isReset;

    public ShoppingCartEvent(int num) {
        this(num, false);
    }

    public ShoppingCartEvent(int num, boolean isReset) {
        this.num = num;
        this.isReset = isReset;
    }
}
