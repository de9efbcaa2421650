/*
 * Logs in to the cloud platform with a blocking form POST of the user name and password to
 * CloudEntity.urlToken. It uses one OkHttp client, shared by all instances, with a 10 s connect
 * timeout and a 20 s read timeout.
 */
package com.bravinor.horizontal.lib.util.unit;

import android.util.Log;

import com.bravinor.horizontal.lib.cloud.CloudEntity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 云平台登录：向 CloudEntity.urlToken 提交用户名和密码，返回服务器应答（含 token 的 JSON）。
 * Returns the server's answer, "400" when the server refuses the login (HTTP 400), "" on any other failure.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public String getToken(String userName, String passWord) {
        FormBody body = new FormBody.Builder()
                .add("username", userName)
                .add("password", passWord)
                .build();
        Request request = new Request.Builder().url(CloudEntity.urlToken).post(body).build();
        // execute() blocks the calling thread until an answer or a timeout arrives, and
        // try-with-resources closes the response on every return path.
        try (Response response = client.newCall(request).execute()) {
            // The 400 check comes before isSuccessful, so a refused login is told apart from other
            // HTTP errors, which all give "".
            if (response.code() == 400) {
                return "400";
            }
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                Log.e("HttpUtil", "login failed: " + response.code());
                return "";
            }
            // string() reads the whole body into memory; an IOException while reading lands in the
            // catch below.
            return responseBody.string();
        } catch (IOException | IllegalArgumentException e) {
            Log.e("HttpUtil", "login failed: " + e);
            return "";
        }
    }
}
