/*
 * Shows four calibration rows whose buttons each send one MAVLink COMMAND_LONG to the flight
 * controller, refusing while disconnected or armed. The row index reported by the adapter picks
 * the COMMANDS entry directly, so the title order in buildRows must match the table order.
 */
package com.bravinor.horizontal.set;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.set.adapter.RecycleViewAdapter;

import java.util.Map;

/**
 * 校准页（设置第 3 页）：水平、陀螺仪、气压计、指南针校准，各一行文字加按钮。按钮发出对应的
 * MAVLink 校准指令（已解锁时不发）；结果由飞控的状态文字报告。
 */
public class CalibrationFragment extends ParamPageFragment {

    /** 行号 -> {command, param1, param3, param5}。 */
    private static final int[][] COMMANDS = {
            {241, 0, 0, 2},      // MAV_CMD_PREFLIGHT_CALIBRATION：水平（板级）
            {241, 1, 0, 0},      // 陀螺仪
            {241, 0, 1, 0},      // 气压计
            {42424, 0, 1, 0},    // MAV_CMD_DO_START_MAG_CAL：全部罗盘，自动保存
    };

    @Override
    protected int position(String num) {
        // The same slot is used in both user and internal mode.
        return 2;
    }

    @Override
    protected boolean writable() {
        // This hides the write button, and onRowChanged is overridden without calling super, so
        // touched never fills on this page.
        return false;
    }

    @Override
    protected void buildRows() {
        int[] titles = {R.string.set_calibration_level, R.string.set_calibration_gyro,
                R.string.set_calibration_barometer, R.string.set_calibration_compass};
        for (int title : titles) {
            Map<String, Object> row = row(null, getString(title), RecycleViewAdapter.TEXT_BUTTON);
            row.put("btValue", getString(R.string.set_calibration_start));
            rows.add(row);
            // The placeholder keeps values aligned index by index with rows, which the adapter
            // reads together.
            values.add(0f);
        }
    }

    @Override
    protected void onRowChanged(int position) {
        if (!getDrone().isConnected()) {
            toast(R.string.msg_connect_first);
            return;
        }
        // The armed state is checked only after the connection check has passed.
        if (getDrone().getState().isArmed()) {
            toast(R.string.device_unlocked_cant_operated);
            return;
        }
        // Example: row 0 sends command 241 with param5 2 and every other param 0, and row 3 sends
        // command 42424 with param1 0, param2 1, param3 1 and param5 0.
        int[] c = COMMANDS[position];
        msg_command_long msg = new msg_command_long();
        msg.target_system = EntityState.getInstance().myDrone.getSysid();
        msg.target_component = EntityState.getInstance().myDrone.getCompid();
        msg.command = (short) c[0];   // uint16，42424 按位存放
        msg.param1 = c[1];
        msg.param2 = c[0] == 42424 ? 1 : 0;   // 罗盘校准：失败自动重试
        msg.param3 = c[2];
        msg.param5 = c[3];
        msg.confirmation = 0;
        EntityState.getInstance().myDrone.getMavClient().sendMavPacket(msg.pack());
        toast(R.string.set_calibration_sent);
    }
}
