/*
 * Runs one blocking GET on its own thread through the shared OkHttp client and streams the body
 * into a file named after the URL's last path segment. Every callback is posted to the main
 * looper, so the CallBack sees, in order: onStart, then onProgress for each new whole percent,
 * then onSucess or onError. A cancelled download posts neither of the last two. setCancelDownload
 * may be called from another thread, and the flag is checked before each chunk is written.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file (the new version) into the app's external files, reporting progress to the
 * CallBack on the main thread.
 */
public class DownloadThread extends Thread {
    private final Context mContext;
    private final String mUrl;
    private final CallBack mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so a change made from another thread is seen by the download loop.
     */
    private volatile boolean mCancelDownload = false;

    public DownloadThread(Context context, String url, CallBack callBack) {
        mContext = context;
        mUrl = url;
        mCallBack = callBack;
    }

    public void setCancelDownload(boolean cancel) {
        mCancelDownload = cancel;
    }

    @Override
    public void run() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onStart();
            }
        });
        try {
            Response response = RetrofitClient.getInstance(mContext).getClient()
                    .newCall(new Request.Builder().url(mUrl).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                throw new IOException("download failed: " + response.code());
            }
            // Falls back to internal storage when getExternalFilesDir returns null, that is, when
            // external storage is not available.
            File dir = mContext.getExternalFilesDir("download");
            if (dir == null) {
                dir = mContext.getFilesDir();
            }
            String name = Uri.parse(mUrl).getLastPathSegment();
            // A URL with no last path segment, such as a bare host, is saved as update.apk.
            final File outFile = new File(dir, name == null || name.isEmpty() ? "update.apk" : name);
            final long total = response.body().contentLength();
            long done = 0;
            int lastProgress = -1;
            InputStream in = response.body().byteStream();
            FileOutputStream out;
            try {
                out = new FileOutputStream(outFile);
            } catch (IOException e) {
                // The response is closed here because the finally below only covers the copy loop.
                response.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mCancelDownload) {
                        // Cancelling returns from run. The finally still closes the file and the
                        // response, and neither onSucess nor onError is posted.
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Percent of the expected length. An unknown length (contentLength -1) reports
                    // 0 throughout. For example, 4,096,000 of 8,192,000 bytes gives 50, which is
                    // posted only once because only changes are posted.
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                response.close();
            }
            final long length = outFile.length();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onSucess(outFile.getAbsolutePath(), length);
                }
            });
        } catch (final IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onError(e);
                }
            });
        }
    }
}
