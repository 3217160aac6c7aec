package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.service.UpdateService;

/**
 * Receives the tap on the update download's notification (UpdateService) and cancels the download.
 */
public class DownloadCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateService.startDownloadCancelService(context);
    }
}
