package com.example.ecrbtb.mvp.category.adapter;

/**
 * Told after a screening candidate is switched: whether any candidate is still checked.
 */
public interface IChangeCheckedListener {
    void onChangeCheckedListener(boolean hasChecked);
}
