/*
 * Builds an MD5 signature of request parameters, as uppercase hex.
 */
package com.bravinor.horizontal.set.simcard;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 流量卡接口的签名：按 map 的迭代顺序拼成 "k1=v1&k2=v2"，取 MD5，大写十六进制。
 */
public class SignUtil {

    public static String createSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The order comes from the map, so the caller's map type decides the signed string: {a=1,
        // b=2} iterated in that order gives "a=1&b=2". Keys and values are appended as they are.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF gives 0 to 255, and %02X pads, so a byte of 10 becomes "0A"
                // and the result is 32 characters.
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
