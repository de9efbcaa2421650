package com.bravinor.horizontal.lib.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.bravinor.horizontal.lib.voice.control.InitConfig;
import com.bravinor.horizontal.lib.voice.control.NonBlockSyntherizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Voice prompts reach the speech engine and are spoken through to the end. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @After
    public void releaseEngine() {
        SpeechSynthesizer.getInstance().release();
    }

    @Test
    public void promptGivenBeforeTheEngineIsReadyIsSpokenAfterInit() throws Exception {
        Recorder recorder = new Recorder();
        NonBlockSyntherizer synthesizer = new NonBlockSyntherizer(RuntimeEnvironment.getApplication(),
                new InitConfig("id", "key", "secret", TtsMode.MIX, Collections.singletonMap("vol", "5"), recorder),
                null);
        synthesizer.speak("起飞"); // at once, while init is still queued on the synthesizer's thread
        assertTrue(recorder.finished.await(5, TimeUnit.SECONDS));
        String id = recorder.events.get(0).substring("start ".length());
        assertEquals(Arrays.asList("start " + id, "finish " + id), recorder.events);
        synthesizer.release();
    }

    @Test
    public void notificationPromptReachesTheEngine() throws Exception {
        BaiduTTSNotification notification = new BaiduTTSNotification(RuntimeEnvironment.getApplication());
        SpeechSynthesizer engine = SpeechSynthesizer.getInstance();
        long deadline = System.currentTimeMillis() + 5000;
        while (engine.speak("") != 0) { // the notification's engine set-up is still running
            assertTrue("engine never initialised", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        Recorder recorder = new Recorder();
        engine.setSpeechSynthesizerListener(recorder);
        notification.speakMsg("Low battery, returning home");
        assertTrue(recorder.finished.await(5, TimeUnit.SECONDS));
        assertEquals(2, recorder.events.size());
        assertTrue(recorder.events.get(0).startsWith("start "));
    }

    /** Records speech start/finish and errors as they reach the listener. */
    private static class Recorder implements SpeechSynthesizerListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch finished = new CountDownLatch(1);

        @Override
        public void onSpeechStart(String utteranceId) {
            events.add("start " + utteranceId);
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            events.add("finish " + utteranceId);
            finished.countDown();
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {
            events.add("error " + utteranceId);
            finished.countDown();
        }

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
        public void onSpeechProgressChanged(String utteranceId, int progress) {
        }
    }
}
