/*
 * Holds two small helpers: one turns the active network connection into a numeric code, the other
 * splits a local file name into its '#'-separated fields.
 */
package com.bravinor.horizontal.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态和本地文件名解析的小工具
 */
public class Utils {

    /**
     * 当前网络类型: 0 无网络, 1 WiFi, 2 移动网络, 3 其他
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network that is not yet
        // connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * 按 "#" 拆分本地文件名，如 "20240501143005#3.25#地块1.bywp" 得 {时间, 亩数, "地块1.bywp"}
     */
    public static String[] getValueStrings(String fileName) {
        // String.split drops trailing empty fields, so "a#b#" gives two parts, not three. A name
        // with no '#' gives a one-element array holding the whole name.
        return fileName.split("#");
    }
}
