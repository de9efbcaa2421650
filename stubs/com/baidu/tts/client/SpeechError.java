/*
 * Stand-in for Baidu TTS com.baidu.tts.client.SpeechError (Baidu speech SDK, not served by any registry
 * here): the error code and text handed to SpeechSynthesizerListener.onError.
 */
package com.baidu.tts.client;

public class SpeechError {

    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
