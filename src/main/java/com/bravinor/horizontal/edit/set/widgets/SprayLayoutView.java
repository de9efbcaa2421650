/*
 * Wraps a circular progress control set to a 1 to 15 range, with unit "m" and a spray-painting
 * title, and forwards each value change with the range to an outside listener. setProgress pushes
 * a value into the control. It inflates the same layout resource as RetractionLayoutView and takes
 * circle_main from it.
 */
package com.bravinor.horizontal.edit.set.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.ui.circleseekbar.CircleProgressControlView2;

public class SprayLayoutView extends LinearLayout {
    CircleProgressControlView2 circleProgressViewMain;
    OnProgressChangeListener mOnProgressChangeListener;
    private static float MAX = 15;
    private static float MIN = 1;

    public SprayLayoutView(Context context) {
        this(context, null);
    }

    /**
     * Only onChange is relayed; this wrapper has no end-of-change callback.
     */
    public interface OnProgressChangeListener {
        void onChange(float i, float min, float max);
    }

    public SprayLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_spray_linear_layout2, this);
        circleProgressViewMain = (CircleProgressControlView2) view.findViewById(R.id.circle_main);
        circleProgressViewMain.setProgressRange(MIN, MAX);
        circleProgressViewMain.setUnitAndTitle("m",context.getString(R.string.spray_painting));
        // The outer listener is read at event time, so it may be set or replaced after
        // construction; with none set, the change is dropped.
        circleProgressViewMain.setOnTextFinishListener(new CircleProgressControlView2.OnCircleProgressChangeListener() {
            @Override
            public void onChange(float v, float min, float max) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onChange(v,min,max);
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
