/*
 * Shows a battery readout made of per-cell voltage rows labelled 1S to 18S, plus total voltage, a
 * time value and temperature. The cell count passed to newInstance decides which rows stay visible
 * when the dialog is built. The caller then pushes readings through updateValue, which fills the
 * first size rows. View references live in fields set by onCreateDialog, so updateValue does
 * nothing until the dialog has been created. Calling dismiss notifies the listener, and that
 * listener is saved to and restored from the state bundle under imp.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravinor.horizontal.lib.ui.R;
import com.bravinor.horizontal.lib.util.DialogUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 智能电池显示
 */
public class SmartBatteryDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Optional listener, set through setListernerImp or restored from saved state, that is told
     * when dismiss runs.
     */
    SmartBatteryDialogListernerImp listernerImp;

    public void setListernerImp(SmartBatteryDialogListernerImp imp) {
        this.listernerImp = imp;
    }

    public static SmartBatteryDialog newInstance(String title, int size) {
        SmartBatteryDialog m = new SmartBatteryDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putInt("size", size);
        m.setArguments(b);
        return m;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
    }

    /**
     * Null until onCreateDialog runs; updateValue uses tvTotalVal as the sign that the views
     * exist.
     */
    private TextView tvTotalVal;
    private TextView tvTime;
    private TextView tvTemperature;
    /**
     * Cell count read from the arguments. It controls both which rows the switch hides and how
     * many entries updateValue writes.
     */
    private int size;

    /**
     * Value views for the 18 rows, where index i is the row labelled (i+1)S.
     */
    private TextView[] tvVolValue = new TextView[18];

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams")
        View content = inflater.inflate(R.layout.dialog_smart_battery_layout, null);

        // Each label is its number followed by S, so 7 gives 7S. Locale.US keeps the digits ASCII
        // whatever the device locale.
        TextView tv1 = content.findViewById(R.id.tv_voltage1_title_dialog);
        tv1.setText(String.format(Locale.US, "%d", 1) + "S");
        TextView tv2 = content.findViewById(R.id.tv_voltage2_title_dialog);
        tv2.setText(String.format(Locale.US, "%d", 2) + "S");
        TextView tv3 = content.findViewById(R.id.tv_voltage3_title_dialog);
        tv3.setText(String.format(Locale.US, "%d", 3) + "S");
        TextView tv4 = content.findViewById(R.id.tv_voltage4_title_dialog);
        tv4.setText(String.format(Locale.US, "%d", 4) + "S");
        TextView tv5 = content.findViewById(R.id.tv_voltage5_title_dialog);
        tv5.setText(String.format(Locale.US, "%d", 5) + "S");
        TextView tv6 = content.findViewById(R.id.tv_voltage6_title_dialog);
        tv6.setText(String.format(Locale.US, "%d", 6) + "S");
        TextView tv7 = content.findViewById(R.id.tv_voltage7_title_dialog);
        tv7.setText(String.format(Locale.US, "%d", 7) + "S");
        TextView tv8 = content.findViewById(R.id.tv_voltage8_title_dialog);
        tv8.setText(String.format(Locale.US, "%d", 8) + "S");
        TextView tv9 = content.findViewById(R.id.tv_voltage9_title_dialog);
        tv9.setText(String.format(Locale.US, "%d", 9) + "S");
        TextView tv10 = content.findViewById(R.id.tv_voltage10_title_dialog);
        tv10.setText(String.format(Locale.US, "%d", 10) + "S");
        TextView tv11 = content.findViewById(R.id.tv_voltage11_title_dialog);
        tv11.setText(String.format(Locale.US, "%d", 11) + "S");
        TextView tv12 = content.findViewById(R.id.tv_voltage12_title_dialog);
        tv12.setText(String.format(Locale.US, "%d", 12) + "S");

        // Labels 13 to 18 are kept in locals because the switch below hides some of them depending
        // on size.
        final TextView tv13 = content.findViewById(R.id.tv_voltage13_title_dialog);
        tv13.setText(String.format(Locale.US, "%d", 13) + "S");
        final TextView tv14 = content.findViewById(R.id.tv_voltage14_title_dialog);
        tv14.setText(String.format(Locale.US, "%d", 14) + "S");
        final TextView tv15 = content.findViewById(R.id.tv_voltage15_title_dialog);
        tv15.setText(String.format(Locale.US, "%d", 15) + "S");
        final TextView tv16 = content.findViewById(R.id.tv_voltage16_title_dialog);
        tv16.setText(String.format(Locale.US, "%d", 16) + "S");
        final TextView tv17 = content.findViewById(R.id.tv_voltage17_title_dialog);
        tv17.setText(String.format(Locale.US, "%d", 17) + "S");
        final TextView tv18 = content.findViewById(R.id.tv_voltage18_title_dialog);
        tv18.setText(String.format(Locale.US, "%d", 18) + "S");

        tvVolValue[0] = content.findViewById(R.id.tv_voltage1_value_dialog);
        tvVolValue[1] = content.findViewById(R.id.tv_voltage2_value_dialog);
        tvVolValue[2] = content.findViewById(R.id.tv_voltage3_value_dialog);
        tvVolValue[3] = content.findViewById(R.id.tv_voltage4_value_dialog);
        tvVolValue[4] = content.findViewById(R.id.tv_voltage5_value_dialog);
        tvVolValue[5] = content.findViewById(R.id.tv_voltage6_value_dialog);
        tvVolValue[6] = content.findViewById(R.id.tv_voltage7_value_dialog);
        tvVolValue[7] = content.findViewById(R.id.tv_voltage8_value_dialog);
        tvVolValue[8] = content.findViewById(R.id.tv_voltage9_value_dialog);
        tvVolValue[9] = content.findViewById(R.id.tv_voltage10_value_dialog);
        tvVolValue[10] = content.findViewById(R.id.tv_voltage11_value_dialog);
        tvVolValue[11] = content.findViewById(R.id.tv_voltage12_value_dialog);
        tvVolValue[12] = content.findViewById(R.id.tv_voltage13_value_dialog);
        tvVolValue[13] = content.findViewById(R.id.tv_voltage14_value_dialog);
        tvVolValue[14] = content.findViewById(R.id.tv_voltage15_value_dialog);
        tvVolValue[15] = content.findViewById(R.id.tv_voltage16_value_dialog);
        tvVolValue[16] = content.findViewById(R.id.tv_voltage17_value_dialog);
        tvVolValue[17] = content.findViewById(R.id.tv_voltage18_value_dialog);

        tvTotalVal = content.findViewById(R.id.tv_voltage_dialog);
        tvTime = content.findViewById(R.id.tv_time_dialog);
        tvTemperature = content.findViewById(R.id.tv_temperature_dialog);

        // Defaults to 12 when no size argument is present.
        size = getArguments().getInt("size", 12);

        // Rows above size are hidden. For 12, 13–18 are removed; for 14, 15–18; for 16, 17–18; all
        // with GONE, so they take no space. For 13, 14–18 are hidden with INVISIBLE, so they still
        // occupy layout space. 15, 17 and any unlisted value such as 18 hide nothing. For 15 and
        // 17, the rows above size stay visible, but updateValue never writes them.
        switch (size) {
            case 12:
                tv13.setVisibility(View.GONE);
                tvVolValue[12].setVisibility(View.GONE);
                tv14.setVisibility(View.GONE);
                tvVolValue[13].setVisibility(View.GONE);

                tv15.setVisibility(View.GONE);
                tvVolValue[14].setVisibility(View.GONE);

                tv16.setVisibility(View.GONE);
                tvVolValue[15].setVisibility(View.GONE);

                tv17.setVisibility(View.GONE);
                tvVolValue[16].setVisibility(View.GONE);

                tv18.setVisibility(View.GONE);
                tvVolValue[17].setVisibility(View.GONE);
                break;

            case 13:
                tv14.setVisibility(View.INVISIBLE);
                tvVolValue[13].setVisibility(View.INVISIBLE);

                tv15.setVisibility(View.INVISIBLE);
                tvVolValue[14].setVisibility(View.INVISIBLE);

                tv16.setVisibility(View.INVISIBLE);
                tvVolValue[15].setVisibility(View.INVISIBLE);

                tv17.setVisibility(View.INVISIBLE);
                tvVolValue[16].setVisibility(View.INVISIBLE);

                tv18.setVisibility(View.INVISIBLE);
                tvVolValue[17].setVisibility(View.INVISIBLE);
                break;
            case 14:
                tv15.setVisibility(View.GONE);
                tvVolValue[14].setVisibility(View.GONE);

                tv16.setVisibility(View.GONE);
                tvVolValue[15].setVisibility(View.GONE);

                tv17.setVisibility(View.GONE);
                tvVolValue[16].setVisibility(View.GONE);

                tv18.setVisibility(View.GONE);
                tvVolValue[17].setVisibility(View.GONE);
                break;
            case 15:
                break;
            case 16:
                tv17.setVisibility(View.GONE);
                tvVolValue[16].setVisibility(View.GONE);

                tv18.setVisibility(View.GONE);
                tvVolValue[17].setVisibility(View.GONE);
                break;
            case 17:
                break;
        }

        Dialog dialog = new CustomDialog.Builder(context)
                .setContentView(content)
                .create();
        Window w = dialog.getWindow();
        if (w != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);
            int dw = outMetrics.widthPixels;

            WindowManager.LayoutParams paras = w.getAttributes();
            paras.x = 250;//右对齐后在边缘留250像素
            // Width is 30% of the real screen width, for example 576 pixels on a 1920-pixel
            // display; gravity RIGHT pins the dialog to the right edge, offset by x.
            paras.width = (int) (dw * 0.3);
            paras.dimAmount = 0.0f;  //适用于Dialog无背景边框状态：类似于XML 中设置 android:backgroundDimAmount="0"
            w.setGravity(Gravity.RIGHT);
            // setLayout applies the width with a WRAP_CONTENT height and dispatches the same
            // attributes object, so the x and dimAmount values set above take effect with it.
            w.setLayout(paras.width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Stores the listener only when one is set; its interface extends Serializable, so the cast
     * holds for any implementation.
     */
    @Override
    public void onSaveState(@NonNull Bundle outState) {
        if (listernerImp != null) {
            outState.putSerializable("imp", (Serializable) listernerImp);
        }
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
        // A missing bundle or a missing imp entry leaves the current listener unchanged.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("imp");
            if (serializable != null) {
                listernerImp = (SmartBatteryDialogListernerImp) serializable;
            }
        }
    }

    /**
     * The fragment is dismissed first and the listener's onDismiss runs after it, on every call to
     * this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listernerImp != null) {
            listernerImp.onDismiss();
        }
    }

    /**
     * Does nothing before onCreateDialog has found the views. Otherwise totalVoltage is shown with
     * two decimals, time as a whole number and temperature with one decimal, so 41.6, 300 and 25.0
     * appear as 41.60, 300 and 25.0. voltage must hold at least size entries, and entry i goes to
     * the row labelled (i+1)S.
     */
    public void updateValue(float totalVoltage, int time, float temperature, float[] voltage) {
        if (tvTotalVal != null) {
            tvTotalVal.setText(String.format(Locale.US, "%.02f", totalVoltage));
            tvTime.setText(String.format(Locale.US, "%d", time));
            tvTemperature.setText(String.format(Locale.US, "%.01f", temperature));
            for (int i = 0; i < size; i++) {
                tvVolValue[i].setText(String.format(Locale.US, "%.02f", voltage[i]));
            }
        }
    }

    /**
     * Extends Serializable so the listener can be stored in the saved-state bundle.
     */
    public interface SmartBatteryDialogListernerImp extends Serializable {
        void onDismiss();
    }
}
