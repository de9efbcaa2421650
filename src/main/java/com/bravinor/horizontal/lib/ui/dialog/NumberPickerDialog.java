/*
 * Lets the user pick a start and an end number from two linked pickers, with start ranging over 1
 * to size−1 and end over 2 to size, and keeps start below end while either one is scrolled. When
 * one picker is moved onto or past the other, the other is pushed one step away. An event carrying
 * both values is then posted on the default EventBus, and the listener is told with status 1;
 * otherwise the listener gets status 0. The positive button passes the pair to onClickPositive
 * only when start is still below end. Arguments must be set through newInstance before the dialog
 * is built, since onCreateDialog reads them back.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravinor.horizontal.lib.ui.R;
import com.bravinor.horizontal.lib.ui.picker.CustomNumberPicker;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 航点任务起止航点选择
 */
public class NumberPickerDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();
    /**
     * Optional receiver of picker changes and of the confirmed pair; every call site checks it for
     * null, so the dialog also works without one.
     */
    private NumberPickerDialogListernerImp numberPickerDialogListernerImp;
    CustomNumberPicker left;

    public void setNumberPickerDialogListernerImp(NumberPickerDialogListernerImp imp) {
        this.numberPickerDialogListernerImp = imp;
    }

    /**
     * Stores all settings in the fragment arguments. sise becomes the upper end of the end picker;
     * min and max are preset start and end values, applied only when both are nonzero.
     */
    public static NumberPickerDialog newInstance(String title, String btPositive, String btNegative, int sise, int min, int max) {
        NumberPickerDialog m = new NumberPickerDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("btPositive", btPositive);
        b.putString("btNegative", btNegative);
        b.putInt("size", sise);
        b.putInt("minData", min);
        b.putInt("maxData", max);
        m.setArguments(b);
        return m;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int sise = getArguments().getInt("size");
        final int minData = getArguments().getInt("minData");
        final int maxData = getArguments().getInt("maxData");

        @SuppressLint("InflateParams")
        View content = inflater.inflate(R.layout.dialog_picker_layout, null);

        // left is the start picker and right the end picker. Both fields are assigned only here
        // and are read by the change listeners and the button handler, so those must not run
        // before this method.
        left = content.findViewById(R.id.np_mission_start);
        right = content.findViewById(R.id.np_mission_least);

        //设置分割线的颜色值
        left.setNumberPickerDividerColor(left);
        // The ranges keep one slot between the pickers. With sise 5, start spans 1..4 and end
        // spans 2..5, so start can always be pushed below end and end above start.
        left.setMinValue(1);
        left.setMaxValue(sise - 1);  //航点数-1
        left.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Start caught up with end, so end moves to newVal+1. This stays inside end's
                // range because start's maximum is sise−1. Example: end at 3, start scrolled to 3,
                // end becomes 4.
                if (newVal >= right.getValue()) {
                    right.setValue(newVal + 1);
                    // The event puts end's value under SET_MIN_NUM and start's value under
                    // SET_MAX_NUM; status 1 marks that end was adjusted.
                    MessageEventBus bus = new MessageEventBus(MessageEventBusType.UPDATA_MAX_NUM);
                    bus.putExtra(MessageEventBusType.SET_MIN_NUM, right.getValue());
                    bus.putExtra(MessageEventBusType.SET_MAX_NUM, newVal);
                    bus.putExtra("status", 1);
                    EventBus.getDefault().post(bus);
                    if (numberPickerDialogListernerImp != null) {
                        numberPickerDialogListernerImp.onClickLeftLintener(newVal, right.getValue(), 1);
                    }
                } else {
                    if (numberPickerDialogListernerImp != null) {
                        numberPickerDialogListernerImp.onClickLeftLintener(newVal, right.getValue(), 0);
                    }
                }
            }
        });
        right.setNumberPickerDividerColor(right);
        right.setMinValue(2);
        right.setMaxValue(sise);
        right.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Mirror of the start rule: end moved onto or below start pulls start to newVal−1,
                // which is at least 1 because end's minimum is 2. Example: start at 4, end
                // scrolled to 4, start becomes 3.
                if (newVal <= left.getValue()) {
                    left.setValue(newVal - 1);
                    // As in the start listener, SET_MIN_NUM carries end's value and SET_MAX_NUM
                    // carries start's value.
                    MessageEventBus bus = new MessageEventBus(MessageEventBusType.UPDATA_MIN_NUM);
                    bus.putExtra(MessageEventBusType.SET_MIN_NUM, newVal);
                    bus.putExtra(MessageEventBusType.SET_MAX_NUM, left.getValue());
                    bus.putExtra("status", 1);
                    EventBus.getDefault().post(bus);
                    if (numberPickerDialogListernerImp != null) {
                        numberPickerDialogListernerImp.onClickRightLintener(left.getValue(), newVal, 1);
                    }
                } else {
                    if (numberPickerDialogListernerImp != null) {
                        numberPickerDialogListernerImp.onClickRightLintener(left.getValue(), newVal, 0);
                    }
                }
            }
        });

        // Zero in either argument means no preset, so both pickers keep the values they hold once
        // their ranges have been set.
        if (minData != 0&&maxData !=0) {
            left.setValue(minData);
            right.setValue(maxData);
        }

        Dialog dialog = new CustomDialog2.Builder(context)
                .setContentView(content)
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(getArguments().getString("btPositive"), dialogClickListerner)
                .setNegativeButton(getArguments().getString("btNegative"), dialogClickListerner)
                .create();
        Window w = dialog.getWindow();
        if (w != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);
            int dw = outMetrics.widthPixels;
            int dh = outMetrics.heightPixels;

            WindowManager.LayoutParams paras = w.getAttributes();
            // The dialog takes 40% of the real screen width and 80% of its height, anchored
            // bottom-left; on a 1920×1080 display that is 768×864 pixels.
            paras.width = (int) (dw * 0.4);
            paras.height = (int) (dh * 0.8);
            w.setAttributes(paras);
            w.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    DialogInterface.OnClickListener dialogClickListerner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which follows the DialogInterface constants: -2 is BUTTON_NEGATIVE and just closes,
            // -1 is BUTTON_POSITIVE and confirms.
            switch (which) {
                case -2:
                    dismiss();
                    break;
                case -1:
                    int start = left.getValue();
                    int least = right.getValue();

                    // The order is checked again at confirm time. If it fails, a toast is shown
                    // and dismiss is not called from here.
                    if (start < least) {
                        if (numberPickerDialogListernerImp != null) {
                            numberPickerDialogListernerImp.onClickPositive(start, least);
                        }
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), R.string.waypoint_input_error, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Extends Serializable so implementations can be placed in a Bundle. In both change callbacks,
     * status is 1 when the other picker was moved to keep start below end, and 0 otherwise.
     */
    public interface NumberPickerDialogListernerImp extends Serializable {
        void onClickPositive(int start, int least);

        void onClickLeftLintener(int start, int least, int status);

        void onClickRightLintener(int start, int least, int status);
    }

    CustomNumberPicker right;
}
