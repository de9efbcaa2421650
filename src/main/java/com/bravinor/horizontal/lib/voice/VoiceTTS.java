/*
 * Wraps Android TextToSpeech as a lazily created singleton. Every getInstance call overwrites the
 * static context and language code, but the engine is built only on the first call or after
 * shutDown. Engine setup is asynchronous: Listener.onInit reads the static lang when it fires, so
 * it uses whatever value lang holds at that moment. Speak plays text immediately, and shutDown
 * releases the engine so that the next getInstance builds a new one.
 */
package com.bravinor.horizontal.lib.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

// 文本转语音工具类
public class VoiceTTS {

    private static Context context;
    private static int lang;
    private static TextToSpeech tts;
    private static VoiceTTS textToSpeech;

    private VoiceTTS() {

    }

    public static VoiceTTS getInstance(Context context, int lang) {
        // These are overwritten even when an instance already exists. A new lang only affects the
        // locale if the engine has not finished initializing.
        VoiceTTS.context = context;
        VoiceTTS.lang = lang;

        if (textToSpeech == null) {
            textToSpeech = new VoiceTTS();
            init(VoiceTTS.context);
        }
        return textToSpeech;
    }

    private static void init(Context context) {
        tts = new TextToSpeech(context, new VoiceTTS.Listener());
        // Pitch 0.8 is below the engine's normal 1.0, so the voice sounds slightly lower.
        tts.setPitch((float) 0.8);
    }


    public void Speak(String str) {
        if (tts != null) {
            Log.e("Speak-------", "sddd" + str);
            // QUEUE_FLUSH drops anything still queued, so each call interrupts the previous
            // utterance. Every call uses the utterance id "0".
            tts.speak(str, TextToSpeech.QUEUE_FLUSH, null, "0");
        }
    }

    private int i;

    public void getLanguage() {
    }

    //退出程序时将对象销毁
    public void shutDown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
            // Clearing the singleton makes the next getInstance call create and initialize a fresh
            // engine.
            textToSpeech = null;
        }
    }

    private static class Listener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                // English is the fallback when lang is outside 0 to 4. Codes 1 and 4 also select
                // English.
                int setLanguage = tts.setLanguage(Locale.ENGLISH);
                switch (lang) {
                    case 0:
                        setLanguage = tts.setLanguage(Locale.CHINESE);
                        break;
                    case 1:
                        setLanguage = tts.setLanguage(Locale.ENGLISH);
                        break;
                    case 2:
                        setLanguage = tts.setLanguage(Locale.JAPANESE);
                        break;
                    case 3:
                        setLanguage = tts.setLanguage(Locale.KOREAN);
                        break;
                    case 4:
                        setLanguage = tts.setLanguage(Locale.ENGLISH);
                        break;
                }


                // 语言及国家均不可用时视为不支持
                if (setLanguage != TextToSpeech.LANG_AVAILABLE && setLanguage != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    Log.e( "ida", "不支持当前语言");
                }
            } else {
                // Reached when the engine reports failure. The toast uses the context from the
                // most recent getInstance call.
                Toast.makeText(context, "没有引擎", Toast.LENGTH_LONG).show();

            }

        }
    }
}
