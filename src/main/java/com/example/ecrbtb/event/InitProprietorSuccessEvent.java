/*
 * Plain event object that carries the operating-entity answer: a success flag and the Proprietor
 * returned.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.Proprietor;

/**
 * The operating entity request answered.
 */
public class InitProprietorSuccessEvent {
    public boolean isSuccess;
    public Proprietor proprietor;

    public InitProprietorSuccessEvent(boolean isSuccess, Proprietor proprietor) {
        this.isSuccess = isSuccess;
        this.proprietor = proprietor;
    }
}
