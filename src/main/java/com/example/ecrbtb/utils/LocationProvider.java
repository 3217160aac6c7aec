/*
 * Keeps a single location client, created lazily under the class lock. Each getInstance swaps in
 * its listener, so only the latest caller gets fixes, and destroy clears the instance for a fresh
 * one.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One AMap location client for the app: start() asks for a single fix with address, the result
 * goes to the listener given last.
 */
public class LocationProvider {

    /**
     * Read and written only under the LocationProvider.class lock, shared by getInstance and
     * destroy.
     */
    private static LocationProvider sInstance;

    private final AMapLocationClient mClient;
    private AMapLocationListener mListener;

    private LocationProvider(Context context) {
        // The application context keeps the long-lived client from holding an Activity.
        mClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mClient.setLocationOption(option);
    }

    public static synchronized LocationProvider getInstance(Context context, AMapLocationListener listener) {
        if (sInstance == null) {
            sInstance = new LocationProvider(context);
        }
        sInstance.setListener(listener);
        return sInstance;
    }

    private void setListener(AMapLocationListener listener) {
        if (mListener != null) {
            // The previous listener is unregistered first, so an earlier caller stops getting
            // fixes.
            mClient.unRegisterLocationListener(mListener);
        }
        mListener = listener;
        mClient.setLocationListener(listener);
    }

    public void start() {
        mClient.startLocation();
    }

    public void stop() {
        mClient.stopLocation();
    }

    /** Releases the client; the next getInstance makes a new one. */
    public void destroy() {
        synchronized (LocationProvider.class) {
            mClient.onDestroy();
            // Cleared only if still current, so destroying an old instance keeps a newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
