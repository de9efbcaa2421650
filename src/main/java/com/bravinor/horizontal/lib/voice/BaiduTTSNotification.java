/*
 * Speaks notification text through the Baidu speech synthesizer. The constructor builds a
 * parameter map (speaker, volume, speed, pitch, mix mode and offline model file paths), bundles it
 * with the credentials, mode and error listener into an InitConfig, and hands that to a
 * NonBlockSyntherizer. speakMsg forwards text to that synthesizer. If setup throws, the
 * synthesizer field is never assigned, a toast is shown, and later speakMsg calls do nothing.
 */
package com.bravinor.horizontal.lib.voice;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.bravinor.horizontal.lib.voice.control.InitConfig;
import com.bravinor.horizontal.lib.voice.control.MySyntherizer;
import com.bravinor.horizontal.lib.voice.control.NonBlockSyntherizer;
import com.bravinor.horizontal.lib.voice.util.OfflineResource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduTTSNotification {
    private final String TAG = this.getClass().getSimpleName();
    private String appId = "YOUR_APP_ID";
    private String appKey = "YOUR_APP_KEY";
    private String secretKey = "YOUR_SECRET_KEY";
    /**
     * MIX mode pairs with the PARAM_MIX_MODE value set in getParams.
     */
    private TtsMode ttsMode = TtsMode.MIX;
    /**
     * Voice type passed to OfflineResource to choose which offline model files are loaded.
     */
    private String offlineVoice = "F";

    private MySyntherizer synthesizer;

    private Context context;

    public BaiduTTSNotification(Context context) {
        this.context = context;
        try {
            // Any exception here is caught below so that constructing this object does not fail.
            initialTts(); // 初始化TTS引擎
        } catch (Exception e) {
            e.printStackTrace();
            // 语音包初始化失败
            Toast.makeText(context, R.string.ucs_voice_packet_initialization_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void initialTts() {
        // 设置初始化参数
        Map<String, String> params = this.getParams();

        // The listener is set by its field initializer, which runs before the constructor body, so
        // it is already non-null here even though it is declared further down.
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);
        this.synthesizer = new NonBlockSyntherizer(context, initConfig, null);
    }

    /**
     * 合成的参数，可以初始化时填写，也可以在合成前设置。
     */
    protected Map<String, String> getParams() {
        // All values are strings, as the synthesizer parameter API takes them.
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发声音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "6");
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);

        // The offline text and speech model files are loaded here so that synthesis can also run
        // without a network.
        OfflineResource offlineResource = createOfflineResource(offlineVoice);
        //离线语言合成中需要加载离线文件，装载合成离线文件
        params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());

        return params;
    }

    private OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            // IO 错误自行处理
            e.printStackTrace();
        }
        // Null when reading the offline files threw an IOException.
        return offlineResource;
    }

    /**
     * 播放文本
     */
    public void speakMsg(String msg) {
        // Null when initialization failed in the constructor, so the call is skipped.
        if(this.synthesizer != null) {
            this.synthesizer.speak(msg);
        }
    }

    /**
     * 合成的回调
     */
    private SpeechSynthesizerListener listener = new SpeechSynthesizerListener() {

        @Override
        public void onSynthesizeStart(String utteranceId) {
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
        }

        @Override
        public void onSpeechStart(String utteranceId) {
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {
            // Only errors are acted on, logged with their description, code and utterance id.
            // Every other callback ignores its event.
            Log.i(TAG, "错误发生：" + error.description + "，错误编码：" + error.code
                    + "，序列号:" + utteranceId);
        }
    };
}
