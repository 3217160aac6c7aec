/*
 * Holds a base address and posts form requests through one process-wide OkHttpClient that all
 * instances share. getInstance lazily builds the instance from Constants.API_URL, and
 * resetInstance replaces it so later callers use the current address while keeping the client and
 * its pools. post enqueues the call, and answer hands every outcome to the IDataResponse on the
 * main looper. Failures and non-2xx replies go to onError; a 2xx body goes to getResponseData and
 * then to onComplete.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP client: posts forms to the interface address and hands the body back on
 * the main thread.
 */
public class RetrofitClient {
    private static RetrofitClient sInstance;
    /** One client (one thread pool, one connection pool) for the app's lifetime; an instance only changes the address. */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final OkHttpClient mClient = sClient;
    private final String mBaseUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RetrofitClient(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static synchronized RetrofitClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RetrofitClient(Constants.API_URL);
        }
        return sInstance;
    }

    /** Called when Constants.API_URL changes (account choice, logout). */
    public static synchronized void resetInstance(Context context) {
        sInstance = new RetrofitClient(Constants.API_URL);
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public void post(String url, Map<String, String> params, final IDataResponse<String> response) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, so the key is still present in the form.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // Relative paths are appended to the base address, so "Route.axd?..." becomes API_URL
        // followed by that path. Anything starting with http, including https, is used as is.
        String fullUrl = url.startsWith("http") ? url : mBaseUrl + url;
        Request request = new Request.Builder().url(fullUrl).post(form.build()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(response, false, "网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                String body;
                try {
                    // The body is read here on OkHttp's callback thread because string() blocks; a
                    // read failure is reported like a network failure.
                    body = resp.body() != null ? resp.body().string() : "";
                } catch (IOException e) {
                    resp.close();
                    answer(response, false, "网络请求失败，请稍后重试");
                    return;
                }
                resp.close();
                // A non-2xx reply still has its body read and closed, but the caller gets only an
                // error text with the status code.
                answer(response, resp.isSuccessful(), resp.isSuccessful() ? body : "服务器返回异常(" + resp.code() + ")");
            }
        });
    }

    /** Answers on the main thread, where the callers update their screens. */
    private void answer(final IDataResponse<String> response, final boolean success, final String body) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    response.onError(body);
                    return;
                }
                // A RuntimeException from the caller's handling, such as a Gson parse error,
                // becomes onError and is still followed by onComplete. Failures return above
                // without calling onComplete.
                try {
                    response.getResponseData(body);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    response.onError("服务器返回异常");
                }
                response.onComplete(body);
            }
        });
    }
}
