/*
 * Builds the remote-control rows: one switch and six dropdowns that share a single list of flight
 * modes. Each dropdown shows mode names and writes the matching mode number, so MODES fixes both
 * the menu order and the values written.
 */
package com.bravinor.horizontal.set;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.mavlink.Messages.ApmModes;

/**
 * 遥控器设置页：5 通道三档（FLTMODE1 / 4 / 6）和 MODE1 / 4 / 6 各对应的飞行模式，以及 MODECHOOSE。
 * 用户模式下是设置第 4 页，内部模式下（多了机架页）是第 5 页。
 */
public class RemoteContralFragment extends ParamPageFragment {

    private static final ApmModes[] MODES = {ApmModes.STABILIZE, ApmModes.ALT_HOLD, ApmModes.LOITER,
            ApmModes.POSHOLD, ApmModes.AUTO, ApmModes.RTL, ApmModes.LAND, ApmModes.BRAKE};

    @Override
    protected int position(String num) {
        // Any value other than "0", including "" when the preference is unset, gives 4.
        return num.equals("0") ? 3 : 4;
    }

    @Override
    protected void buildRows() {
        String[] items = new String[MODES.length];
        float[] codes = new float[MODES.length];
        for (int i = 0; i < MODES.length; i++) {
            items[i] = MODES[i].getName();
            // codes[i] is the parameter value written when item i is chosen.
            codes[i] = MODES[i].getNumber();
        }
        // Rows for parameters the drone did not report are left out, so the page can show fewer
        // than seven rows.
        addSwitch("MODECHOOSE", getString(R.string.set_rc_mode_choose));
        addSpinner("FLTMODE1", getString(R.string.set_rc_channel5_low), items, codes);
        addSpinner("FLTMODE4", getString(R.string.set_rc_channel5_middle), items, codes);
        addSpinner("FLTMODE6", getString(R.string.set_rc_channel5_high), items, codes);
        addSpinner("MODE1", "MODE1", items, codes);
        addSpinner("MODE4", "MODE4", items, codes);
        addSpinner("MODE6", "MODE6", items, codes);
    }
}
