/*
 * Sends GET requests through one lazily built, process-wide Volley queue and forwards each
 * response body or error to the caller's listener. Query parameters are added to the URL before
 * the request is built.
 */
package com.bravinor.horizontal.lib.http;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Volley 字符串请求工具：一个应用级请求队列，结果交给 VolleyListenerInterface。
 */
public class VolleyRequestUtil {

    /**
     * Created on first use by getQueue and reused for every request after that.
     */
    private static RequestQueue requestQueue;

    /**
     * GET url (with params, if any, appended as query parameters); tag, if given, is set on the
     * request so it can be cancelled by tag.
     */
    public static void RequestGet(Context context, String url, String tag, Map<String, String> params,
                                  final VolleyListenerInterface listener) {
        // With null params the URL is sent exactly as given.
        if (params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Uri.Builder percent-encodes each key and value and appends them after any query
                // already in the URL.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onMySuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onMyError(error);
                    }
                });
        if (tag != null) {
            request.setTag(tag);
        }
        getQueue(context).add(request);
    }

    /**
     * Synchronized so that concurrent first calls build only one queue. Using the application
     * context keeps the queue from holding on to a short-lived Activity context.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
