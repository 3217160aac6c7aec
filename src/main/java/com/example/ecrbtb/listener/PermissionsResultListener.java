/*
 * Callback pair: onSuccessful receives the grant results array, while onFailure carries nothing.
 */
package com.example.ecrbtb.listener;

/**
 * Answer of PermissionsActivity.checkPermissions.
 */
public interface PermissionsResultListener {
    void onSuccessful(int[] grantResults);

    void onFailure();
}
