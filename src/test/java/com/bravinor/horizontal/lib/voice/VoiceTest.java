package com.bravinor.horizontal.lib.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.EditJobsTest;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.UdpConnection;
import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.common.AUX_MESSAGE;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.lib.voice.control.InitConfig;
import com.bravinor.horizontal.lib.voice.control.NonBlockSyntherizer;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.main.StartTest;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Voice prompts: what the main screen and the aircraft announce reaches the speech engine as text (the Baidu
 * engine for Chinese, the system one for other languages), switched off by the voice setting, not repeated
 * within the announcement interval.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class VoiceTest {

    private FlightControllerSim sim;
    private MainActivity main;

    @Before
    public void setUp() {
        // 新的 EventBus：上个测试结束时丢掉的主线程投递会让旧的一直以为在投递，后台线程的事件就再也到不了界面
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Entity.isPoint = false;
        EntityState.getInstance().num7 = 0;
        EditJobsTest.resetEditState();                  // 地块名单、作业区等编辑状态：新地块从第 1 个边界点数起
        deleteAll(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Horizontal")); // 前面测试留下的地块
    }

    @After
    public void tearDown() {
        if (main != null && main.getDrone().isLinkOpen()) {
            main.getDrone().disconnect();
            idle();                                       // 主界面处理断开：清掉连接时的状态
        }
        StartTest.closeMain();
        EntityState.getInstance().selection_type = -1;    // 打点页改过的界面状态，恢复初值
        EntityState.isFullScreen = true;
        if (sim != null) {
            sim.stop();
        }
        SpeechSynthesizer.getInstance().release();
    }

    // ---------- jobs ----------

    /** Taking a field's boundary point on the point-taking page announces the point with its number. */
    @Test
    public void boundaryPointIsAnnouncedWithItsNumber() {
        main = start();
        main.findViewById(R.id.imagbtn_switch).performClick();          // 打点
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_phone_point).performClick();
        idle();
        Dialog landName = ShadowDialog.getLatestDialog();
        ((EditText) landName.findViewById(R.id.et_land_name)).setText("东田");
        landName.findViewById(R.id.bt_land_name_ok).performClick();
        idle();
        main.findViewById(R.id.tv_regional_points).performClick();     // 添加边界点
        waitFor(() -> SpeechSynthesizer.getInstance().getLastText() != null);
        assertEquals(main.getString(R.string.add_boundary_point) + 1, SpeechSynthesizer.getInstance().getLastText());
    }

    /**
     * A fuel-engine alarm from the aircraft (AUX_MESSAGE, low-oil bit) is spoken with its text, on every fifth
     * report.
     */
    @Test
    public void fuelAlarmFromTheAircraftIsSpoken() throws Exception {
        main = start();
        int port = connect();
        sendFuelReports(port, 4);
        assertNull(SpeechSynthesizer.getInstance().getLastText());
        sendFuelReports(port, 1);
        waitFor(() -> SpeechSynthesizer.getInstance().getLastText() != null);
        assertEquals(main.getString(R.string.low_oil), SpeechSynthesizer.getInstance().getLastText());
    }

    // ---------- rules ----------

    /** With English chosen, prompts go to the system speech engine instead of the Baidu one. */
    @Test
    public void englishPromptsGoToTheSystemSpeechEngine() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("languageValue", 2).commit();                // 系统页的语言选择所存的值
        main = start();
        speak("Boundary point 1");
        assertEquals("Boundary point 1", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertNull(SpeechSynthesizer.getInstance().getLastText());
    }

    /** The voice setting switched off silences every prompt. */
    @Test
    public void voiceSettingOffSilencesPrompts() {
        main = start();
        ParamEntity.getInstance(main).set_SPEECH_BROAD("0.0");
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHOOSE_SPEACH));
        speak("起飞");
        sleep(200);
        assertNull(SpeechSynthesizer.getInstance().getLastText());
    }

    /** The same prompt within the announcement interval is spoken once; another prompt is spoken at once. */
    @Test
    public void samePromptIsNotRepeatedWithinTheInterval() {
        main = start();
        waitFor(() -> SpeechSynthesizer.getInstance().speak("") == 0);  // 引擎已就绪
        Recorder recorder = new Recorder();
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(recorder);
        speak("药量不足");
        speak("药量不足");
        speak("返航");
        waitFor(() -> recorder.events.size() >= 4);
        sleep(200);
        assertEquals(4, recorder.events.size());                          // 两句，各有开始与结束
        assertEquals("返航", SpeechSynthesizer.getInstance().getLastText());
    }

    /** A prompt given while the engine is still being set up is spoken once set-up has finished. */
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
        assertEquals("起飞", SpeechSynthesizer.getInstance().getLastText());
        synthesizer.release();
    }

    // ---------- helpers ----------

    /** The main screen from a saved login, with the permissions it asks for granted (then it sets up map and voice). */
    private static void deleteAll(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) deleteAll(child);
        }
        file.delete();
    }

    static MainActivity start() {
        StartTest.grantStartPermissions();
        return StartTest.startWithSavedLogin();
    }

    /** Connects the main screen to the flight-controller stand-in; the app's UDP port. */
    private int connect() throws Exception {
        sim = StartTest.startFlightController();
        main.toggleDroneConnection();
        waitFor(() -> main.getDrone().isConnected());
        assertTrue(main.getDrone().isConnected());
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(UdpConnection.PREF_UDP_SERVER_PORT, ""));
    }

    /**
     * The aircraft's fuel-engine reports (the stand-in has no fuel engine): AUX_MESSAGE with the low-oil
     * bit (256), framed as the aircraft frames it, sent to the app's UDP port.
     */
    private static void sendFuelReports(int port, int count) throws Exception {
        MAVLinkPacket blank = new MAVLinkPacket();
        for (int i = 0; i < AUX_MESSAGE.MAVLINK_MSG_LENGTH; i++) {
            blank.payload.putByte((byte) 0);
        }
        AUX_MESSAGE aux = new AUX_MESSAGE(blank);
        aux.fuel = 12;
        aux.errcode = 256;
        aux.maintenance = 30;
        try (DatagramSocket engine = new DatagramSocket()) {
            for (int i = 0; i < count; i++) {
                MAVLinkPacket packet = aux.pack();
                packet.sysid = 1;
                packet.compid = 1;
                packet.seq = i;
                byte[] bytes = packet.encodePacket();
                engine.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
                sleep(60);
                idle();
            }
        }
        sleep(200);
        idle();
    }

    /** A prompt as the flight screens post it. */
    private static void speak(String text) {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_SPEAK_MESSAGE)
                .putExtra(MessageEventBusType.EXTRA_MESSAGE_TO_SPEAK, text));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            sleep(50);
        }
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
