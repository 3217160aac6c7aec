/*
 * Saves, reads and deletes named text files, each resolving the name through getCacheFile, so all
 * three must pass the same name. The folder is chosen per call, so if the card's state changes
 * between saving and reading, the read looks in the other folder and finds nothing.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Server answers kept as files for the next start, in the app's cache folder on the SD card (or
 * in internal storage when there is no card); clearing the cache removes them too.
 */
public class SDCardUtils {

    private static File getCacheFile(Context context, String name) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even with the card mounted, so internal cache is the
        // fallback.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }

    public static void saveJsonToFile(Context context, String name, String json) {
        if (json == null) {
            return;
        }
        File file = getCacheFile(context, name);
        OutputStream out = null;
        try {
            // An existing file is overwritten; write errors are only logged, so the caller cannot
            // tell that nothing was saved.
            out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** The saved text, or "" when there is none. */
    public static String getFileByJson(Context context, String name) {
        File file = getCacheFile(context, name);
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Read back as UTF-8, the charset used when saving.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    public static void deleteCacheFile(Context context, String name) {
        File file = getCacheFile(context, name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Closing errors are ignored; by then the data is already written or read.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
