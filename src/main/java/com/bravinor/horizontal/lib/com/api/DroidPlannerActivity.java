/*
 * Base Activity that keeps a list of ApiListener objects. Each listener gets onApiConnected when
 * added and onApiDisconnected when removed, and the Activity registers itself between onStart and
 * onStop. It forwards drone and mission access to the Application and toggles the link. It also
 * speaks prompts that arrive as EventBus messages or as CHANGE_TYPE local broadcasts. speak drops
 * empty text, text sent while voice is off, and repeats inside the interval, then passes the rest
 * to whichever engine initTTS built. Nothing is heard until initTTS has run with voice switched
 * on.
 */
package com.bravinor.horizontal.lib.com.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.MavLinkConnectionTypes;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.lib.voice.BaiduTTSNotification;
import com.bravinor.horizontal.lib.voice.VoiceTTS;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的基类：拿应用里的飞机与航线，开关飞机连接，管理 ApiListener（飞机接口在本应用里总是就绪：
 * 登记即 onApiConnected，注销即 onApiDisconnected；本 Activity 自己在 onStart / onStop 登记注销），
 * 并把界面发出的语音提示（EventBus 消息与 CHANGE_TYPE 广播）交给语音引擎播报：中文用百度离线语音，
 * 其他语言用系统 TTS。同一句话在播报间隔（设置里的 5/10/15/20 秒）内不重复。
 */
public abstract class DroidPlannerActivity extends AppCompatActivity implements ApiListener {

    /**
     * Local broadcast action; the string extra "float" of each such intent is spoken.
     */
    private static final String ACTION_CHANGE_TYPE = "CHANGE_TYPE";

    /**
     * Each listener is held at most once, in the order it was added.
     */
    private final List<ApiListener> apiListeners = new ArrayList<>();

    protected DroidPlannerApp dpApp;

    private BaiduTTSNotification baiduTTS;
    private VoiceTTS voiceTTS;
    /**
     * Held in milliseconds. It stays 0 until initTTS runs, so before that no repeat is suppressed.
     */
    private long speakInterval;
    /**
     * Text and elapsedRealtime stamp of the last sentence that passed the filter, used to suppress
     * repeats.
     */
    private String lastSpoken;
    private long lastSpokenAt;

