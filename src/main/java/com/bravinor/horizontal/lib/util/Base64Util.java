/*
 * Encodes text as Base64 of its UTF-8 bytes, all on one line with no line breaks; a null string
 * throws NullPointerException from getBytes.
 */
package com.bravinor.horizontal.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 作业数据上传前的 Base64 编码（UTF-8，不换行）
 */
public class Base64Util {

    public String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
