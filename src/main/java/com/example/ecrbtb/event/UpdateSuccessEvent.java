/*
 * Plain event object that pairs the version-check UpdateResponse with a success flag. Both fields
 * are public and mutable.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.UpdateResponse;

/**
 * The version check answered.
 */
public class UpdateSuccessEvent {
    public UpdateResponse updateResponse;
    public boolean isSuccess;

    public UpdateSuccessEvent(UpdateResponse updateResponse, boolean isSuccess) {
        this.updateResponse = updateResponse;
        this.isSuccess = isSuccess;
    }
}
