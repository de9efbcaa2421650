/*
 * Extends the circular control so every dispatchChange call, whether mid-drag or final, reaches
 * one listener as the current progress plus the min and max bounds.
 */
package com.bravinor.horizontal.lib.ui.circleseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 CircleProgressControlView 相同的圆弧调节控件，但监听器只有 onChange：拖动中和松手时都回调它。
 */
public class CircleProgressControlView2 extends CircleProgressControlView {
    private OnCircleProgressChangeListener listener;

    public CircleProgressControlView2(Context context) {
        this(context, null);
    }

    public CircleProgressControlView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCircleProgressChangeListener {
        void onChange(float value, float min, float max);
    }

    public void setOnTextFinishListener(OnCircleProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The end flag is ignored, so the listener cannot tell a drag step from the release.
     */
    @Override
    protected void dispatchChange(boolean end) {
        if (listener != null) {
            listener.onChange(progress, min, max);
        }
    }
}
