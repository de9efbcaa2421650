/*
 * Plays a video stream, whose URI comes from a string resource, in a VideoView: playback starts in
 * onStart, pauses in onStop and is released in onDestroyView. A click while
 * EntityState.isFullScreen is set clears that flag, stretches the frame, enlarges a centred
 * guide-line image and posts three EventBus messages. A VIDEO_WINDOW_SET_SIZE message shrinks the
 * guide line again, and the EventBus registration lasts only from onStart to onStop.
 */
package com.bravinor.horizontal.set;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云卓 H16 遥控器的图传（视频窗选项 1、连接方式 "2"）：VideoView 播放遥控器提供的 RTSP 视频流，
 * 显示期间播放。点视频切到全屏，与其他视频窗相同。
 */
public class SkydroidVideoH16Fragment extends Fragment {

    private VideoView videoView;
    private ImageView ivSubline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_skydroid_h16_video, container, false);
        final FrameLayout frame = view.findViewById(R.id.skydroid_frame);
        videoView = view.findViewById(R.id.video_h16);
        ivSubline = view.findViewById(R.id.iv_subline);
        // The URI is set once for each created view, and onStart restarts playback each time the
        // fragment becomes visible.
        videoView.setVideoURI(Uri.parse(getString(R.string.h16_video_url)));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while the flag is clear do nothing.
                if (EntityState.isFullScreen) {
                    EntityState.isFullScreen = false;
                    // -1 is MATCH_PARENT, so the frame fills its parent in both directions.
                    frame.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    ivSubline.setLayoutParams(centered(150));
                    // The view is raised first and the guide line after it, so the guide line ends
                    // up on top of the video.
                    view.bringToFront();
                    ivSubline.bringToFront();
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDEHIDDEN));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow", false));
                    EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow", false));
                }
            }
        });
        return view;
    }

    /** 退出全屏时恢复辅助线大小。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus message) {
        if (message.getMessage().equals(MessageEventBusType.VIDEO_WINDOW_SET_SIZE)) {
            ivSubline.setLayoutParams(centered(50));
        }
    }

    private FrameLayout.LayoutParams centered(int dp) {
        // Converts dp to pixels with rounding: 50 dp at density 2.0 gives 100.5, which truncates
        // to 100 px, and at density 2.75 it gives 138 px.
        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(px, px);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps onMoonEvent from running while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
        videoView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player together with the view; a later onCreateView sets the URI again.
        videoView.stopPlayback();
    }
}
