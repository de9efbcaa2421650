/*
 * Shows the flight control bar and forwards its four buttons to a ControlContract presenter, which
 * drives the view back through changeState, setObstacleShow, setObstacleUpAndDown and showToast.
 * Broadcasts from the drone service reach eventReceiver. It refreshes avoidance data through the
 * presenter, swaps the takeoff and land buttons when cloud sending starts or finishes, and hides
 * the obstacle panel on disconnect. onCreateView builds the presenter, and onStart sets the first
 * button state from the drone's flying state. The receiver only listens between onApiConnected and
 * onApiDisconnected.
 */
package com.bravinor.horizontal.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.flight.control.ControlContract;
import com.bravinor.horizontal.flight.control.ControlPresenter;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;

import java.util.Locale;

/**
 * 飞行控制栏：起飞、自主作业、返航、降落四个按钮，以及避障雷达的障碍距离显示。
 */
public class ControlFragment extends ApiListenerFragment implements ControlContract.View {

    /**
     * Static, so every instance shares one filter, filled once when the class loads with the four
     * actions handled in eventReceiver.
     */
    private static final IntentFilter eventFilter = new IntentFilter();

    static {
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.UPDATE_AVOIDANCE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
    }

    ControlContract.Presenter mPresenter;
    private TextView tvTakeoff, tvLand;
    private LinearLayout llObstacle;
    private TextView tvObstacleUp, tvObstacleDown;

    /**
     * Runs only while registered, from onApiConnected until onApiDisconnected, so broadcasts sent
     * outside that window are never seen here.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.o3dr.services.android.lib.attribute.event.UPDATE_AVOIDANCE":
                    mPresenter.updateAvoidance();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START":
                    // 飞机已起飞：停止重发起飞指令
                    mPresenter.takeoff();
                    // State 1 hides the takeoff button and shows the land button.
                    changeState(1);
                    break;
                case "com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH":
                    // State 0 brings back the takeoff button once sending finishes.
                    changeState(0);
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    // The obstacle panel is hidden on disconnect so stale distances do not stay on
                    // screen.
                    setObstacleShow(false);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control, container, false);
        tvTakeoff = view.findViewById(R.id.tv_control_takeoff);
        tvTakeoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickTakeOff();
            }
        });
        view.findViewById(R.id.tv_control_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEnter();
            }
        });
        view.findViewById(R.id.tv_control_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickReturn();
            }
        });
        tvLand = view.findViewById(R.id.tv_control_land);
        tvLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickLand();
            }
        });
        llObstacle = view.findViewById(R.id.ll_control_obstacle);
        tvObstacleUp = view.findViewById(R.id.tv_control_obstacle_up);
        tvObstacleDown = view.findViewById(R.id.tv_control_obstacle_down);
        // mPresenter is assigned only in setPresenter, so it stays null unless this constructor
        // calls it back. The click handlers, onStart and eventReceiver all dereference it.
        new ControlPresenter(this, getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The initial button state comes from the drone and does not wait for a broadcast.
        // Example: no drone, or a connected drone on the ground, gives 0 (takeoff shown), and a
        // connected flying drone gives 1 (land shown).
        mPresenter.start();
        Drone drone = userDrone();
        changeState(drone != null && drone.isConnected() && drone.getState().isFlying() ? 1 : 0);
    }

    @Override
    public void setPresenter(ControlContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showToast(int code) {
        // Code 0 asks the user to connect first and 1 says takeoff needs loiter. Any other code
        // falls back to the generic takeoff-failed message.
        int res;
        switch (code) {
            case 0:
                res = R.string.msg_connect_first;
                break;
            case 1:
                res = R.string.fm_takeoff_need_loiter;
                break;
            default:
                res = R.string.fm_takeoff_failed;
                break;
        }
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Drone userDrone() {
        return getDrone();
    }

    @Override
    public void setObstacleShow(boolean bShow) {
        llObstacle.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * @param type     1 前方，2 后方，3 前后都有
     * @param status   0 正常（绿），1 减速（黄），其他停止（红）
     * @param distance 障碍距离，米
     */
    @Override
    public void setObstacleUpAndDown(int type, int status, float distance) {
        // Example: status 1 gives yellow, and status 5 falls through to red.
        int color = status == 0 ? Color.GREEN : status == 1 ? Color.YELLOW : Color.RED;
        // Locale.US keeps a dot decimal separator whatever the device language, so 2.35f shows as
        // "2.4m" or "2.3m" depending on float rounding.
        String text = String.format(Locale.US, "%.1fm", distance);
        // Both labels always get the same text and colour; only their visibility follows type.
        // Example: type 2 shows just the lower label, and any type outside 1–3 hides both.
        tvObstacleUp.setVisibility(type == 1 || type == 3 ? View.VISIBLE : View.GONE);
        tvObstacleDown.setVisibility(type == 2 || type == 3 ? View.VISIBLE : View.GONE);
        tvObstacleUp.setText(text);
        tvObstacleDown.setText(text);
        tvObstacleUp.setTextColor(color);
        tvObstacleDown.setTextColor(color);
    }

    /**
     * 0 在地面：显示起飞；1 在空中：显示降落
     */
    @Override
    public void changeState(int stepState) {
        // Any value other than 0 is treated as airborne, so exactly one of the two buttons is
        // visible at a time.
        tvTakeoff.setVisibility(stepState == 0 ? View.VISIBLE : View.GONE);
        tvLand.setVisibility(stepState == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onApiConnected() {
        // Registration waits until the API is connected, and onApiDisconnected removes the same
        // receiver, so the two calls must stay paired.
        getBroadcastManager().registerReceiver(eventReceiver, eventFilter);
    }

    @Override
    public void onApiDisconnected() {
        getBroadcastManager().unregisterReceiver(eventReceiver);
    }
}
