/*
 * Plays an FPV video feed read over a serial port, and lets the user leave full-screen view and
 * toggle an LED. onCreateView builds a SerialPortConnection whose delegate passes received bytes
 * to an FPVVideoClient and starts playback on connect. The client's delegate draws decoded I420
 * frames and size changes on the GLHttpVideoSurface. Layout changes come from a tap on the surface
 * and from EventBus messages received between onStart and onStop, and the shared static
 * EntityState.isFullScreen flag decides which of them apply. onDestroy closes the port and stops
 * playback.
 */
package com.bravinor.horizontal.set;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.shenyaocn.android.OpenH264.Decoder;
import com.skydroid.fpvlibrary.serial.SerialPortConnection;
import com.skydroid.fpvlibrary.serial.SerialPortControl;
import com.skydroid.fpvlibrary.video.FPVVideoClient;
import com.skydroid.fpvlibrary.widget.GLHttpVideoSurface;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

public class H12VideoFragment extends ApiListenerFragment {

    View inflate;
    private CheckBox ledLight;
    private boolean openLight = false;
    private GLHttpVideoSurface textureView;
    private Decoder decoder = new Decoder();
    private boolean fullScreen = true;
    private ImageView iv_subline;

    FrameLayout.LayoutParams lp;
    FrameLayout.LayoutParams lp3;

    /**
     * Bound to the main looper and handed to the surface's setVideoSize and resetView calls.
     */
    Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Runs on the main thread. Registration happens in onStart, after onCreateView, so lp,
     * iv_subline and ledLight are already assigned when any event arrives here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus event) {
        String message = event.getMessage();
        if(message.equals(MessageEventBusType.VIDEO_WINDOW_SET_SIZE)){
            // VIDEO_WINDOW_SET_SIZE shrinks the centred subline image to 50 dp square and clears
            // the margins held in the shared lp.
            lp3 = new FrameLayout.LayoutParams(getDensity(50),getDensity(50));
            lp3.setMargins(0,0,0,0);
            lp3.gravity = Gravity.CENTER;
            iv_subline.setLayoutParams(lp3);
            lp.setMargins(0,0,0,0);
        } else if(message.equals(MessageEventBusType.LIGHT_HIDDEN)) {
            ledLight.setVisibility(View.GONE);
        } else if(message.equals(MessageEventBusType.LIGHT_BUTTON)) {
            // LIGHT_BUTTON only has an effect while not in full screen; in full screen the
            // requested visibility is ignored.
            boolean isShow = event.getBooleanExtra("isShow", false);
            if(!EntityState.isFullScreen) {
                if (isShow) {
                    ledLight.setVisibility(View.VISIBLE);
                } else {
                    ledLight.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }
    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating: 50 dp
     * at density 2.0 gives 100.5, so 100; at density 1.5 it gives 75.5, so 75. The fragment must
     * be attached, because it reads metrics through getActivity().
     */
    private int getDensity(float size) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) (size * metrics.density + 0.5f);

    }

    FPVVideoClient fpvVideoClient;
    SerialPortControl usbSerialControl;
    SerialPortConnection serialPortConnection;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // lp is a field shared with the tap handler and the event handler, while lp2 is a local
        // captured only by the click listener.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0,0,0,0);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp2.setMargins(0,0,0,0);
        new FrameLayout.LayoutParams(getDensity(200),getDensity(120));

        inflate =  inflater.inflate(R.layout.fragment_h12_video, container, false);

        FrameLayout skydroidFrame = inflate.findViewById(R.id.skydroid_frame);


        textureView = (GLHttpVideoSurface) inflate.findViewById(R.id.textureView);

        textureView.init();

        ledLight = (CheckBox)inflate.findViewById(R.id.led_light);
        iv_subline = inflate.findViewById(R.id.iv_subline);
        // The connection is built here but opened only after both delegates and fpvVideoClient are
        // in place. The null checks in its delegate also cover callbacks that arrive after
        // onDestroy nulls the client.
        serialPortConnection = SerialPortConnection.newBuilder("/dev/ttyHS0", 4000000)
                .flags(8192).build();
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only acts while full screen. It widens the frame 70 px past each side,
                // enlarges the centred subline to 150 dp and shows the LED checkbox. It then
                // clears the flag so later taps do nothing, and posts three events with isShow
                // false to hide other controls.
                if(EntityState.isFullScreen){
                    lp.setMargins(-70,0,-70,0);
                    lp3 = new FrameLayout.LayoutParams(getDensity(150),getDensity(150));
                    lp3.setMargins(0,0,0,0);
                    lp3.gravity = Gravity.CENTER;
                    EntityState.isFullScreen = false;
                    skydroidFrame.setLayoutParams(lp);
                    textureView.setLayoutParams(lp2);
                    iv_subline.setLayoutParams(lp3);
                    // Each bringToFront raises a view above its siblings, so the order decides
                    // stacking and iv_subline ends up topmost.
                    inflate.bringToFront();
                    textureView.bringToFront();
                    ledLight.setVisibility(View.VISIBLE);
                    ledLight.bringToFront();
                    iv_subline.bringToFront();
                    fullScreen = false;
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDEHIDDEN));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow",false));
                    EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow",false));
                }
            }
        });
        ledLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches send the same toggleLED command; isChecked only picks the icon,
                // black when checked and white when not. usbSerialControl is assigned before the
                // view is returned, so it is set by the time the user can tap.
                if(isChecked) {
                    ledLight.setBackgroundResource(R.drawable.black_light);
                    usbSerialControl.toggleLED();
                }else {
                    ledLight.setBackgroundResource(R.drawable.white_light);
                    usbSerialControl.toggleLED();
                }

            }
        });
        serialPortConnection.setDelegate(new SerialPortConnection.Delegate() {
            @Override
            public void received(@Nullable byte[] data, int len) {
                if(fpvVideoClient != null)

                    fpvVideoClient.received(data, len);
            }

            @Override
            public void connect() {
                if(fpvVideoClient != null)
                    fpvVideoClient.startPlayback();
            }
        });


        fpvVideoClient = new FPVVideoClient();

        fpvVideoClient.setDelegate(new FPVVideoClient.Delegate() {
            @Override
            public void renderI420(byte[] yuv, int width, int height) {
                textureView.renderI420(yuv, width, height);
            }

            @Override
            public void setVideoSize(int width, int height) {
                textureView.setVideoSize(width, height, myHandler);
            }

            @Override
            public void resetView() {
                textureView.resetView(myHandler);
            }

            @Override
            public void onSnapshotListener(String path) {

            }

            @Override
            public void onStopRecordListener(String path) {

            }
        });

        // A failure to open is only logged; usbSerialControl is still created and the view still
        // returned.
        try {
            serialPortConnection.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        usbSerialControl = new SerialPortControl(serialPortConnection);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears all sticky events on the default bus, not only those meant for this
        // fragment.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The port is closed first, then playback is stopped and the client is nulled, so late
        // received or connect callbacks fall through their null checks.
        try {
            serialPortConnection.closeConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(fpvVideoClient != null)
            fpvVideoClient.stopPlayback();
        fpvVideoClient = null;
    }
    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }
}
