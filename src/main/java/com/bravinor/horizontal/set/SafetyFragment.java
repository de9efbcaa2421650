/*
 * Builds the safety rows on ParamPageFragment and adds two behaviours beyond plain edits. The
 * voltage calibration row computes a new BATT_VOLT_MULT from the voltage the user measured and
 * sends it through write, so it gets read-back checking. The cell count dropdown is written as
 * soon as it changes instead of waiting for the write button.
 */
package com.bravinor.horizontal.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.set.adapter.RecycleViewAdapter;

import java.util.Collections;
import java.util.Map;

/**
 * 安全设置页（设置第 2 页）：低电压 / 低容量保护、电池电芯数、电压校准、电子围栏、遥控失控保护。
 */
public class SafetyFragment extends ParamPageFragment {

    /**
     * These are the dropdown codes for "6S" to "18S" in the same order, so item i writes CELLS[i].
     */
    private static final float[] CELLS = {6, 12, 13, 14, 16, 18};
    /**
     * These are the codes for the low-voltage action, where each item index equals its code.
     */
    private static final float[] BATT_ACTIONS = {0, 1, 2};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter.setOnModifyVoltage(new RecycleViewAdapter.OnModifyVoltage() {
            @Override
            public void modifyVoltageValue(float value) {
                // 实测电压 / 飞控显示电压 修正分压系数
                Double mult = paramValue("BATT_VOLT_MULT");
                double volt = EntityState.getInstance().myDrone == null ? -1
                        : EntityState.getInstance().myDrone.getBattery().getBattVolt();
                // Gives up when the multiplier is unknown, when there is no drone (volt is then
                // -1), or when either voltage is not positive, which also prevents dividing by
                // zero.
                if (mult == null || volt <= 0 || value <= 0) {
                    toast(R.string.get_parameter_error);
                    return;
                }
                // Example: a multiplier of 10, a measured 50.4 V and a reported 50 V give 10 ×
                // 50.4 / 50 = 10.08. write refuses while another write is still being verified.
                write(Collections.singletonList(new Parameter("BATT_VOLT_MULT", mult * value / volt, 9)));
            }
        });
        return view;
    }

    @Override
    protected int position(String num) {
        // The same slot is used in both modes.
        return 1;
    }

    @Override
    protected void buildRows() {
        Double voltage = paramValue("FS_BATT_VOLTAGE");
        Double action = paramValue("FS_BATT_ENABLE");
        // The combined row is added only when both parameters are known, and otherwise neither
        // part is shown.
        if (voltage != null && action != null) {
            // 低电压值和触发后的动作在同一行
            Map<String, Object> row = row("FS_BATT_VOLTAGE", getString(R.string.set_safety_low_voltage), RecycleViewAdapter.EDIT_SPINNER);
            row.put("name2", "FS_BATT_ENABLE");
            row.put("codes2", BATT_ACTIONS);
            row.put("dataList", new String[]{getString(R.string.set_safety_no_action),
                    getString(R.string.flight_tool_land), getString(R.string.flight_tool_return)});
            row.put("min", 0f);
            row.put("max", 100f);
            row.put("isInt", false);
            rows.add(row);
            // indexOf returns an int that is widened to float. FS_BATT_ENABLE 2 stores {voltage,
            // 2}, and a value outside 0 to 2 shows item 0.
            values.add(new float[]{voltage.floatValue(), indexOf(BATT_ACTIONS, action)});
        }
        addEdit("FS_BATT_LAND_V", getString(R.string.set_safety_land_voltage), 0, 100, false, "V");
        addEdit("FS_BATT_CAP", getString(R.string.set_safety_low_capacity), 0, 50000, true, "mAh");
        addEdit("FS_BATT_LAND_CAP", getString(R.string.set_safety_land_capacity), 0, 50000, true, "mAh");
        addSpinner("BATT_CELLNUM", getString(R.string.battery_voltage_setting),
                new String[]{"6S", "12S", "13S", "14S", "16S", "18S"}, CELLS);
        // This row appears only when the calibration listener can compute a result, and its null
        // name keeps changedParameters from writing anything for it.
        if (paramValue("BATT_VOLT_MULT") != null) {
            Map<String, Object> row = row(null, getString(R.string.set_safety_voltage_calibration), RecycleViewAdapter.MODIFY_VOLTAGE_LAYOUT);
            row.put("min", 0f);
            row.put("max", 100f);
            row.put("isInt", false);
            rows.add(row);
            values.add(Entity.voltageValue);
        }
        addSwitch("FENCE_ENABLE", getString(R.string.set_safety_fence_enable));
        addSpinner("FENCE_TYPE", getString(R.string.set_safety_fence_type), new String[]{
                getString(R.string.set_safety_fence_altitude), getString(R.string.set_safety_fence_circle),
                getString(R.string.set_safety_fence_altitude_circle)}, new float[]{1, 2, 3});
        addSpinner("FENCE_ACTION", getString(R.string.set_safety_fence_action), new String[]{
                getString(R.string.set_safety_report_only), getString(R.string.set_safety_return_or_land)}, new float[]{0, 1});
        addEdit("FENCE_RADIUS", getString(R.string.set_safety_fence_radius), 30, 10000, true, "m");
        addEdit("FENCE_ALT_MAX", getString(R.string.set_safety_fence_max_altitude), 10, 1000, true, "m");
        addSpinner("FS_THR_ENABLE", getString(R.string.set_safety_throttle_failsafe), new String[]{
                getString(R.string.set_safety_off), getString(R.string.flight_tool_return),
                getString(R.string.set_safety_continue_mission), getString(R.string.flight_tool_land)}, new float[]{0, 1, 2, 3});
    }

    /**
     * 电芯数：适配器已经确认过并会紧接着重启飞控，这里立即写入，不做回读（飞控正在重启）。
     */
    @Override
    protected void onRowChanged(int position) {
        // The row is matched by parameter name, not by index, because indices shift when some
        // parameters are missing.
        if ("BATT_CELLNUM".equals(rows.get(position).get("name"))) {
            // The value is the item index. For example, index 3 writes CELLS[3] = 14.
            int index = (int) (float) (Float) values.get(position);
            // The row is not added to touched, so the write button does not send it again, and the
            // return value of writeParameters is not checked.
            getDrone().writeParameters(new Parameters(Collections.singletonList(
                    new Parameter("BATT_CELLNUM", CELLS[index], 9))));
        } else {
            // Every other row goes through the normal touched bookkeeping.
            super.onRowChanged(position);
        }
    }
}
