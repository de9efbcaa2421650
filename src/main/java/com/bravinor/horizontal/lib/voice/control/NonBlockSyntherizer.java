/*
 * Moves every engine call onto one HandlerThread. The constructor starts the thread and queues
 * INIT; speak, stop and release post SPEAK, STOP and RELEASE messages, which the thread's handler
 * turns into the matching MySyntherizer calls. The public methods return at once, so engine result
 * codes never reach the caller.
 */
package com.bravinor.horizontal.lib.voice.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 不阻塞调用线程的合成封装：初始化、合成、停止、释放都放到一个 HandlerThread 上依次执行，
 * 所以初始化未完成前调用 speak 也会排在初始化之后。
 */
public class NonBlockSyntherizer extends MySyntherizer {

    private static final int INIT = 1;
    private static final int SPEAK = 2;
    private static final int STOP = 3;
    private static final int RELEASE = 11;

    private HandlerThread hThread;
    private Handler tHandler;

    public NonBlockSyntherizer(Context context, InitConfig initConfig, Handler mainHandler) {
        // Uses the constructor that skips init, so initTts runs on the worker thread and not on
        // the caller's.
        super(context, mainHandler);
        initThread();
        runInHandlerThread(INIT, initConfig);
    }

    private void initThread() {
        hThread = new HandlerThread("NonBlockSyntherizer-thread");
        hThread.start();
        // The handler is bound to the worker's looper, so handleMessage runs on that thread, one
        // message at a time.
        tHandler = new Handler(hThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INIT:
                        init((InitConfig) msg.obj);
                        break;
                    case SPEAK:
                        // The super. calls reach the blocking MySyntherizer versions; a plain
                        // speak here would only post another SPEAK message.
                        NonBlockSyntherizer.super.speak((String) msg.obj);
                        break;
                    case STOP:
                        NonBlockSyntherizer.super.stop();
                        break;
                    case RELEASE:
                        NonBlockSyntherizer.super.release();
                        // 释放后结束线程
                        Looper.myLooper().quit();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public int speak(String text) {
        runInHandlerThread(SPEAK, text);
        // 0 only means the request was queued; the engine's own code is dropped.
        return 0;
    }

    @Override
    public int stop() {
        runInHandlerThread(STOP, null);
        return 0;
    }

    @Override
    public void release() {
        runInHandlerThread(RELEASE, null);
    }

    private void runInHandlerThread(int action, Object obj) {
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = obj;
        // sendMessage appends to the end of the queue, so calls run in the order they were made.
        tHandler.sendMessage(msg);
    }
}
