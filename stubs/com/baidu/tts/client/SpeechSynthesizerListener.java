/*
 * Stand-in for Baidu TTS com.baidu.tts.client.SpeechSynthesizerListener (Baidu speech SDK, not served by
 * any registry here): the synthesis and playback callbacks, each with the utterance id.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
