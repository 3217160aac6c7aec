/*
 * Pairs the two login roles with their numeric flags, Store 1 and Supplier 2, read through
 * getIndex.
 */
package com.example.ecrbtb.mvp.login.bean;

/**
 * 登录角色标志
 */
public enum FkFlagEnum {
    Store(1), Supplier(2);

    private final int index;

    FkFlagEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
