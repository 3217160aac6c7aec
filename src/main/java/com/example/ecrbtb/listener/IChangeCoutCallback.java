package com.example.ecrbtb.listener;

/**
 * Called by CounterView when its count changes; checkCanChange lets the owner refuse a change.
 */
public interface IChangeCoutCallback {
    void changeCount(int count);

    boolean checkCanChange();
}
