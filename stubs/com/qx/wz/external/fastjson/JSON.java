/*
 * Stand-in for Qianxun's com.qx.wz.external.fastjson.JSON (the fastjson copy bundled in the Qianxun RTK
 * SDK, not served by any registry here): hands on to com.alibaba.fastjson.JSON (fastjson 1.2.83, served).
 */
package com.qx.wz.external.fastjson;

public class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
