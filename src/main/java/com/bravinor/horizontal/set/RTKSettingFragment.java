/*
 * Shows whether the RTK receiver is connected and the current fix status, redrawing both once a
 * second from a main-thread handler while the fragment is resumed. Subclasses change only where
 * the connection state comes from by overriding isRtkConnected. The close icon just posts an
 * event, and hiding the panel is left to whoever receives it.
 */
package com.bravinor.horizontal.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.rtk.HitargetRtkUtil;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

/**
 * RTK 面板（中海达 RTK，rtkFactory 1）：连接状态和定位状态，显示期间每秒刷新；关闭按钮收起面板。
 */
public class RTKSettingFragment extends Fragment {

    private TextView tvState;
    private TextView tvFix;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            tvState.setText(isRtkConnected() ? R.string.connected : R.string.not_connected);
            tvFix.setText(EntityState.rtkFixStatus);
            // Each run schedules the next one, so the loop continues until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rtk_setting, container, false);
        tvState = view.findViewById(R.id.tv_rtk_setting_state);
        tvFix = view.findViewById(R.id.tv_rtk_setting_fix);
        view.findViewById(R.id.iv_rtk_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_HIDERTK));
            }
        });
        return view;
    }

    protected boolean isRtkConnected() {
        // This default reads the Hitarget utility's field, and the BSD subclass replaces it with
        // BSDRtkUtil.
        return HitargetRtkUtil.getInstance().isConnected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first update at once instead of after a second.
        handler.post(update);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback drops the queued update, so the views are not touched while
        // paused.
        handler.removeCallbacks(update);
    }
}
