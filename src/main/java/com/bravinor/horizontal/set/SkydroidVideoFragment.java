/*
 * Plays an FPV video stream from a USB serial device and controls its LED over the same link. A
 * USBMonitor, filtered by R.xml.device_filter, requests permission when a device attaches. When
 * the matching device connects, the monitor opens the UsbSerialConnection, records the device in
 * uartDevice and starts FPVVideoClient playback. H.264 data from the serial delegate goes into the
 * video client, which hands I420 frames and size changes back to the GLHttpVideoSurface.
 * uartDevice marks the single connected device; disconnected() closes the link, stops playback and
 * clears it. EventBus messages and a tap while full screen adjust the light button and layout the
 * same way the other video fragment does.
 */
package com.bravinor.horizontal.set;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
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
import com.skydroid.android.usbserial.DeviceFilter;
import com.skydroid.android.usbserial.USBMonitor;
import com.skydroid.fpvlibrary.usbserial.UsbSerialConnection;
import com.skydroid.fpvlibrary.usbserial.UsbSerialControl;
import com.skydroid.fpvlibrary.utils.BusinessUtils;
import com.skydroid.fpvlibrary.video.FPVVideoClient;
import com.skydroid.fpvlibrary.widget.GLHttpVideoSurface;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkydroidVideoFragment extends ApiListenerFragment {

    private GLHttpVideoSurface textureView;
    private CheckBox ledLight;
    private boolean openLight;
    private FPVVideoClient video;
    private USBMonitor mUSBMonitor;
    /**
     * This is the one connected video device, or null when none is connected. Attach, connect and
     * disconnect handling all test against it.
     */
    private UsbDevice uartDevice;
    private ImageView iv_subline;

    UsbSerialConnection usbSerialConnection;
    UsbSerialControl usbSerialControl;

    FrameLayout.LayoutParams lp3;

    View inflate;

    /**
     * Not sticky, so only events posted while registered between onStart and onStop are seen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus moonEvent) {
        String msg = moonEvent.getMessage();

        if (msg.equals(MessageEventBusType.VIDEO_WINDOW_SET_SIZE)) {

            lp3 = new FrameLayout.LayoutParams(getDensity(50), getDensity(50));
            lp3.setMargins(0, 0, 0, 0);
            lp3.gravity = Gravity.CENTER;
            iv_subline.setLayoutParams(lp3);

        }else if (msg.equals(MessageEventBusType.LIGHT_HIDDEN)) {
            ledLight.setVisibility(View.GONE);
        }else if (msg.equals(MessageEventBusType.LIGHT_BUTTON)) {
            boolean isShow = moonEvent.getBooleanExtra("isShow",false);
            // In full screen, LIGHT_BUTTON leaves the LED checkbox as it is.
            if (!EntityState.isFullScreen){
                if (isShow){
                    ledLight.setVisibility(View.VISIBLE);
                }else {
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
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    private int getDensity(float dp){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // dp to px, rounded
        return (int) (dp * dm.density + 0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The -1 arguments mean MATCH_PARENT: the frame and video view fill their parent when full
        // screen is left.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.setMargins(0, 0, 0, 0);

        FrameLayout.LayoutParams lpv = new FrameLayout.LayoutParams(-1, -1);
        lpv.setMargins(0,0,0,0);
        lpv.gravity = Gravity.CENTER;

        new FrameLayout.LayoutParams(getDensity(200), getDensity(120));

        inflate = inflater.inflate(R.layout.fragment_skydroid_video, container, false);
        final FrameLayout viewById = (FrameLayout)inflate.findViewById(R.id.skydroid_frame);

        textureView = (GLHttpVideoSurface) inflate.findViewById(R.id.video);
        ledLight = (CheckBox) inflate.findViewById(R.id.led_light);
        iv_subline = inflate.findViewById(R.id.iv_subline);

        // A retained fragment can run onCreateView again with the old monitor still registered.
        // The old link is closed and the monitor torn down first, so two monitors never deliver
        // device callbacks at once.
        textureView.init();
        if (mUSBMonitor != null) {
            disconnected();
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
        // UsbSerialControl wraps this connection, so the connection must exist first. The delegate
        // is set before the monitor is registered, so data cannot arrive before it.
        usbSerialConnection = new UsbSerialConnection(getActivity());
        usbSerialControl = new UsbSerialControl(usbSerialConnection);

        usbSerialConnection.setDelegate(new UsbSerialConnection.Delegate() {
            @Override
            public void onDataReceived(byte[] data) {

            }

            @Override
            public void onGPSReceived(byte[] data) {

            }

            @Override
            public void onH264Received(byte[] data, int length) {
                // video is created later in this method, so this check covers any data that
                // arrives before it exists.
                if (video != null) {
                    video.received(data, 0x04, length);
                }
            }

            @Override
            public void onDebugReceived(byte[] data) {

            }
        });


        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EntityState.isFullScreen){


                    lp3 = new FrameLayout.LayoutParams(getDensity(150), getDensity(150));

                    lp3.setMargins(0, 0, 0, 0);
                    lp3.gravity = Gravity.CENTER;
                    EntityState.isFullScreen = false;
                    viewById.setLayoutParams(lp);
                    textureView.setLayoutParams(lpv);
                    iv_subline.setLayoutParams(lp3);

                    // bringToFront moves a view to the end of its parent's child list. Calling it
                    // on the surface before the LED and overlay leaves those two drawn above the
                    // video.
                    inflate.bringToFront();
                    textureView.bringToFront();
                    ledLight.setVisibility(View.VISIBLE);
                    ledLight.bringToFront();
                    iv_subline.bringToFront();

                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDEHIDDEN));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow",false));
                    EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow",false));
                }
            }
        });

        ledLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The LED command is ASCII text ending in CR LF, written over the video channel. A
                // checked box sends "-e0" with the black_light background; an unchecked box sends
                // "-e1" with white_light.
                if (isChecked){
                    ledLight.setBackgroundResource(R.drawable.black_light);
                    usbSerialControl.sendVideo("AT+LED -e0\r\n".getBytes());
                }else {

                    ledLight.setBackgroundResource(R.drawable.white_light);
                    usbSerialControl.sendVideo("AT+LED -e1\r\n".getBytes());
                }
            }
        });

        video = new FPVVideoClient();
        video.setDelegate(new FPVVideoClient.Delegate() {
            @Override
            public void onSnapshotListener(String p) {

            }

            @Override
            public void onStopRecordListener(String s) {

            }

            // The client calls this with decoded frames, and each frame is drawn straight on the
            // GL surface. The two size and reset callbacks also pass myHandler so the surface can
            // post work to the main thread.
            @Override
            public void renderI420(byte[] buf, int w, int h) {
                SkydroidVideoFragment.this.textureView.renderI420(buf, w, h);
            }

            @Override
            public void setVideoSize(int w, int h) {
                SkydroidVideoFragment.this.textureView.setVideoSize(w, h, myHandler);
            }

            @Override
            public void resetView() {
                SkydroidVideoFragment.this.textureView.resetView(myHandler);
            }

        });

        mUSBMonitor = new USBMonitor(getActivity(), mOnDeviceConnectListener);
        List<DeviceFilter> deviceFilters = DeviceFilter.getDeviceFilters(getActivity(), R.xml.device_filter);
        mUSBMonitor.setDeviceFilter(deviceFilters);
        mUSBMonitor.register();
        return inflate;
    }
    /**
     * As a field initializer this runs when the fragment is built, so it already exists when the
     * video delegate first uses it. It is bound to the main looper.
     */
    Handler myHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            // This returns early if the same device is already connected, or if any video device
            // is already held. Only one device is served at a time.
            if (deviceHasConnected(device)) {
                return;
            }
            if (uartDevice != null)
                return;
            SkydroidVideoFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no device given, permission is requested only when the monitor
                        // lists exactly one device. With zero or several, nothing happens.
                        if (device == null) {
                            List<UsbDevice> devices = mUSBMonitor.getDeviceList();
                            if (devices.size() == 1) {
                                mUSBMonitor.requestPermission(devices.get(0));
                            }
                        } else {
                            mUSBMonitor.requestPermission(device);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        @Override
        public void onDettach(UsbDevice device) {
            // A detach or disconnect is acted on only when the device has the expected vendor and
            // product IDs and is the one stored in uartDevice. Unrelated USB events leave the link
            // open.
            if (!deviceIsUartVideoDevice(device)) {
                return;
            }
            if (!deviceHasConnected(device)) {
                return;
            }
            disconnected();
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {

            if (!deviceIsUartVideoDevice(device)) {
                return;
            }
            if (deviceHasConnected(device)) {
                return;
            }
            // uartDevice is set only after openConnection returns without throwing. On failure it
            // stays null, so a later attach can try again.
            synchronized (this) {
                if (BusinessUtils.deviceIsUartVideoDevice(device)) {
                    try {
                        usbSerialConnection.openConnection(device);
                        uartDevice = device;

                        if (video != null) {
                            video.startPlayback();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            if (!deviceIsUartVideoDevice(device)) {
                return;
            }
            if (!deviceHasConnected(device)) {
                return;
            }
            disconnected();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Returns false for a null device or when nothing is connected, because equals against a null
     * uartDevice is false.
     */
    private boolean deviceHasConnected(UsbDevice device) {
        if (device == null) {
            return false;
        }
        return device.equals(uartDevice);
    }
    /**
     * Returns true only for vendor ID 0x10C4 together with product ID 0xEA60. A null device or any
     * other pair gives false.
     */
    private static boolean deviceIsUartVideoDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return false;
        }
        if (usbDevice.getVendorId() == 0x10C4 && usbDevice.getProductId() == 0xEA60) {
            return true;
        }
        return false;
    }
    /**
     * uartDevice is cleared even when closeConnection throws, so a new connect is not blocked by a
     * failed close. Repeated calls only repeat the close and stop.
     */
    private synchronized void disconnected() {
        if (usbSerialConnection != null) {
            try {
                usbSerialConnection.closeConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (video != null) {
            video.stopPlayback();
        }
        uartDevice = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This clears every sticky event on the default bus, not only this fragment's. A sticky
        // subscriber that registers later will not receive anything posted before this resume.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The link is closed before the monitor is destroyed. Nulling the monitor tells a later
        // onCreateView there is nothing old to tear down.
        disconnected();
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
    }

    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }

}
