/*
 * Sends a blocking form POST through one shared OkHttp client with a 10-second connect timeout and
 * a 20-second read timeout. Every failure is folded into an empty string, so callers only test for
 * emptiness.
 */
package com.bravinor.horizontal.lib.com;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 云平台表单 POST（阻塞调用，需在子线程中执行）。
 * Blocking form POST to the cloud; returns the response body, or "" when the request fails.
 */
public class HttpUtil {

    /**
     * A single static client means every HttpUtil instance shares its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public String sendPost(String url, FormBody.Builder params) {
        Request request = new Request.Builder().url(url).post(params.build()).build();
        // try-with-resources closes the response on every path, including the failure return.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.e("HttpUtil", "post " + url + " failed: " + response.code());
                return "";
            }
            return body.string();
        } catch (IOException | IllegalArgumentException e) {
            Log.e("HttpUtil", "post " + url + " failed: " + e);
            return "";
        }
    }
}