    // 定位类型变化（NavigationFragment / OperationalFragment）的播报
    private final BroadcastReceiver changeTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            speak(intent.getStringExtra("float"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dpApp = (DroidPlannerApp) getApplication();
        // Registered here and removed in onDestroy, so messages and broadcasts reach the Activity
        // for its whole lifetime, including while stopped.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(changeTypeReceiver, new IntentFilter(ACTION_CHANGE_TYPE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        addApiListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeApiListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(changeTypeReceiver);
        // voiceTTS is shut down and cleared here; the null check covers the case where initTTS
        // never built it.
        if (voiceTTS != null) {
            voiceTTS.shutDown();
            voiceTTS = null;
        }
    }

    public Drone getDrone() {
        return dpApp.getDrone();
    }

    public MissionProxy getMissionProxy() {
        return dpApp.getMissionProxy();
    }

    /** Opens the link when it is closed, closes it otherwise. */
    public void toggleDroneConnection() {
        Drone drone = getDrone();
        if (drone.isLinkOpen()) {
            drone.disconnect();
        } else {
            drone.connect();
        }
    }

    public void addApiListener(ApiListener listener) {
        // Adding a listener that is already present does nothing, so onApiConnected is not
        // repeated.
        if (!apiListeners.contains(listener)) {
            apiListeners.add(listener);
            listener.onApiConnected();
        }
    }

    public void removeApiListener(ApiListener listener) {
        // onApiDisconnected fires only for a listener that was actually in the list.
        if (apiListeners.remove(listener)) {
            listener.onApiDisconnected();
        }
    }

    /** True while the flight controller is connected over USB. */
    public boolean isMFUsbConnect() {
        // Both checks must hold: a USB connection type while the drone is not connected gives
        // false.
        return getDrone().isConnected()
                && dpApp.getMavLinkConnection().getConnectionType() == MavLinkConnectionTypes.MAVLINK_CONNECTION_USB;
    }

    /* === 语音播报 === */

    /**
     * Builds the speech engine for the app language (Baidu offline voice for Chinese, system TTS for
     * the others) once voice prompts are switched on, and reads the repeat interval.
     */
    protected void initTTS() {
        ParamEntity paramEntity = ParamEntity.getInstance(this);
        // The setting is read as seconds, so 10 becomes 10000 ms. The interval is refreshed on
        // every call, even when an engine already exists.
        speakInterval = paramEntity.get_SpeakTimes() * 1000L;
        // Voice counts as on only when the setting is the string "1.0". Once either engine exists,
        // it is never rebuilt, so a later language change keeps the old engine. Turning voice off
        // leaves the engine in place, and speak checks the switch itself.
        if (!paramEntity.get_SPEECH_BROAD().equals("1.0") || baiduTTS != null || voiceTTS != null) {
            return;
        }
        // Language values 2, 3 and 4 map to VoiceTTS codes 1, 3 and 2. Every other value builds
        // the Baidu engine.
        switch (paramEntity.get_languageValue()) {
        case 2: // English
            voiceTTS = VoiceTTS.getInstance(this, 1);
            break;
        case 3: // Korean
            voiceTTS = VoiceTTS.getInstance(this, 3);
            break;
        case 4: // Japanese
            voiceTTS = VoiceTTS.getInstance(this, 2);
            break;
        default: // 简体 / 繁体中文
            baiduTTS = new BaiduTTSNotification(this);
            break;
        }
    }

    private void speak(String text) {
        if (text == null || text.isEmpty()
                || !ParamEntity.getInstance(this).get_SPEECH_BROAD().equals("1.0")) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example with a 10000 ms interval: the same text at 1000 and 8000 is spoken only once,
        // since 7000 is less than 10000. At 12000 it is spoken again and the stamp moves to 12000.
        // Different text is spoken at once.
        if (text.equals(lastSpoken) && now - lastSpokenAt < speakInterval) {
            return;
        }
        // The stamp is updated before the engine check, so text counts as spoken even when no
        // engine has been built.
        lastSpoken = text;
        lastSpokenAt = now;
        if (baiduTTS != null) {
            baiduTTS.speakMsg(text);
        } else if (voiceTTS != null) {
            voiceTTS.Speak(text);
        }
    }

    /**
     * Voice prompts posted by the screens. Subclasses override this (with @Subscribe) and call super.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus message) {
        // Dispatch is on the message name alone; names not matched below are ignored.
        String name = message.getMessage();
        if (MessageEventBusType.ACTION_SPEAK_MESSAGE.equals(name)) {
            speak(message.getStringExtra(MessageEventBusType.EXTRA_MESSAGE_TO_SPEAK));
        } else if (MessageEventBusType.BOUNDARY_POINT_SPEECH.equals(name)) {
            speak(message.getStringExtra(MessageEventBusType.BOUNDARY_POINT_SPEECH_VALUE));
        } else if ("speakMalfunction".equals(name)) {
            speak(message.getStringExtra("malfunction"));
        } else if (MessageEventBusType.PARAMETER_EXPORT_SUCCESSFULLY.equals(name)) {
            // 0 参数导出成功，2 参数导入成功，3 参数导入失败
            switch (message.getIntExtra("num", -1)) {
            // A missing num reads as -1 and, like 1, matches no case, so nothing is spoken.
            case 0:
                speak(getString(R.string.export_parameters));
                break;
            case 2:
                speak(getString(R.string.import_parameters));
                break;
            case 3:
                speak(getString(R.string.parameter_import_fail));
                break;
            }
        } else if (MessageEventBusType.PARAMETER_WRITTEN_SUCCESSFULLY.equals(name)) {
            // Any num other than 1, including a missing one read as 0, speaks the error string.
            speak(getString(message.getIntExtra("num", 0) == 1
                    ? R.string.parameter_written_suc : R.string.msg_parameters_written_to_drone_error));
        } else if (MessageEventBusType.CHOOSE_SPEACH.equals(name)
                || MessageEventBusType.SPEACH_CHANGE.equals(name)) {
            // 语音开关或播报间隔改了
            initTTS();
        }
    }
}
