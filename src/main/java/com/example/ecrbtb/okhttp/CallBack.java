/*
 * Download listener: onStart and onProgress default to doing nothing, while failure and success
 * must be implemented.
 */
package com.example.ecrbtb.okhttp;

/**
 * Progress of a download (DownloadThread).
 */
public abstract class CallBack {
    public void onStart() {
    }

    public void onProgress(int progress) {
    }

    public abstract void onError(Throwable t);

    public abstract void onSucess(String outFilePath, long fileLength);
}
