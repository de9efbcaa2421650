/*
 * Stand-in for Baidu TTS com.baidu.tts.client.SpeechSynthesizer (Baidu speech SDK, not served by any
 * registry here): speaks nothing; takes the settings and ignores them; for each text it reports synthesis
 * start/finish and speech start/finish to the listener on its own background thread, one text after
 * the other.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** speak() before initTts() succeeded */
    private static final int ERROR_NOT_INITIALISED = -1;

    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;
    private boolean initialised;
    private int nextUtterance;
    private ThreadPoolExecutor player;
    /** For tests: the last text that speak() queued. */
    private volatile String lastText;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    /** Starts the (silent) player thread; 0 = success. */
    public synchronized int initTts(TtsMode ttsMode) {
        if (player == null) {
            player = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    r -> {
                        Thread t = new Thread(r, "SpeechSynthesizer");
                        t.setDaemon(true);
                        return t;
                    });
        }
        initialised = true;
        return 0;
    }

    /** Queues the text; its callbacks come on the player thread. 0 = queued. */
    public synchronized int speak(String text) {
        final String utteranceId = String.valueOf(nextUtterance++);
        final SpeechSynthesizerListener l = listener;
        if (!initialised) {
            if (l != null) {
                l.onError(utteranceId, new SpeechError(ERROR_NOT_INITIALISED, "engine not initialised"));
            }
            return ERROR_NOT_INITIALISED;
        }
        lastText = text;
        player.execute(() -> {
            if (l == null) {
                return;
            }
            l.onSynthesizeStart(utteranceId);
            l.onSynthesizeFinish(utteranceId);
            l.onSpeechStart(utteranceId);
            l.onSpeechFinish(utteranceId);
        });
        return 0;
    }

    /** For tests: the last text that speak() queued, or null. */
    public String getLastText() {
        return lastText;
    }

    /** Drops the texts not yet started. */
    public synchronized int stop() {
        if (player != null) {
            player.getQueue().clear();
        }
        return 0;
    }

    /** Ends the engine; getInstance() then gives a new one that needs initTts again. */
    public synchronized void release() {
        if (player != null) {
            player.shutdownNow();
            player = null;
        }
        initialised = false;
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
