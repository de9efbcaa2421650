/*
 * Wraps a circular progress control set to a 1 to 10 range, labelled with the speed unit and title
 * strings. It relays the control's live and final value changes, together with the range, to a
 * single outside listener. setProgress pushes a value back into the control.
 */
package com.bravinor.horizontal.edit.set.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.ui.circleseekbar.CircleProgressControlView;

public class SpeedLayoutView extends LinearLayout {
    CircleProgressControlView circleProgressViewMain;
    OnProgressChangeListener mOnProgressChangeListener;
    /**
     * Static and shared by every instance; they reach the control once, in the constructor.
     */
    private static float MAX = 10;
    private static float MIN = 1;

    public SpeedLayoutView(Context context) {
        this(context, null);
    }

    /**
     * Mirrors the control's two callbacks one to one, passing value, min and max through
     * unchanged.
     */
    public interface OnProgressChangeListener {
        void onChange(float i, float min, float max);
        void onChangeEnd(float i, float min, float max);
    }

    public SpeedLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_spray_linear_layout, this);
        circleProgressViewMain = (CircleProgressControlView) view.findViewById(R.id.circle_main);
        circleProgressViewMain.setProgressRange(MIN, MAX);
        String unit=context.getString(R.string.speed_unit);
        String title=context.getString(R.string.speed_label);
        circleProgressViewMain.setUnitAndTitle(unit,title);
        // The outer listener is looked up when each event fires, so one set later still receives
        // events; with none set, events are dropped.
        circleProgressViewMain.setOnTextFinishListener(new CircleProgressControlView.OnCircleProgressChangeListener() {
            @Override
            public void onChange(float v, float min, float max) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onChange(v,min,max);
                }
            }

            @Override
            public void onChangeEnd(float v, float min, float max) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onChangeEnd(v,min,max);
                }
            }
        });
    }

    public void setProgress(float progress) {
       if (circleProgressViewMain!=null) circleProgressViewMain.setProgress(progress);
    }


    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }
}
