/*
 * Shows the active RTK receiver's connection and fix status, choosing the receiver by
 * EntityState.rtkFactory. The status is read once per resume and is not updated while the page
 * stays on screen. The setting button is enabled only when connected and posts an event asking for
 * the RTK panel.
 */
package com.bravinor.horizontal.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.rtk.BSDRtkUtil;
import com.bravinor.horizontal.lib.com.rtk.HitargetRtkUtil;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

/**
 * RTK 设置页：当前 RTK（rtkFactory 1 中海达 / 2 北斗）的连接和定位状态；已连接时可打开 RTK 面板。
 */
public class RtkFragment extends Fragment {

    private TextView tvState;
    private TextView tvFix;
    private Button btSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_rtk, container, false);
        tvState = view.findViewById(R.id.tv_rtk_state);
        tvFix = view.findViewById(R.id.tv_rtk_fix);
        btSetting = view.findViewById(R.id.bt_rtk_setting);
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel is left to whoever receives this event.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_SETRTK));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int factory = EntityState.getInstance().rtkFactory;
        // Only the selected factory's utility is queried, and a factory other than 1 or 2 counts
        // as not connected, which also disables the button.
        boolean connected = (factory == 1 && HitargetRtkUtil.getInstance().isConnected)
                || (factory == 2 && BSDRtkUtil.getInstance().isConnected());
        tvState.setText(connected ? R.string.connected : R.string.not_connected);
        tvFix.setText(EntityState.rtkFixStatus);
        btSetting.setEnabled(connected);
    }
}
