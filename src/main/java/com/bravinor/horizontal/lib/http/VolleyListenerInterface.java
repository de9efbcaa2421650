/*
 * Two callbacks: each request ends in either onMySuccess with the response body or onMyError.
 */
package com.bravinor.horizontal.lib.http;

import com.android.volley.VolleyError;

/**
 * Volley 请求结果回调（在主线程回调）。
 */
public interface VolleyListenerInterface {

    void onMySuccess(String result);

    void onMyError(VolleyError error);
}
