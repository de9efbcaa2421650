package com.bravinor.horizontal.lib.com.rtk;

/**
 * 北斗（BSD）RTK 的连接状态（单例，rtkFactory == 2）。
 * The connecting code reports the state with setConnected; the RTK settings button is shown only
 * while isConnected() is true.
 */
public class BSDRtkUtil {

    private static final BSDRtkUtil instance = new BSDRtkUtil();

    private volatile boolean connected = false;

    private BSDRtkUtil() {
    }

    public static BSDRtkUtil getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
