/*
 * Builds a pop-up with a SeekBar and +/- buttons. Integer progress maps to a float value via min +
 * progress × step. A value is committed when the finger lifts off the bar or a +/- button is
 * tapped. Each commit calls the subclass's writeValue and then onValueChanged with written = true,
 * while drags only report written = false. Subclasses call writeParameter to send one parameter to
 * the drone, and onDismissed to learn that the pop-up closed.
 */
package com.bravinor.horizontal.flight.paramutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 顶栏/工具栏的参数滑条弹窗（同 PopupWindowSpeed）：滑条或 +/- 选一个值，松手或点按时写入飞控参数。
 * 值 = min + 进度 × step。
 */
abstract class ParamSlidePopupWindow extends PopupWindow implements View.OnTouchListener {

    protected final Context context;
    private final float min;
    private final float step;
    private final int maxProgress;
    private final SeekBar seekBar;
    private final TextView tvValue;
    private final String unit;
    /**
     * Mirrors the SeekBar progress and always stays within 0..maxProgress.
     */
    private int currentProgress;

    ParamSlidePopupWindow(Context context, int titleRes, String unit, float value, float min, float max, float step) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.min = min;
        this.step = step;
        this.unit = unit;
        setFocusable(true);
        setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside close the pop-up, which goes through
        // dismiss and therefore onDismissed.
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_slide, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tv_slide_title)).setText(titleRes);
        tvValue = view.findViewById(R.id.tv_slide_value);
        // Rounding absorbs float error in the division. Example: max 15, min 0, step 0.1 gives 150
        // steps.
        maxProgress = Math.round((max - min) / step);
        // The starting value is clamped into range. Example: 20 m on a 0–15 bar starts at 150, and
        // -1 starts at 0.
        currentProgress = Math.max(0, Math.min(maxProgress, Math.round((value - min) / step)));
        seekBar = view.findViewById(R.id.sb_slide);
        seekBar.getThumb().setColorFilter(Color.parseColor("#ff3594ff"), PorterDuff.Mode.SRC_ATOP);
        seekBar.setMax(maxProgress);
        seekBar.setProgress(currentProgress);
        // The touch listener exists only to catch the finger lifting. The change listener below
        // does not commit.
        seekBar.setOnTouchListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentProgress = progress;
                showValue();
                // Drags, button taps and setProgress all land here, but written stays false
                // because nothing has been sent yet.
                onValueChanged(valueOf(progress), false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.ll_slide_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the top end the progress stays put, but commit still runs and rewrites the
                // same value.
                if (currentProgress < maxProgress) {
                    currentProgress++;
                }
                seekBar.setProgress(currentProgress);
                commit();
            }
        });
        view.findViewById(R.id.ll_slide_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentProgress > 0) {
                    currentProgress--;
                }
                seekBar.setProgress(currentProgress);
                // Writing happens here rather than on the SeekBar's lift, because a button tap
                // produces no ACTION_UP on the bar.
                commit();
            }
        });
        showValue();
    }

    /**
     * Example: min 0, step 0.1, progress 37 gives 3.7.
     */
    private float valueOf(int progress) {
        return min + progress * step;
    }

    private void showValue() {
        tvValue.setText(String.format(Locale.US, "%.1f%s", valueOf(currentProgress), unit));
    }

    private void commit() {
        float value = valueOf(currentProgress);
        // Writing comes before notifying, so listeners told written = true see the value already
        // cached by the subclass.
        writeValue(value);
        onValueChanged(value, true);
    }

    /**
     * 松手时写入一次，不在拖动的每一步都写
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && v == seekBar) {
            commit();
        }
        // Returning false leaves the event to the SeekBar, so dragging still works.
        return false;
    }

    @Override
    public void dismiss() {
        // Runs for every dismissal, including outside taps, so onDismissed fires however the
        // pop-up closes.
        super.dismiss();
        onDismissed();
    }

    /**
     * 值变化：written 为 true 时已写入飞控
     */
    abstract void onValueChanged(float value, boolean written);

    abstract void writeValue(float value);

    abstract void onDismissed();

    /**
     * 写一个飞控参数（REAL32）；context 须是 DroidPlannerActivity
     */
    void writeParameter(String name, double value) {
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter(name, value, 9));
        Drone drone = ((DroidPlannerActivity) context).getDrone();
        // When no drone is connected only a toast appears. Subclasses have already updated
        // ParamEntity before calling this, so the local cache changes even then.
        if (drone.isConnected()) {
            if (drone.writeParameters(new Parameters(list))) {
                Toast.makeText(context, R.string.parameter_written_suc, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.msg_parameters_written_to_drone_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
        }
    }
}
