/*
 * Wraps a broadcast receiver for the screen-on and screen-off broadcasts and forwards each one to
 * a single ScreenStateListener. Android delivers these two broadcasts only to receivers registered
 * at runtime, so nothing arrives before begin registers the receiver with the stored context.
 */
package com.bravinor.horizontal.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮/灭：begin 注册广播并回调监听者，unregisterListener 注销。
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    /**
     * Set in begin before the receiver is registered, so onReceive never sees it unset.
     */
    private ScreenStateListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    public void begin(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    public void unregisterListener() {
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so this call must follow a begin and must not be repeated.
        context.unregisterReceiver(receiver);
    }
}
