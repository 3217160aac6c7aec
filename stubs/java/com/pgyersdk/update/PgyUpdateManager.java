// Stand-in for the Pgyer update SDK (com.pgyersdk.update.PgyUpdateManager): asks the update server
// (UPDATE_URL, form field versionCode) for the latest version; an answer {"Success":true,"Content":
// {"versionName","versionCode","releaseNote","downloadURL"}} with a higher versionCode than this build
// reaches onUpdateAvailable(Content as JSON); anything else, errors included, onNoUpdateAvailable.
// Answers arrive on the main thread, and not after unregister().
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PgyUpdateManager {

    public static String UPDATE_URL = "http://www.mall.example/" + "Route.axd?method=vast.app.version.latest&format=Json";

    private static final String PREFS = "pgy_stand_in";
    private static final String KEY_BUILD = "local_build";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient sClient;
    private static Context sAppContext;
    private static UpdateManagerListener sListener;

    public static void register(Activity activity, final UpdateManagerListener listener) {
        sAppContext = activity.getApplicationContext();
        sListener = listener;
        final int localBuild = getLocalBuildNumber();
        FormBody body = new FormBody.Builder().add("versionCode", String.valueOf(localBuild)).build();
        if (sClient == null) sClient = new OkHttpClient();
        // Here the update check is a POST to UPDATE_URL, a public field any caller may reassign,
        // whereas the Pgyer SDK asks Pgyer's own service about the app.
        sClient.newCall(new Request.Builder().url(UPDATE_URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = null;
                try {
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    JsonElement success = json.get("Success");
                    JsonElement content = json.get("Content");
                    if (success != null && success.getAsBoolean() && content != null && content.isJsonObject()
                            && content.getAsJsonObject().has("versionCode")
                            && content.getAsJsonObject().get("versionCode").getAsInt() > localBuild) {
                        result = content.toString();
                    }
                } catch (Exception e) {
                    result = null;
                } finally {
                    response.close();
                }
                answer(listener, result);
            }
        });
    }

    public static void unregister() {
        sListener = null;
    }

    private static void answer(final UpdateManagerListener listener, final String result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sListener != listener) return;
                if (result == null) listener.onNoUpdateAvailable(); else listener.onUpdateAvailable(result);
            }
        });
    }

    /** This app's versionCode, or a newer one already downloaded (updateLocalBuildNumber). */
    private static int getLocalBuildNumber() {
        int build = 0;
        try {
            build = sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return Math.max(build, sAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_BUILD, 0));
    }

    static void setLocalBuildNumber(int build) {
        if (sAppContext != null) {
            sAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_BUILD, build).apply();
        }
    }
}
