/*
 * Shows live video from a USB image-transmission link on a SurfaceView, with a checkbox that
 * broadcasts a light on/off request. onCreateView gets the shared ConnectionManager, hooks the
 * surface lifecycle to it, and lets it check the host activity's intent for a connection. EventBus
 * messages, received only between onStart and onStop, show or hide the light checkbox and resize
 * the centre overlay image. The static EntityState.isFullScreen flag is shared with other
 * components: it gates tap handling and light visibility, and a tap in full screen clears it and
 * posts events telling others to hide their controls.
 */
package com.bravinor.horizontal.set;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.siyi.imagetransmission.connection.ConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SiyiVideoFragment extends ApiListenerFragment  {
    private static final String TAG = "SiyiVideoFragment";

    private ConnectionManager mUsbConnectionManager;

    private SurfaceView mSurfaceView;
    private CheckBox cb_light;
    private ImageView iv_subline;
    private boolean fullScreen = false;;
    FrameLayout.LayoutParams lp3;

    /**
     * Sticky delivery means the latest sticky MessageEventBus arrives as soon as onStart
     * registers. That is after onCreateView, so cb_light and iv_subline are already set. MAIN mode
     * keeps all view changes on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus moonEvent) {
        String msg = moonEvent.getMessage();

        if (msg.equals(MessageEventBusType.LIGHT_HIDDEN)) {
            cb_light.setVisibility(View.GONE);
        }else if (msg.equals(MessageEventBusType.VIDEO_WINDOW_SET_SIZE)) {

            // Shrinks the overlay image to a centred 50dp square. The tap handler sets it back to
            // 150dp.
            lp3 = new FrameLayout.LayoutParams(getDensity(50), getDensity(50));
            lp3.setMargins(0, 0, 0, 0);
            lp3.gravity = Gravity.CENTER;
            iv_subline.setLayoutParams(lp3);

        }else if (msg.equals(MessageEventBusType.LIGHT_BUTTON)) {
            boolean isShow = moonEvent.getBooleanExtra("isShow",false);
            // While in full screen, LIGHT_BUTTON requests are ignored and the checkbox keeps its
            // current visibility.
            if (!EntityState.isFullScreen){
                if (isShow){
                    cb_light.setVisibility(View.VISIBLE);
                }else {
                    cb_light.setVisibility(View.GONE);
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
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_siyi_video, container, false);
        // This must be assigned before initView so that the surface callbacks find a manager when
        // the surface is created.
        mUsbConnectionManager = ConnectionManager.getInstance(getActivity());
        //初始化view
        initView(view);
        mUsbConnectionManager.checkConnectWithIntent(getActivity().getIntent());

        // Both -1 arguments are MATCH_PARENT, so the frame and the surface fill their parent with
        // no margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.setMargins(0, 0, 0, 0);

        FrameLayout.LayoutParams lpv = new FrameLayout.LayoutParams(-1, -1);
        lpv.setMargins(0, 0, 0, 0);

        FrameLayout.LayoutParams lpf = new FrameLayout.LayoutParams(getDensity(300), getDensity(180));
        final FrameLayout viewById = (FrameLayout) view.findViewById(R.id.siyi_frame);

        iv_subline = view.findViewById(R.id.iv_subline);

        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the full-screen state is handled: the flag is cleared, the frame, surface
                // and overlay return to the normal layout, and three events hide sliders, buttons
                // and the route view elsewhere. In the other state the tap only logs.
                if (EntityState.isFullScreen){
                    lp3 = new FrameLayout.LayoutParams(getDensity(150), getDensity(150));
                    lp3.setMargins(0, 0, 0, 0);
                    lp3.gravity = Gravity.CENTER;
                    EntityState.isFullScreen = false;
                    viewById.setLayoutParams(lp);
                    iv_subline.setLayoutParams(lp3);
                    mSurfaceView.setLayoutParams(lpv);
                    cb_light.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDEHIDDEN));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow",false));
                    EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow",false));
                    Log.e("lzw","切换视频窗充满");
                }else {
                    Log.e("lzw","切换视频窗为充满");
                }
            }
        });

        // Found after the click listener is set; neither listener runs until the view is on
        // screen, so the order causes no null access.
        cb_light = (CheckBox) view.findViewById(R.id.cb_light);
        cb_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box sends the broadcast with position 1 and the black_light
                // background. An unchecked box sends position 0 and white_light.
                if (isChecked){
                    cb_light.setBackgroundResource(R.drawable.black_light);
                    Intent intent2 = new Intent();
                    intent2.setAction("com.o3dr.services.android.lib.attribute.event.OPEN_OR_CLOSE_LIGHT");
                    intent2.putExtra("position", 1);
                    getActivity().sendBroadcast(intent2);

                }else {
                    cb_light.setBackgroundResource(R.drawable.white_light);
                    Intent intent2 = new Intent();
                    intent2.setAction("com.o3dr.services.android.lib.attribute.event.OPEN_OR_CLOSE_LIGHT");
                    intent2.putExtra("position", 0);
                    getActivity().sendBroadcast(intent2);
                }
            }
        });

        return view;
    }

    private void initView(View view) {
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface);
        // The SurfaceHolder callback passes the Surface to the connection manager so decoded video
        // has a target.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mUsbConnectionManager.notifySurfaceCreate(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mUsbConnectionManager.notifySurfaceCreate(holder.getSurface());
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null if onCreateView never ran, for example when the fragment is destroyed
        // before its view was created.
        if (mUsbConnectionManager != null) {
            mUsbConnectionManager.release();
        }
    }

    /**
     * Worked example: a density of 2.75 with 50dp gives 50 * 2.75 + 0.5 = 138.0, so 138 px. The
     * added 0.5 makes the int cast round to nearest instead of truncating.
     */
    private int getDensity(float dp){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // dp to px, rounded
        return (int) (dp * dm.density + 0.5f);
    }
}
