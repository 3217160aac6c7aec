package com.example.ecrbtb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.example.ecrbtb.config.Constants;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders (size and clearing) and the web pages' cookies: the pages' own cookie
 * is kept under "cookie" in "b2b_preference", and the login ticket is handed to the pages as a
 * cookie named by Constants.STORE_TOKEN_KEY / SUPPLIER_TOKEN_KEY.
 */
public class CacheDataCleanManager {

    private static final String PREFERENCE = "b2b_preference";

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /** Keeps the cookie the web view holds for url. */
    public static void saveCookie(Context context, String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            getPreferences(context).edit().putString("cookie", cookie).commit();
        }
    }

    /**
     * Gives the web view the kept cookie and the login ticket for url; with nobody logged in
     * (no token) all cookies are removed.
     */
    public static void setWebViewCookie(Context context, String url) {
        SharedPreferences prefer = getPreferences(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String token = prefer.getString("token", "");
        if (TextUtils.isEmpty(token)) {
            cookieManager.removeAllCookie();
            cookieManager.flush();
            return;
        }
        String saved = prefer.getString("cookie", "");
        if (!TextUtils.isEmpty(saved)) {
            for (String pair : saved.split(";")) {
                if (!TextUtils.isEmpty(pair.trim())) {
                    cookieManager.setCookie(url, pair.trim());
                }
            }
        }
        if (Constants.IS_SUPPLIER_LOGIN) {
            cookieManager.setCookie(url, Constants.SUPPLIER_TOKEN_KEY + "=" + token);
        }
        // A store's own login, or a supplier ordering for a store.
        String storeToken = prefer.getString("store_token", "");
        if (!TextUtils.isEmpty(storeToken)) {
            cookieManager.setCookie(url, Constants.STORE_TOKEN_KEY + "=" + storeToken);
        }
        cookieManager.flush();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes everything inside dir but keeps dir itself. */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    /** e.g. 0K, 12.50KB, 3.20MB */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int index = 0;
        double value = kiloByte;
        while (value >= 1024 && index < units.length - 1) {
            value /= 1024;
            index++;
        }
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[index];
    }
}
