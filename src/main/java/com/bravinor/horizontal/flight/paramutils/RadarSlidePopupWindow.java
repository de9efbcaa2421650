/*
 * Gives the shared slider pop-up a 0–10 m radar height. Each committed value is converted to whole
 * centimetres, saved to ParamEntity and written to the flight controller, and changes and
 * dismissal are forwarded to an optional DismissImp listener.
 */
package com.bravinor.horizontal.flight.paramutils;

import android.content.Context;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

/**
 * 雷达（仿地）高度弹窗：0–10 米，步长 0.1，写入 AUTO_TERRAIN_ALT（厘米）。
 */
public class RadarSlidePopupWindow extends ParamSlidePopupWindow {

    private static final float MAX_HEIGHT = 10;
    private DismissImp dismissImp;

    public RadarSlidePopupWindow(Context context, float height) {
        super(context, R.string.fm_radar_height, "m", height, 0, MAX_HEIGHT, 0.1f);
    }

    public void setDismissImp(DismissImp dismissImp) {
        this.dismissImp = dismissImp;
    }

    @Override
    void writeValue(float value) {
        // Rounding rather than casting keeps a float product such as 369.99998 at 370. Example:
        // 3.7 m becomes 370 cm.
        int centimetres = Math.round(value * 100);
        ParamEntity.getInstance(context).set_AUTO_TERRAIN_ALT(String.valueOf(centimetres));
        // The same centimetre integer goes to the cache and to the flight controller, widened to
        // double for writeParameter.
        writeParameter("AUTO_TERRAIN_ALT", centimetres);
    }

    @Override
    void onValueChanged(float value, boolean written) {
        if (dismissImp != null) {
            dismissImp.onProgressChanged(value);
        }
    }

    @Override
    void onDismissed() {
        if (dismissImp != null) {
            dismissImp.onDismiss();
        }
    }

    public interface DismissImp {
        void onDismiss();

        void onProgressChanged(float radar);
    }
}
