/*
 * Shows a right-aligned, undimmed summary panel of a finished autonomous job. It lists area,
 * distance, time and flow, plus the plot and obstacle areas from ParamEntity. The four job figures
 * come from the drone captured from EntityState when the fragment is constructed. A show that
 * failed with IllegalStateException sets EntityState.isBackShowDialog, and the next build then
 * takes the figures from EntityState.jobDataCache and clears the flag. All values are read once,
 * while onCreateDialog builds the content view; nothing refreshes them while the panel is open.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 自主作业面板
 */

public class AutonomousWorkDialog extends DialogFragment {
    private TextView area_amount, distance_amount, operation_time, job_flow, obstacle_area, plot_area;
    private Button bt_dialog_close_autonomy;
    /**
     * This is read once, at construction; if it is null, the four figures stay 0 unless the cache
     * path below replaces them.
     */
    private Drone myDrone = EntityState.getInstance().myDrone;
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    /**
     * These are the raw job figures before formatting; time is divided by 1000 when it is shown
     * with the seconds unit.
     */
    float area = 0, distance = 0, time = 0, flow = 0;
    ParamEntity paramEntity;

    public AutonomousWorkDialog() {
    }

    public static AutonomousWorkDialog newInstance() {
        AutonomousWorkDialog dialog = new AutonomousWorkDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        paramEntity = ParamEntity.getInstance(getActivity());
        AlertDialog.Builder builder = buildDialog(savedInstanceState);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The width is 40% of the real screen width, e.g. 1920 px gives 768 px; the height is
            // set to twice the screen height, and RIGHT gravity pins the window to the right edge.
            params.width = (int) (width * 0.4);
            params.height = height * 2;
            getDialog().getWindow().setGravity(Gravity.RIGHT);
            // A transparent background together with a dimAmount of 0 leaves the screen behind the
            // panel visible and undarkened.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            params.dimAmount = 0f;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected AlertDialog.Builder buildDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // No "title" is stored in the arguments, so setTitle receives null and the panel has no
        // title text.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("title"))
                .setView(generateContentView());
        return builder;
    }

    protected View generateContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.detail_info_dialog_autonomy, null);
        area_amount = (TextView) view.findViewById(R.id.area_amount);
        distance_amount = (TextView) view.findViewById(R.id.distance_amount);
        operation_time = (TextView) view.findViewById(R.id.operation_time);
        job_flow = (TextView) view.findViewById(R.id.job_flow);
        obstacle_area = (TextView) view.findViewById(R.id.obstacle_area);
        plot_area = (TextView) view.findViewById(R.id.plot_area);
        if (myDrone != null) {
            area = (float) myDrone.getWork().getAworkArea();
            distance = (float) myDrone.getWork().getAworkDis();
            time = (float) myDrone.getWork().getAworkMsg1();
            flow = (float) myDrone.getWork().getAworkMsg2();
        }
        if (EntityState.getInstance().isBackShowDialog) {
            EntityState.getInstance().isBackShowDialog = false;
            // The cache replaces the drone values only when it has at least four entries, read as
            // area, distance, time and flow at indices 0 to 3; with fewer, the drone values stay
            // but the flag has already been cleared.
            if (EntityState.getInstance().jobDataCache.size() > 3) {
                area = EntityState.getInstance().jobDataCache.get(0).floatValue();
                distance = EntityState.getInstance().jobDataCache.get(1).floatValue();
                time = EntityState.getInstance().jobDataCache.get(2).floatValue();
                flow = EntityState.getInstance().jobDataCache.get(3).floatValue();
            }
        }
        // Two fixed decimals, e.g. 3.456 is shown as "3.46".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String num = df.format(area);//返回的是String类型
        if (area != 0) {
            area_amount.setText(num + "  " + getActivity().getString(R.string.mu));
        } else {
            area_amount.setText("0.00" + "  " + getActivity().getString(R.string.mu));
        }
        String num1 = df.format(distance);//返回的是String类型
        if (distance != 0) {
            distance_amount.setText(num1 + "  " + getActivity().getString(R.string.metre));
        } else {
            distance_amount.setText("0.00" + "  " + getActivity().getString(R.string.metre));
        }
        if (time != 0) {
            // Time is divided by 1000 before formatting, e.g. 12345 is shown as "12.35" followed
            // by the seconds unit.
            operation_time.setText(new DecimalFormat("#0.00").format(time / 1000f) + "  " + getString(R.string.unit_of_time_second));
        } else {
            operation_time.setText("0.00  " + getString(R.string.unit_of_time_second));
        }
        String num2 = df.format(flow);//返回的是String类型
        if (flow != 0) {
            job_flow.setText(num2 + "  " + getActivity().getString(R.string.L));
        } else {
            job_flow.setText("0.00" + "  " + getActivity().getString(R.string.L));
        }
        // Plot area is concatenated without df, so it appears exactly as the getter's value
        // prints.
        String mPlot_area = ParamEntity.getInstance(getActivity()).getPLOT_AREA() + "";
        plot_area.setText(mPlot_area + "  " + getString(R.string.mu));
        // When the stored obstacle count is 0, the stored obstacle area is ignored and 0.00 is
        // shown.
        if (ParamEntity.getInstance(getActivity()).get_NUMBER_OF_OBSTACALS() == 0) {
            obstacle_area.setText("0.00" + "  " + getString(R.string.mu));
        } else {
            obstacle_area.setText(df.format(ParamEntity.getInstance(getActivity()).get_OBS_AREA()) + "  " + getString(R.string.mu));
        }

        bt_dialog_close_autonomy = (Button) view.findViewById(R.id.bt_dialog_close_autonomy);
        bt_dialog_close_autonomy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the fragment manager has already saved its state, super.show throws
        // IllegalStateException; the flag set in the catch makes the next generateContentView use
        // jobDataCache instead of the drone.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ise) {
            EntityState.getInstance().isBackShowDialog = true;
        }
    }

    @Override
    public void dismiss() {
        try {
            // An IllegalStateException from dismissing after state save is swallowed here, so it
            // does not reach the close button or other callers.
            super.dismiss();
        } catch (IllegalStateException ise) {
        }
    }
}
