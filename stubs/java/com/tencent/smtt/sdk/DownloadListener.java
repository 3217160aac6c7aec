// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.DownloadListener): a link the page cannot
// show is handed to the app to download.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
