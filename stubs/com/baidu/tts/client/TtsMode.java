/*
 * Stand-in for Baidu TTS com.baidu.tts.client.TtsMode (Baidu speech SDK, not served by any registry here).
 * Only the mode the app uses.
 */
package com.baidu.tts.client;

/** How the engine synthesises: MIX = online first, offline model as fallback. */
public enum TtsMode {
    MIX
}
