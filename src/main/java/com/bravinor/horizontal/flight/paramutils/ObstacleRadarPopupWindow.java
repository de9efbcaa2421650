/*
 * Gives the shared slider pop-up a 0–15 m obstacle stop distance. Each committed value is saved to
 * ParamEntity and written to the flight controller, and changes and dismissal are reported to an
 * optional DismissImp listener.
 */
package com.bravinor.horizontal.flight.paramutils;

import android.content.Context;

import androidx.annotation.RequiresApi;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

/**
 * 避障雷达停止距离弹窗：0–15 米，步长 0.1，写入 AVOI_STOP_DIS（飞控单位 10 米，读参数时乘 10 存入 ParamEntity）。
 */
public class ObstacleRadarPopupWindow extends ParamSlidePopupWindow {

    private static final float MAX_DISTANCE = 15;
    private DismissImp dismissImp;

    /**
     * The constructor is marked as needing API level 26.
     */
    @RequiresApi(api = 26)
    public ObstacleRadarPopupWindow(Context context, float distance) {
        super(context, R.string.fm_obstacle_distance, "m", distance, 0, MAX_DISTANCE, 0.1f);
    }

    public void setDismissImp(DismissImp dismissImp) {
        this.dismissImp = dismissImp;
    }

    @Override
    void writeValue(float value) {
        // The (int) cast drops the fraction. Example: 2.7 m is cached as "2", while 0.27 is
        // written to the flight controller.
        ParamEntity.getInstance(context).set_AVOI_STOP_DIS(String.valueOf((int) value));
        writeParameter("AVOI_STOP_DIS", value / 10);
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

        void onProgressChanged(float progress);
    }
}
