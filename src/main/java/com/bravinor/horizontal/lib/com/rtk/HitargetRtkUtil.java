package com.bravinor.horizontal.lib.com.rtk;

/**
 * 中海达（Hitarget）RTK 的连接状态（单例，rtkFactory == 1）。
 * The connecting code sets isConnected; the RTK settings button is shown only while it is true.
 */
public class HitargetRtkUtil {

    private static final HitargetRtkUtil instance = new HitargetRtkUtil();

    public volatile boolean isConnected = false;

    private HitargetRtkUtil() {
    }

    public static HitargetRtkUtil getInstance() {
        return instance;
    }
}
