/*
 * Hosts the system settings page as two expandable groups whose row descriptions and values come
 * from the presenter, and passes row edits, password entry and map-type changes back to it. The
 * presenter drives the view through the View callbacks here: numbered string lookups, toasts and
 * redraws. While the API is connected, a local broadcast receiver forwards connect, disconnect and
 * parameter-refresh events to the presenter, the last one only when the details group is expanded.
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
import com.bravinor.horizontal.set.adapter.RecycleViewAdapter;
import com.bravinor.horizontal.set.systems.SystemContract;
import com.bravinor.horizontal.set.systems.SystemPresenter;

/**
 * 系统设置页（设置最后一页）：系统设置和详细信息两组（SystemPresenter 建行）。行的改动、
 * 全部参数密码和地图类型交给 presenter；参数刷新时更新详细信息里的固件版本和运行时间。
 */
public class SystemFragment extends ApiListenerFragment implements SystemContract.View {

    /**
     * Assigned through setPresenter. onCreateView reads it on the statement right after
     * constructing SystemPresenter, so that constructor must call setPresenter first.
     */
    private SystemContract.Presenter mPresenter;
    /**
     * Built in onCreateView; the invalidate callbacks and the receiver's refresh check read it
     * later.
     */
    private ExpandableGroups groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_system, container, false);
        new SystemPresenter(this, getActivity());
        String[] titles = {getString(R.string.set_system_group_settings), getString(R.string.set_system_group_details)};
        // Group indices follow the titles array: 0 is settings and 1 is details, which the
        // receiver's isExpanded(1) check depends on.
        groups = new ExpandableGroups(getActivity(), (LinearLayout) view.findViewById(R.id.ll_system_groups), titles,
                mPresenter.getChildViewDataList(), mPresenter.getChildDataList(), new ExpandableGroups.OnGroupListener() {
                    @Override
                    public void onExpand(int group) {
                        // Expansion and row edits reach the presenter with their group and child
                        // indices unchanged.
                        mPresenter.updateChileData(group);
                    }

                    @Override
                    public void onDataChanged(int group, int child) {
                        mPresenter.changChileData(group, child);
                    }
                });
        // Every group's adapter gets the same two listeners, so a password or map-type change from
        // either group reaches the same presenter methods.
        for (int i = 0; i < groups.size(); i++) {
            RecycleViewAdapter adapter = groups.getAdapter(i);
            adapter.setOnStringDataChangedImp(new RecycleViewAdapter.OnStringDataChanged() {
                @Override
                public void stringDataChanged(String value) {
                    mPresenter.changeChileStringData(value);   // 全部参数密码，服务器确认后才打开
                }
            });
            adapter.setOnMapTypeChanged(new RecycleViewAdapter.OnMapTypeChanged() {
                @Override
                public void onMaptypeChanged(int type) {
                    mPresenter.changeChileMapData(type);
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, after onCreateView has set up both the presenter and the groups.
        mPresenter.start();
    }

    @Override
    public void setPresenter(SystemContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void invalidateExpandable() {
        // Both invalidate callbacks redraw the whole group container; neither one targets a single
        // list.
        groups.invalidate();
    }

    @Override
    public void invalidateRecycle() {
        groups.invalidate();
    }

    @Override
    public Drone userDrone() {
        // Gives the presenter the drone held by the API base class.
        return getDrone();
    }

    /** 行标题和选项文字，编号由 SystemPresenter 使用；适配器按文字识别其中几行。 */
    @Override
    public String getStr(int stringId) {
        // Any number not listed returns an empty string rather than failing, so an unknown id
        // produces blank text.
        int res;
        switch (stringId) {
            case 4: res = R.string.set_system_voice_broadcast; break;      // 语音播报
            case 8: res = R.string.system_land_version; break;         // 地面站版本（可检查升级）
            case 9: res = R.string.set_system_firmware_version; break;     // 飞控固件版本
            case 10: res = R.string.set_system_serial_number; break;       // 序列号
            case 13: res = R.string.set_system_all_params; break;          // 全部参数（输入密码）
            case 14: res = R.string.video_view_value; break;
            case 15: res = R.string.set_system_video_off; break;           // 视频窗：关闭
            case 16: res = R.string.set_system_video_skydroid; break;      // 视频窗：云卓
            case 17: res = R.string.set_system_video_siyi; break;          // 视频窗：思翼
            case 23: res = R.string.coordinate_switch; break;
            case 24: res = R.string.set_system_run_time; break;            // 飞控运行时间
            case 25: res = R.string.system_control_sensitivity; break;
            case 29: res = R.string.set_system_connect_type; break;        // 数传连接方式
            case 30: res = R.string.set_system_param_export_import; break; // 参数导出/导入
            case 40: res = R.string.file_check; break;
            case 42: res = R.string.set_system_device_rtk; break;          // 设备 1：RTK
            case 43: res = R.string.set_system_device_hitarget; break;     // 设备 2：中海达 RTK
            case 44: res = R.string.set_system_device_qx_1; break;         // 设备 3：千寻遥控器 1
            case 45: res = R.string.set_system_device_qx_2; break;         // 设备 4：千寻遥控器 2
            case 46: res = R.string.set_system_device_airborne; break;     // 设备 5：机载 RTK
            case 47: res = R.string.set_system_device_siyi_point; break;   // 设备 6：思翼打点
            case 48: res = R.string.set_system_device_bd; break;           // 设备 7：北斗 RTK
            case 49: res = R.string.set_system_device_drone; break;        // 设备 0：飞机
            case 50: res = R.string.device_type; break;
            case 51: res = R.string.set_system_device_qx_3; break;         // 设备 8：千寻遥控器 3
            case 52: res = R.string.aircraft_position_lock; break;
            case 53: res = R.string.version_4g; break;
            case 54: res = R.string.Broadcast_frequency; break;
            case 55: res = R.string.kml; break;
            default: return "";
        }
        return getString(res);
    }

    /** 2 网络错误，3 密码错误。 */
    @Override
    public void showToast(int id) {
        // Only id 3 selects the password message; 2 and every other id show the server-connection
        // error.
        Toast.makeText(getActivity(), id == 3 ? R.string.password_error : R.string.error_connecting_to_server,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onApiConnected() {
        // Registered on connect and removed on disconnect, so events arrive only while the API
        // link is up; these two calls must stay paired.
        getBroadcastManager().registerReceiver(receiver, filter);
    }

    @Override
    public void onApiDisconnected() {
        getBroadcastManager().unregisterReceiver(receiver);
    }

    /**
     * Static and filled once by the static block below, so every instance registers for the same
     * three actions.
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
            // Any action outside the three cases passes through with no effect.
            switch (intent.getAction()) {
                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                    mPresenter.stateConnected();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    mPresenter.stateDisconnected();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED":
                    // presenter 改的是详细信息组里的行，只在该组已建好（展开）时刷新
                    if (groups.isExpanded(1)) {
                        mPresenter.parametersRefreshEnd();
                    }
                    break;
            }
        }
    };
}
