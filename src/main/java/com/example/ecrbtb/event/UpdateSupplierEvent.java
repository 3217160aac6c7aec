/*
 * Plain event object that carries the saved Supplier to any subscriber.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Supplier;

/**
 * The supplier's settings were saved.
 */
public class UpdateSupplierEvent {
    public Supplier supplier;

    public UpdateSupplierEvent(Supplier supplier) {
        this.supplier = supplier;
    }
}
