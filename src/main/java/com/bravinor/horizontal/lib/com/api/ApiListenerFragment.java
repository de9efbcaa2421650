/*
 * Base for fragments that reach the drone and the mission through their host Activity. onAttach
 * casts the context to DroidPlannerActivity. onStart and onStop then register and unregister the
 * fragment there, so onApiConnected and onApiDisconnected bracket the started period. It also
 * caches the app-wide LocalBroadcastManager for subclasses.
 */
package com.bravinor.horizontal.lib.com.api;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.ApiListener;

/**
 * 用到飞机的 Fragment 的基类：宿主须是 DroidPlannerActivity。onStart 时登记为 ApiListener（随即收到
 * onApiConnected），onStop 时注销（收到 onApiDisconnected），子类在这两处注册 / 注销广播接收者。
 */
public abstract class ApiListenerFragment extends Fragment implements ApiListener {

    protected DroidPlannerActivity dpApp;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other kind of Activity throws ClassCastException here.
        dpApp = (DroidPlannerActivity) context;
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        dpApp.addApiListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        dpApp.removeApiListener(this);
    }

    /**
     * Valid only after onAttach; before that, dpApp is null.
     */
    public Drone getDrone() {
        return dpApp.getDrone();
    }

    public MissionProxy getMissionProxy() {
        return dpApp.getMissionProxy();
    }

    protected LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }
}
