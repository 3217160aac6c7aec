/*
 * checkPermissions drops the permissions already granted and asks the system only for the rest.
 * The answer comes back in onRequestPermissionsResult, which reports to the listener saved for the
 * latest request code. Only one pending request is tracked, so a new call replaces the earlier
 * listener and code.
 */
package com.example.ecrbtb;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.example.ecrbtb.listener.PermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that asks for runtime permissions and answers through PermissionsResultListener.
 */
public abstract class PermissionsActivity extends BaseActivity {
    private PermissionsResultListener mListener;
    private int mRequestCode;

    protected void checkPermissions(int requestCode, PermissionsResultListener listener, String... permissions) {
        mRequestCode = requestCode;
        mListener = listener;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // When all are granted the array is zero-filled, and 0 is PERMISSION_GRANTED, so it
            // reads as every permission granted. Passing no permissions gives an empty array and
            // success.
            int[] granted = new int[permissions.length];
            listener.onSuccessful(granted);
        } else {
            // E.g. with camera granted and storage denied, only storage is requested, so the
            // result covers that one alone.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != mRequestCode || mListener == null) {
            return;
        }
        // An empty result means the request was interrupted, which counts as failure.
        if (grantResults.length == 0) {
            mListener.onFailure();
            return;
        }
        // A single denial fails the whole request.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mListener.onFailure();
                return;
            }
        }
        mListener.onSuccessful(grantResults);
    }
}
