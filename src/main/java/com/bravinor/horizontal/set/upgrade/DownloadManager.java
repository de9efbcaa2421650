/*
 * Wraps one shared OkHttpClient behind a lazily created singleton and offers two asynchronous POST
 * calls: one hands back a response's text and status code, the other saves the response body to a
 * file while reporting percentage progress. Each call returns at once; its listener is called
 * later on OkHttp's callback thread, so a listener that touches views must move to the main thread
 * itself.
 */
package com.bravinor.horizontal.set.upgrade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 固件升级的网络请求（okhttp，异步）：表单 POST 查询版本信息，下载固件文件到本地并报告进度。
 * 回调都在 okhttp 的线程上。
 */
public class DownloadManager {

    /**
     * Created on the first post() call and then kept for the process.
     */
    private static DownloadManager instance;
    /**
     * Shared by every call, so the client's connections and threads are reused.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized DownloadManager post() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** 发送一个字段的表单，返回响应文字和 HTTP 状态码。 */
    public void sendPost(String url, String key, String value, final OnResultListener listener) {
        // A null value is sent as an empty field rather than failing to build.
        FormBody body = new FormBody.Builder().add(key, value == null ? "" : value).build();
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null", so the
                // listener always gets a string.
                listener.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // The code is passed for every status, not only 2xx, so the listener decides what
                // counts as success; a missing body arrives as null.
                listener.onSuccess(responseBody == null ? null : responseBody.string(), response.code());
            }
        });
    }

    /** 下载飞控固件：POST firmwareversion=name，保存为 dir/fileName。 */
    public void download(String url, String name, String dir, String fileName, OnDownloadListener listener) {
        // Both downloads take the same path through fetch with the same form field.
        fetch(url, name, dir, fileName, listener);
    }

    /** 下载 4G 模块固件，同 download。 */
    public void downloadGprs(String url, String name, String dir, String fileName, OnDownloadListener listener) {
        fetch(url, name, dir, fileName, listener);
    }

    private void fetch(String url, String name, final String dir, final String fileName, final OnDownloadListener listener) {
        // The firmware name goes in the firmwareversion field; null is sent empty.
        FormBody body = new FormBody.Builder().add("firmwareversion", name == null ? "" : name).build();
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = response.body();
                // A non-2xx status or a missing body is reported as a failure carrying the code,
                // for example "HTTP 404", and the response is closed to free its connection.
                if (!response.isSuccessful() || responseBody == null) {
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    response.close();
                    return;
                }
                File file = new File(dir, fileName);
                // contentLength is -1 when the server gives no length, and then no progress is
                // reported.
                long total = responseBody.contentLength();
                byte[] buf = new byte[8192];
                // try-with-resources closes the body stream and the file even when a read or write
                // throws.
                try (InputStream in = responseBody.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // For example, 8192 bytes of 32768 gives 8192 * 100 / 32768 = 25; the
                            // multiplication is done in long, so large files do not overflow int.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // return keeps onDownloadSuccess from also being called after a failure.
                    listener.onDownloadFailed(e);
                    return;
                }
                // Called only after both streams are closed, so the file is fully written.
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnResultListener {
        void onSuccess(String responseData, int code);

        void onFailure(String message);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
