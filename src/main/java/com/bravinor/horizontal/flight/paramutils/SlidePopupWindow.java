/*
 * A slider popup for one value, with unit "L", a range from min to max and a step of 0.1. The
 * chosen value is stored in ParamEntity as a string and also passed to writeParameter under
 * SPRAY_FLOW_MU. Drag progress, write progress and dismissal are forwarded to an optional
 * DismissImp, and each of these is skipped while none is set.
 */
package com.bravinor.horizontal.flight.paramutils;

import android.content.Context;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

/**
 * 亩用量弹窗：在 [min, max]（升/亩，步长 0.1）中选值，写入 SPRAY_FLOW_MU。
 */
public class SlidePopupWindow extends ParamSlidePopupWindow {

    private DismissImp dismissImp;

    public SlidePopupWindow(Context context, float sprayFlowMu, float max, float min) {
        // The constructor takes max before min, but the superclass receives min then max, so
        // callers must pass the upper bound third.
        super(context, R.string.fm_spray_flow_mu, "L", sprayFlowMu, min, max, 0.1f);
    }

    public void setDismissImp(DismissImp dismissImp) {
        this.dismissImp = dismissImp;
    }

    @Override
    void writeValue(float value) {
        ParamEntity.getInstance(context).set_SPRAY_FLOW_MU(String.valueOf(value));
        writeParameter("SPRAY_FLOW_MU", value);
    }

    @Override
    void onValueChanged(float value, boolean written) {
        if (dismissImp != null) {
            dismissImp.onProgressChanged(value, written ? 1 : 0);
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

        /**
         * @param flag 0 拖动中，1 已写入飞控
         */
        void onProgressChanged(float myProgress, int flag);
    }
}
