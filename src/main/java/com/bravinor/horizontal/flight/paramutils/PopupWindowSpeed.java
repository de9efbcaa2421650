/*
 * Shows a popup where the user picks the AB-line flight speed with a SeekBar and plus/minus
 * buttons, then writes the choice to the connected drone. The constructor reads the stored
 * AB_LINE_SPEED from ParamEntity and turns it into a bar step through initData. It then wires the
 * two buttons. Each button click and each finger lift from the bar calls setParameters, which
 * saves the value locally and passes it through writeParameters to the drone of the host activity.
 * A registered DismissImp hears every progress change and the dismissal.
 */
package com.bravinor.horizontal.flight.paramutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.util.loginutils.DroidPlannerPrefs;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要内容：设置飞行速度
 */
public class PopupWindowSpeed extends PopupWindow implements View.OnTouchListener {
    private DismissImp dismissImp;
    private SeekBar signSeekBar;
    private Context context;
    private TextView tv_speed;
    private LinearLayout decreaseImage;
    private LinearLayout addImage;
    private View view;
    /**
     * Current SeekBar step, from 0 to 60. The stored speed is (currentValue + 10) * 10, so step 20
     * means 300 and is shown as 3.0.
     */
    private int currentValue;
    private int[] listColor = {Color.WHITE, Color.WHITE};
    private int MAXSpeed = 100;
    private int MINSpeed = 10;
    private float speed_min = 0;
    private float speed_max = 0;
    int speed = 0;

    float sprayFlowMu;
    float abLineFdDist;
    float fMax, fMin;

    @RequiresApi(api = 26)
    public PopupWindowSpeed(Context context, float speedMin, float speedMax, float sprayFlowMu) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, speedMin, speedMax, sprayFlowMu);
    }

    @RequiresApi(api = 26)
    private PopupWindowSpeed(Context context, int width, int height, float speedMin, float speedMax, float sprayFlowMu) {
        super();
        this.context = context;
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        view = LayoutInflater.from(context).inflate(R.layout.popuwindow_speed, null);
        setContentView(view);
        ParamEntity paramEntity = ParamEntity.getInstance(context);
        DroidPlannerPrefs prefs = new DroidPlannerPrefs(context
                .getApplicationContext());
        this.sprayFlowMu = Float.parseFloat(paramEntity.get_SPRAY_FLOW_MU());
        this.abLineFdDist = Float.parseFloat(paramEntity.get_AB_LINE_FD_DIST());
        fMax = Float.parseFloat(prefs.getString("FLOW_SPE_MAX", "1.5"));
        fMin = Float.parseFloat(prefs.getString("FLOW_SPE_MIN", "0.7"));
        speed = Integer.parseInt(ParamEntity.getInstance(context).get_AB_LINE_SPEED());
        tv_speed = view.findViewById(R.id.tv_speed);
        // The stored value is in hundredths, so 300 shows as 3.0, the same text onProgressChanged
        // produces for step 20.
        tv_speed.setText(speed / 100.0f + "");
        initData(speed, 60, 0);
        addNum();
        decreaseNum();
    }

    private void addNum() {
        addImage = (LinearLayout) view.findViewById(R.id.add_image4);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at the bar maximum of 60, so repeated taps at the top keep rewriting 700
                // without going higher.
                if (currentValue < 60) {
                    currentValue++;
                }
                signSeekBar.setProgress(currentValue);
                setParameters(currentValue);
            }
        });
    }

    private void decreaseNum() {
        decreaseImage = (LinearLayout) view.findViewById(R.id.decrease_image4);
        decreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clamped at 0, so the lowest value ever written is (0 + 10) * 10 = 100.
                if (currentValue > 0) {
                    currentValue--;
                }
                signSeekBar.setProgress(currentValue);
                setParameters(currentValue);
            }
        });
    }

    /**
     * Integer division inverts the mapping, so 300 gives step 20, and 305 also gives 20 because
     * digits below the tens are dropped. Values under 100 give negative steps and values over 700
     * exceed 60. SeekBar clamps these to its range, but currentValue keeps the raw number until
     * the next change, because the change listener is attached only after the first setProgress.
     */
    private void initData(int parameter, int maxProgress, int startProgress) {
        // Progress 0..maxProgress maps to a parameter value of (progress + 10) * 10
        currentValue = parameter / 10 - 10;
        signSeekBar = view.findViewById(R.id.sb_set);
        signSeekBar.getThumb().setColorFilter(Color.parseColor("#ff3594ff"), PorterDuff.Mode.SRC_ATOP);
        signSeekBar.setOnTouchListener(this);

        signSeekBar.setMax(maxProgress);
        signSeekBar.setProgress(currentValue);
        signSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label and currentValue follow the bar only while a DismissImp is registered.
                // Button-driven setProgress calls that change the value also arrive here, with
                // fromUser false.
                if (dismissImp != null) {
                    float value = progress;
                    // Step to display, for example 20 / 10 + 1 = 3.0, which matches (20 + 10) * 10
                    // / 100.
                    tv_speed.setText("" + (value / 10.0f + 1.0f));
                    dismissImp.onProgressChanged(value);
                    currentValue = progress;
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The listener is told only after the window has closed.
        super.dismiss();
        if (dismissImp != null) {
            dismissImp.onDismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the SeekBar still moves its thumb. The
        // write happens once per finger lift rather than on every progress change.
        if (event.getAction() == MotionEvent.ACTION_UP && v == signSeekBar) {
            setParameters(currentValue);
        }
        return false;

    }

    public void setParameters(int current) {

        String paramName = "AB_LINE_SPEED";
        int paramType = 9;

        List<Parameter> parameters = new ArrayList<>();
        // Step 0 gives 100 and step 60 gives 700. The value is saved locally before the write, so
        // it is kept even when the drone is not connected or rejects it.
        parameters.add(new Parameter(paramName, (current + 10) * 10, paramType));
        ParamEntity.getInstance(context).set_AB_LINE_SPEED(String.valueOf((current + 10) * 10));
        writeParameters(new Parameters(parameters));
    }

    private void writeParameters(Parameters parameters) {

        Drone drone = ((DroidPlannerActivity) context).getDrone();
        // Each of the three outcomes shows a toast: not connected, write rejected, or write
        // accepted. Nothing is retried.
        if (drone.isConnected()) {
            if (!drone.writeParameters(parameters)) {
                Toast.makeText(context, R.string.msg_parameters_written_to_drone_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(context, context.getString(R.string.parameter_written_suc), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.msg_connect_first, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void setDismissImp(DismissImp dismissImp) {
        this.dismissImp = dismissImp;
    }

    /**
     * Callback for the host. onProgressChanged receives the raw step from 0 to 60 as a float, not
     * the displayed speed.
     */
    public interface DismissImp {
        void onDismiss();

        void onProgressChanged(float pro);
    }

    private double recommendSpeed(float height, float speed, float width) {
        // A zero in any input returns 0 instead of dividing by zero.
        if (height == 0 || speed == 0 || width == 0) {
            return 0;
        }
        // For example, height 10, speed 5 and width 2 give 10 / (5 * 0.072 * 2) = 10 / 0.72, about
        // 13.89.
        return (height / (speed * 0.072 * width));
    }
}
