/*
 * Builds the agricultural settings page as expandable groups whose rows and values come from
 * AgriculturePresenter, which also handles write and restore. The group count depends on the
 * "isOpen" preference and must match the presenter's data lists. Parameter loads are requested
 * over EventBus on each resume or on a "refresh" message. A REFRESH_PARAMETERS reply for position
 * 0 rebuilds the expanded groups. While the API is connected, connection and parameter-refresh
 * broadcasts are forwarded to the presenter, and the presenter calls back through the View methods
 * for strings, toasts, redraws and the drone.
 */
package com.bravinor.horizontal.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.set.agriculture.AgricultureContract;
import com.bravinor.horizontal.set.agriculture.AgriculturePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 农业参数页（设置第 1 页）：常规、AB、悬停、[自主航线]、流量计、液位计、喷洒各一组，展开时从
 * 当前参数建行；"写入"和"恢复默认"交给 AgriculturePresenter（写入后回读校验）。
 */
public class AgricultureFragment extends ApiListenerFragment implements AgricultureContract.View {

    private AgricultureContract.Presenter mPresenter;
    private ExpandableGroups groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_agriculture, container, false);
        // The presenter is not kept from this expression; mPresenter must be filled through
        // setPresenter during this constructor, because it is read when the groups are built
        // below.
        new AgriculturePresenter(this, getActivity());
        // 组序与 AgriculturePresenter.getChildViewDataList 相同："0" 时没有自主航线组
        String[] titles;
        // isOpen() returns "" when the preference is missing, so only an exact "0" removes the
        // autonomous group; anything else gives seven titles.
        if (isOpen().equals("0")) {
            titles = new String[]{getString(R.string.set_agri_group_general), getString(R.string.set_agri_group_ab),
                    getString(R.string.set_agri_group_hold), getString(R.string.flowmeter),
                    getString(R.string.set_agri_group_level), getString(R.string.set_agri_group_spray)};
        } else {
            titles = new String[]{getString(R.string.set_agri_group_general), getString(R.string.set_agri_group_ab),
                    getString(R.string.set_agri_group_hold), getString(R.string.set_agri_group_autonomous),
                    getString(R.string.flowmeter), getString(R.string.set_agri_group_level),
                    getString(R.string.set_agri_group_spray)};
        }
        // Titles, row layouts and row values are given together, so their order and count must
        // line up group by group.
        groups = new ExpandableGroups(getActivity(), (LinearLayout) view.findViewById(R.id.ll_agri_groups), titles,
                mPresenter.getChildViewDataList(), mPresenter.getChildDataList(), new ExpandableGroups.OnGroupListener() {
                    @Override
                    public void onExpand(int group) {
                        // Expanding a group asks the presenter to rebuild that group's rows from
                        // the current parameter values.
                        mPresenter.updateChileData(group);
                    }

                    @Override
                    public void onDataChanged(int group, int child) {
                        // 行值已由适配器写回组的数据列表，写入时统一读取
                    }
                });
        view.findViewById(R.id.bt_agri_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickWrite();
            }
        });
        view.findViewById(R.id.bt_agri_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickRestore();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits parameter events to the time
        // the page is visible; the presenter starts after registration so events it triggers are
        // received.
        EventBus.getDefault().register(this);
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
        // Runs on every resume, so returning to this page always reloads parameters from the
        // drone.
        requestParameters();
    }

    private void requestParameters() {
        // "num" carries the isOpen flag so the loader knows which group set applies, and
        // "position" 0 tags the request for this page; the reply is matched on the same position.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REQUEST_LOAD_PARAMETERS)
                .putExtra("num", isOpen()).putExtra("position", 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 参数读回后重建已展开的组。设置面板停在本页打开时（MainActivity.showSetFragment 发出 "refresh"）
     * 本页不经过 onResume，在此请求参数。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus message) {
        if (message.getMessage().equals("refresh")) {
            requestParameters();
        } else if (message.getMessage().equals(MessageEventBusType.REFRESH_PARAMETERS)
                && message.getIntExtra("position", -1) == 0) {
            // Only expanded groups are rebuilt now; collapsed ones get fresh rows through onExpand
            // when opened.
            for (int i = 0; i < groups.size(); i++) {
                if (groups.isExpanded(i)) {
                    mPresenter.updateChileData(i);
                }
            }
            // Redraws once after all groups are updated instead of once per group.
            groups.invalidate();
        }
    }

    private String isOpen() {
        // Reads the "isOpen" key of the private "Type" preferences, defaulting to an empty string.
        return getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE).getString("isOpen", "");
    }

    @Override
    public void setPresenter(AgricultureContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showToast(int id) {
        int text;
        // Known codes pick a message; every other code, for example 7, shows the write-error text.
        switch (id) {
            case 6:
                text = R.string.msg_connect_first;
                break;
            case 8:
                text = R.string.msg_parameters_written_to_drone;
                break;
            case 9:
                text = R.string.msg_parameters_writting;
                break;
            default:
                text = R.string.msg_parameters_written_to_drone_error;
                break;
        }
        // Uses the hosting activity as context, so this must run while the fragment is attached.
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void invalidateExpandable() {
        groups.invalidate();
    }

    @Override
    public Drone userDrone() {
        // Returns the drone from the base fragment so the presenter can read and write parameters
        // through it.
        return getDrone();
    }

    /**
     * 行标题和选项文字，编号由 AgriculturePresenter 使用。0 和 22 是适配器按文字识别的两个 AB 开关。
     */
    @Override
    public String getStr(int stringId) {
        // Unlisted numbers return an empty string rather than failing, so the presenter can ask
        // for any number safely.
        int res;
        switch (stringId) {
            case 0: res = R.string.preferences_automatic_line_mode; break;   // AB_LINE_AUTO_EN
            case 3: res = R.string.set_agri_loiter_speed; break;                 // 悬停水平速度 WPNAV_LOIT_SPEED
            case 4: res = R.string.set_agri_loiter_accel; break;                 // 悬停加速度 WPNAV_LOIT_MAXA
            case 5: res = R.string.set_agri_loiter_brake; break;                 // 悬停刹车 WPNAV_LOIT_BRAK
            case 6: res = R.string.set_agri_spray_with_stick; break;             // 手动持杆进入喷洒 SPRAY_SPEED_EN
            case 7: res = R.string.set_agri_spray_rate; break;                   // 自动喷洒转速范围 SPRAY_RATE_MIN/MAX
            case 8: res = R.string.set_agri_spray_speed; break;                  // 自动喷洒流速范围 SPRAY_SPEED_MIN/MAX
            case 10: res = R.string.set_agri_spray_turn_max; break;              // 停机时长 SPRAY_TURN_MAX
            case 11: res = R.string.set_agri_spray_turn_delay; break;            // 转弯超时延时 SPRAY_SPRA_OFF
            case 12: res = R.string.set_agri_spray_turn_percent; break;          // 转弯超时减速比例 SPRAY_SPRA_PER
            case 13: res = R.string.set_agri_flow_pulse; break;                  // 流量计脉冲 FLOW_PULSE
            case 14: res = R.string.set_agri_spray_wrap; break;                  // 转速控制使能 SPRAY_WRAP_EN
            case 15: res = R.string.set_agri_terrain_radar; break;               // 地形雷达使能 RNGFND_TYPE
            case 16: res = R.string.set_agri_rtl_climb; break;                   // 返航爬升高度 RTL_CLIMB_MIN
            case 18: res = R.string.set_agri_spin_armed; break;                  // 防打药保险（解锁怠速）MOT_SPIN_ARMED
            case 19: res = R.string.lib_ui_low; break;                       // 怠速 低（70）
            case 21: res = R.string.lib_ui_high; break;                      // 怠速 高（100）
            case 22: res = R.string.preferences_ab_line_type; break;         // AB_LINE_TYPE
            case 23: res = R.string.set_agri_takeoff_alt; break;                 // 自动起飞高度 AUTO_TAKEOFF_ALT
            case 24: res = R.string.set_agri_route_accel; break;                 // 自主航线加速度 WPNAV_ACCEL
            case 26: res = R.string.set_agri_add_break; break;                   // 退出自主增加断点 SWITCH_ADD_BREAK
            case 27: res = R.string.set_agri_manual_brake; break;                // 手动刹车 MANUAL_AVOID_EN
            case 30: res = R.string.set_agri_flow_min; break;                    // 最小雾化流速 FLOW_SPE_MIN
            case 31: res = R.string.set_agri_flow_max; break;                    // 最大雾化流速 FLOW_SPE_MAX
            case 32: res = R.string.set_agri_flowmeter_alarm; break;             // 流量计空报警 FLOWMETER_CHECK
            case 33: res = R.string.set_agri_flow_control; break;                // 流速闭环控制 SPRAY_SPEED_TYPE
            case 41: res = R.string.set_agri_spray_p; break;                     // 比例系数 SPRY_P
            case 42: res = R.string.set_agri_spray_i; break;                     // 积分系数 SPRY_I
            case 43: res = R.string.set_agri_avoid_type; break;                  // 避障类型 AVOI_TYPE
            case 44: res = R.string.set_agri_two_pump; break;                    // 双泵 SPRAY_TWO_PUMP
            case 46: res = R.string.set_agri_brake; break;                       // 刹车（RTL_OR_BREAK = 1）
            case 49: res = R.string.set_agri_terrain_sensitivity; break;         // 仿地灵敏度 RNGFND_KP_P
            case 50: res = R.string.set_agri_exit_action; break;                 // 退出自主时的动作 RTL_OR_BREAK
            case 51: res = R.string.flight_tool_return; break;               // 返航（RTL_OR_BREAK = 0）
            case 53: res = R.string.set_agri_rtl_speed; break;                   // 航线退出速度 WPNAV_RTL_SPEED
            case 54: res = R.string.set_agri_level_low; break;                   // 低电平（LEVEL_FIAL = 0）
            case 55: res = R.string.set_agri_level_high; break;                  // 高电平（LEVEL_FIAL = 1）
            case 56: res = R.string.set_agri_level_check; break;                 // 液位计检测 FS_LEVEL_ENABLE
            case 57: res = R.string.set_agri_level_fault; break;                 // 液位计故障电平 LEVEL_FIAL
            default: return "";
        }
        // Resolved through getString, so the text follows the app's current locale.
        return getString(res);
    }

    @Override
    public void onApiConnected() {
        // The receiver is active only between API connect and disconnect, matching the lifetime of
        // the drone connection.
        getBroadcastManager().registerReceiver(receiver, filter);
    }

    @Override
    public void onApiDisconnected() {
        getBroadcastManager().unregisterReceiver(receiver);
    }

    /**
     * Static, so the filter is built once and shared by every instance of this fragment.
     */
    private static final IntentFilter filter = new IntentFilter();

    static {
        filter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED");
        filter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
        filter.addAction("com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED");
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three filtered actions maps to one presenter callback; other actions are
            // ignored.
            switch (intent.getAction()) {
                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                    mPresenter.stateConnected();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    mPresenter.stateDisconnected();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED":
                    // Parameter refresh completion lets the presenter reread values, for example
                    // after write-and-verify.
                    mPresenter.parametersRefreshEnd();
                    break;
            }
        }
    };
}
