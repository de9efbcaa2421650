/*
 * Wraps the Baidu SpeechSynthesizer singleton. init copies an InitConfig's listener, keys and
 * parameters onto the engine and then calls initTts; speak, stop and release forward to the
 * engine. Each progress message goes through sendToUiThread, which logs it and, when a main
 * Handler was given, posts it as PRINT or INIT_SUCCESS. mSpeechSynthesizer is null before init and
 * again after release, so speak and stop need a prior init.
 */
package com.bravinor.horizontal.lib.voice.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * 百度语音合成的封装：按 InitConfig 初始化 SpeechSynthesizer，然后合成播放、停止、释放。
 * 初始化结果以消息发给 mainHandler（可为 null，则不发）：成功 INIT_SUCCESS，其它 PRINT。
 * 本类在调用线程上初始化，会阻塞；NonBlockSyntherizer 放到后台线程。
 */
public class MySyntherizer implements MainHandlerConstant {

    private static final String TAG = "MySyntherizer";

    protected SpeechSynthesizer mSpeechSynthesizer;
    protected Context context;
    protected Handler mainHandler;

    public MySyntherizer(Context context, InitConfig initConfig, Handler mainHandler) {
        this(context, mainHandler);
        init(initConfig);
    }

    /**
     * Leaves the engine unset, so a subclass can run init somewhere else, as NonBlockSyntherizer
     * does on its worker thread.
     */
    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
    }

    /**
     * 初始化引擎，返回是否成功
     */
    protected boolean init(InitConfig config) {
        sendToUiThread("初始化开始");
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        setParams(config.getParams());
        // A non-zero code is reported as a PRINT message and init returns false, but
        // mSpeechSynthesizer stays assigned.
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        if (result != 0) {
            sendToUiThread("【error】initTts 初始化失败 + errorCode：" + result);
            return false;
        }
        sendToUiThread(INIT_SUCCESS, "合成引擎初始化成功");
        return true;
    }

    /**
     * 合成并播放，返回引擎的结果码（0 为成功）
     */
    public int speak(String text) {
        Log.i(TAG, "speak text:" + text);
        // Returns the engine's result code unchanged; nothing is retried here.
        return mSpeechSynthesizer.speak(text);
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    /**
     * 释放引擎（SpeechSynthesizer 是单例，释放后别的封装需重新初始化）
     */
    public void release() {
        // Stop runs before release. The field is cleared afterwards, so another init is needed
        // before speak or stop.
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.release();
        mSpeechSynthesizer = null;
    }

    protected void setParams(Map<String, String> params) {
        // A null map sets nothing; entries are applied in the map's own iteration order.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
            }
        }
    }

    protected void sendToUiThread(String message) {
        sendToUiThread(PRINT, message);
    }

    protected void sendToUiThread(int action, String message) {
        Log.i(TAG, message);
        // Without a handler, the message is only logged.
        if (mainHandler == null) {
            return;
        }
        // Message.obtain takes a pooled message; what carries the action code and obj carries the
        // text.
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = message;
        mainHandler.sendMessage(msg);
    }
}
