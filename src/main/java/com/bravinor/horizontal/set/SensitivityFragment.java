/*
 * Declares the sensitivity settings page as a fixed list of numeric edit rows, one per
 * flight-controller parameter, each with an allowed range and an optional unit; ParamPageFragment
 * handles loading and writing.
 */
package com.bravinor.horizontal.set;

/**
 * 感度页（仅内部模式，设置第 6 页）：姿态、航向、高度和速度环的增益与限制，行名即参数名。
 */
public class SensitivityFragment extends ParamPageFragment {

    @Override
    protected int position(String num) {
        // Ignores num and always reports page index 5, which is the sixth page counted from zero.
        return 5;
    }

    @Override
    protected void buildRows() {
        // Rows appear in call order, and each call passes the same string as both name and label.
        addEdit("RATE_PIT_P", "RATE_PIT_P", 0, 1, false, null);
        addEdit("RATE_PIT_D", "RATE_PIT_D", 0, 0.1f, false, null);
        addEdit("RATE_RLL_P", "RATE_RLL_P", 0, 1, false, null);
        addEdit("RATE_RLL_D", "RATE_RLL_D", 0, 0.1f, false, null);
        addEdit("ATC_ACCEL_Y_MAX", "ATC_ACCEL_Y_MAX", 0, 72000, true, null);
        addEdit("ACRO_YAW_P", "ACRO_YAW_P", 0, 10, false, null);
        addEdit("ACCEL_Z_P", "ACCEL_Z_P", 0, 3, false, null);
        addEdit("PILOT_VELZ_MAX", "PILOT_VELZ_MAX", 50, 500, true, "cm/s");
        addEdit("VELZ_DOWN_MAX", "VELZ_DOWN_MAX", 50, 500, true, "cm/s");
        addEdit("PILOT_ACCEL_Z", "PILOT_ACCEL_Z", 50, 500, true, null);
        addEdit("WPNAV_ACCEL_Z", "WPNAV_ACCEL_Z", 50, 500, true, null);
        addEdit("RC_FEEL_RP", "RC_FEEL_RP", 0, 100, true, null);
        addEdit("VEL_XY_P", "VEL_XY_P", 0.1f, 6, false, null);
    }
}
