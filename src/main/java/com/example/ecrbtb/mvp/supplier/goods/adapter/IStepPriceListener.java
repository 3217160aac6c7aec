package com.example.ecrbtb.mvp.supplier.goods.adapter;

/**
 * Messages of the step price rows (e.g. a rule that cannot be added or removed).
 */
public interface IStepPriceListener {
    void showMessage(String message);
}
