/*
 * Android fragment for choosing the airframe layout, spinning individual motors for a test and
 * editing flight-controller mounting and sensor-offset parameters. It is the view half of a
 * FrameContract pair. onCreateView wires each widget so that tile taps, motor buttons, the install
 * spinner and the write button go straight to mPresenter. The presenter calls back into the
 * setters, show/hide methods, dialogs and toasts here, and reads user input through getters that
 * fall back to defaults and clamp out-of-range values. While the API is connected, a broadcast
 * receiver forwards parameter-refresh, heartbeat and disconnect events to the presenter.
 */
package com.bravinor.horizontal.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageCancleDialog;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageNormalDialog;
import com.bravinor.horizontal.lib.ui.editview.EditOneTextView;
import com.bravinor.horizontal.lib.ui.indicatorseekbar.IndicatorUtils;
import com.bravinor.horizontal.lib.ui.spinner.SpinnerSetView;
import com.bravinor.horizontal.lib.ui.spinner.SpinnerView;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.set.frame.FrameContract;
import com.bravinor.horizontal.set.frame.FramePresenter;
import com.bravinor.horizontal.set.frame.adapter.FrameTypeRecycleAdapter;
import com.bravinor.horizontal.set.frame.adapter.GridSpacingItemDecoration;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 机架类型的界面
 */

public class FrameFragment extends ApiListenerFragment implements FrameContract.View {

    /**
     * Four-column grid of frame-type tiles; the tile position is the frame-type index used by
     * frameTypeItem, frameTypeSrc and setFrameType.
     */
    private RecyclerView ryType;
    private FrameTypeRecycleAdapter recycleAdapter;

    private ImageView imagFrameType;

    private EditOneTextView edTime;
    private EditOneTextView edAcc;
    private Button btWrite;
    private SpinnerSetView spInstall;
    /**
     * Labels for the install-direction spinner, built in onCreateView. The spinner position (0
     * standard, 1 clockwise, 2 counter-clockwise) is the value exchanged with the presenter.
     */
    private String[] spInstallList;
    private EditOneTextView edAngle;  //            最大姿态角
    private EditOneTextView edCompass;  //       Compass Yaw Correction
    private EditOneTextView edGpsX; // Gps x
    private EditOneTextView edGPSY; // Gps y

    private EditOneTextView edRtkX; // rtk x
    private EditOneTextView edRtkY; // rtk y
    private EditOneTextView edInsX; // ins x
    private EditOneTextView edInsY; // ins y
    private TextView tvNode;
    private View lineAdd;


    /**
     * The eight motor buttons in order, so list index i is the button that sends onClickMotor(i);
     * updateButtonMotor enables a prefix of this list.
     */
    private List<Button> btMotorList;

    /**
     * Only assigned through setPresenter; every listener, lifecycle hook and the receiver below
     * dereference it, so it must be set before any of them run.
     */
    private FrameContract.Presenter mPresenter;

    /**
     * Names of the eleven frame types, one per tile; it must stay the same length and order as
     * frameTypeSrc because both are indexed by the same frame-type position.
     */
    private int[] frameTypeItem = {R.string.type_x_four_axis,
            R.string.type_x_six_axis, R.string.type_x_eight_axis, R.string.type_x_four_coaxial_axis,
            R.string.type_cross_four_axis, R.string.type_cross_six_axis,
            R.string.type_cross_eight_axis, R.string.type_cross_four_eight_axis,
            R.string.type_four_plus_two, R.string.type_four_plus_four, R.string.type_four_plus_three
    };

    /**
     * Preview image for each frame type, parallel to frameTypeItem; setFrameType indexes it
     * directly, so any non -1 type outside 0..10 throws.
     */
    private int[] frameTypeSrc = {R.drawable.ic_frame_x4,
            R.drawable.ic_frame_x6, R.drawable.ic_frame_x8, R.drawable.ic_frame_x4_2,
            R.drawable.ic_frame_p4, R.drawable.ic_frame_p6,
            R.drawable.ic_frame_p8, R.drawable.ic_frame_p4_8,
            R.drawable.ic_frame_4p2, R.drawable.ic_frame_4p4, R.drawable.ic_frame_3p3
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied from a
        // container.
        View view = inflater.inflate(R.layout.fragment_set_frame_layout, null);
        // The presenter is handed this view, and mPresenter is filled in only through
        // setPresenter, so this must come before any listener below can fire.
        new FramePresenter(this, getActivity(), this);
        btMotorList = new ArrayList<>();

        ryType = (RecyclerView) view.findViewById(R.id.ry_frame_type);
        ryType.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // Spacing of 5dp converted to pixels for the current screen, applied across the same 4
        // columns as the layout manager.
        ryType.addItemDecoration(new GridSpacingItemDecoration(4,
                IndicatorUtils.dp2px(getActivity(), 5), false));
        recycleAdapter = new FrameTypeRecycleAdapter(getActivity(), frameTypeItem);
        recycleAdapter.setOnClickListener(new FrameTypeRecycleAdapter.OnButtonClickImp() {
            @Override
            public void click(int position) {
                // Tapping a tile does not select it locally; selection and the preview only change
                // when the presenter calls setFrameType back.
                mPresenter.onClickFrameType(position);
            }
        });
        ryType.setAdapter(recycleAdapter);

        imagFrameType = (ImageView) view.findViewById(R.id.imag_frame_frame);

        edTime = (EditOneTextView) view.findViewById(R.id.edone_frame_time);
        // Test duration accepts 0 to 10000 and throttle 0 to 100; getMotorTime and getMotorAcc
        // later parse these as integers.
        edTime.initMinMax(0, 10000, true);
        edAcc = (EditOneTextView) view.findViewById(R.id.edone_frame_accelerator);
        edAcc.initMinMax(0, 100, true);

        Button btMotor1 = (Button) view.findViewById(R.id.bt_motor_1);
        btMotor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Motor buttons pass zero-based indices 0..7, matching their position in
                // btMotorList.
                mPresenter.onClickMotor(0);
            }
        });

        Button btMotor2 = (Button) view.findViewById(R.id.bt_motor_2);
        btMotor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickMotor(1);
            }
        });

        Button btMotor3 = (Button) view.findViewById(R.id.bt_motor_3);
        btMotor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickMotor(2);
            }
        });

        Button btMotor4 = (Button) view.findViewById(R.id.bt_motor_4);
        btMotor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickMotor(3);
            }
        });

        Button btMotor5 = (Button) view.findViewById(R.id.bt_motor_5);
        btMotor5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickMotor(4);
            }
        });

        Button btMotor6 = (Button) view.findViewById(R.id.bt_motor_6);
        btMotor6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickMotor(5);
            }
        });

        Button btMotor7 = (Button) view.findViewById(R.id.bt_motor_7);
        btMotor7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickMotor(6);
            }
        });

        Button btMotor8 = (Button) view.findViewById(R.id.bt_motor_8);
        btMotor8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickMotor(7);
            }
        });

        //电机测试按钮
        Button btMotorTst = (Button) view.findViewById(R.id.bt_frame_test);
        btMotorTst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test button reuses onClickMotor with index 8, one past the last motor, so
                // the presenter tells it apart from a single-motor button; updateButtonMotor never
                // disables it.
                mPresenter.onClickMotor(8);
            }
        });

        // Insertion order must match the indices sent by each button, because updateButtonMotor
        // enables and disables by list position.
        btMotorList.add(btMotor1);
        btMotorList.add(btMotor2);
        btMotorList.add(btMotor3);
        btMotorList.add(btMotor4);
        btMotorList.add(btMotor5);
        btMotorList.add(btMotor6);
        btMotorList.add(btMotor7);
        btMotorList.add(btMotor8);

        spInstallList = new String[3];
        spInstallList[0] = getString(R.string.standard);
        spInstallList[1] = getString(R.string.clockwise);
        spInstallList[2] = getString(R.string.counter_clockwise);

        edAngle = (EditOneTextView) view.findViewById(R.id.edone_frame_angle);
        // Field limits match the clamps in getAttitudeAngle (15..35) and getCompassYawc (-20..20).
        edAngle.initMinMax(15, 35, false);
        edCompass = (EditOneTextView) view.findViewById(R.id.edone_frame_compass);
        edCompass.initMinMax(-20, 20, false);


        edGpsX = (EditOneTextView) view.findViewById(R.id.edone_frame_gps_x);
        // The six offset fields share a -1..1 range, which the matching getters enforce again
        // after rounding to two decimals.
        edGpsX.initMinMax(-1, 1, false);

        edGPSY = (EditOneTextView) view.findViewById(R.id.edone_frame_gps_y);
        edGPSY.initMinMax(-1, 1, false);

        edRtkX = (EditOneTextView) view.findViewById(R.id.edone_frame_rtk_x);
        edRtkX.initMinMax(-1, 1, false);

        edRtkY = (EditOneTextView) view.findViewById(R.id.edone_frame_rtk_y);
        edRtkY.initMinMax(-1, 1, false);

        edInsX = (EditOneTextView) view.findViewById(R.id.edone_frame_ins_x);
        edInsX.initMinMax(-1, 1, false);

        edInsY = (EditOneTextView) view.findViewById(R.id.edone_frame_ins_y);
        edInsY.initMinMax(-1, 1, false);
        tvNode = (TextView) view.findViewById(R.id.tv_node);
        lineAdd = view.findViewById(R.id.line_add);

        spInstall = (SpinnerSetView) view.findViewById(R.id.spview_frame_install);
        spInstall.setSpinnerViewChangedImp(new SpinnerView.OnItemChangedImp() {
            @Override
            public void itemChanged(int position) {
                // The spinner position, 0 to 2 within spInstallList, is passed to the presenter
                // unchanged.
                mPresenter.spInstallChanged(position);
            }
        });

        btWrite = (Button) view.findViewById(R.id.bt_frame_write);
        btWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickWrite();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so mPresenter and all widgets exist when the presenter starts.
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the test fields to 2 and 10, the same defaults the getters use for
        // blank input.
        edTime.initValue(getString(R.string.euration_time), "2");
        edAcc.initValue(getString(R.string.throttle_volume), "10");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart so the presenter is started and stopped once per visible period.
        mPresenter.stop();
    }

    @Override
    public void setPresenter(FrameContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setFrameType(int frameType) {
        // The adapter receives -1 as well, which it takes to mean no tile is selected;
        // notifyDataSetChanged redraws every tile so the old highlight clears.
        recycleAdapter.setSelecte(frameType);
        recycleAdapter.notifyDataSetChanged();
        if (frameType != -1) {
            imagFrameType.setImageResource(frameTypeSrc[frameType]);
        } else {
            // Resource id 0 clears the preview image when no frame type is known.
            imagFrameType.setImageResource(0);
        }
    }

    @Override
    public void updateButtonMotor(int motorCount) {
        // Enables the first motorCount buttons and disables the rest; for example 6 enables motors
        // 1 to 6 and disables 7 and 8. A count above 8 throws in the first loop.
        for (int i = 0; i < motorCount; i++) {
            btMotorList.get(i).setEnabled(true);
        }
        for (int j = motorCount; j < btMotorList.size(); j++) {
            btMotorList.get(j).setEnabled(false);
        }
    }

    @Override
    public int getMotorTime() {
        String s = edTime.getETStartValue();
        // Blank text or a lone minus sign falls back to 2; any other text that is not an integer
        // makes Integer.parseInt throw NumberFormatException.
        if (s.equals("") || s.equals("-")) {
            s = "2";
        }
        return Integer.parseInt(s);
    }

    @Override
    public int getMotorAcc() {
        String s = edAcc.getETStartValue();
        if (s.equals("") || s.equals("-")) {
            // Same fallback rule as getMotorTime, with 10 as the default throttle.
            s = "10";
        }
        return Integer.parseInt(s);
    }

    @Override
    public void updateMotorTimeAndAcc(int time, int acc) {
        // Guarded because the presenter may call this before onCreateView has created the fields.
        if (edAcc != null && edTime != null) {
            edTime.setETStartValue(String.valueOf(time));
            edAcc.setETStartValue(String.valueOf(acc));
        }
    }

    @Override
    public float getAttitudeAngle() {
        String s = edAngle.getETStartValue();
        float f;
        // Partial input ("", "-", ".") reads as 15, the minimum. Otherwise the value is clamped to
        // 15..35 and the clamped text is written back; for example "40" returns 35 and the field
        // shows "35".
        if (s.equals("") || s.equals("-") || s.equals(".")) {
            f = 15.0f;
        } else {
            f = Float.valueOf(s);
            if (f < 15.0f) {
                f = 15.0f;
                edAngle.setETStartValue("15");
            } else if (f > 35.0f) {
                f = 35.0f;
                edAngle.setETStartValue("35");
            }
        }
        return f;
    }

    @Override
    public float getCompassYawc() {

        String s = edCompass.getETStartValue();
        float f;
        // Empty text, "-" or "." falls back to 0. Values outside ±20 are clamped and written back to
        // the field.
        if (s.equals("") || s.equals("-") || s.equals(".")) {
            f = 0.0f;
        } else {
            f = Float.valueOf(s);
            if (f < -20.0f) {
                f = -20.0f;
                edCompass.setETStartValue("-20");
            } else if (f > 20.0f) {
                f = 20.0f;
                edCompass.setETStartValue("20");
            }
        }
        return f;
    }

    @Override
    public float getGpsX() {
        String value = edGpsX.getETStartValue();
        // The text is rounded to two decimals with US symbols, so the decimal separator is always
        // a dot that Float.valueOf can parse whatever the device locale. DecimalFormat's default
        // half-even rounding turns "0.125" into "0.12" and "0.5" into "0.50". Partial input,
        // including "-.", becomes "" and reads as 0.
        String s = value.equals("") || value.equals("-") || value.equals(".") || value.equals("-.") ? ""
                : new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(value));
        float f;
        if (s.equals("") || s.equals("-")) {
            f = 0.0f;
        } else {
            f = Float.valueOf(s);
            // Clamping happens after rounding: "1.234" rounds to "1.23", is clamped to 1, and the
            // field is rewritten as "1".
            if (f < -1.0f) {
                f = -1.0f;
                edGpsX.setETStartValue("-1");
            } else if (f > 1.0f) {
                f = 1.0f;
                edGpsX.setETStartValue("1");
            }
        }
        return f;
    }

    @Override
    public float getGpsY() {
        String value = edGPSY.getETStartValue();
        // Same rounding and clamping as getGpsX, applied to the GPS Y field.
        String s = value.equals("") || value.equals("-") || value.equals(".") || value.equals("-.") ? ""
                : new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(value));
        float f;
        if (s.equals("") || s.equals("-")) {
            f = 0.0f;
        } else {
            f = Float.valueOf(s);
            if (f < -1.0f) {
                f = -1.0f;
                edGPSY.setETStartValue("-1");
            } else if (f > 1.0f) {
                f = 1.0f;
                edGPSY.setETStartValue("1");
            }
        }
        return f;
    }

    @Override
    public float getRtkX() {
        String value = edRtkX.getETStartValue();
        // Same rounding and clamping as getGpsX, applied to the RTK X field.
        String s = value.equals("") || value.equals("-") || value.equals(".") || value.equals("-.") ? ""
                : new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(value));
        float f;
        if (s.equals("") || s.equals("-")) {
            f = 0.0f;
        } else {
            f = Float.valueOf(s);
            if (f < -1.0f) {
                f = -1.0f;
                edRtkX.setETStartValue("-1");
            } else if (f > 1.0f) {
                f = 1.0f;
                edRtkX.setETStartValue("1");
            }
        }
        return f;
    }

    @Override
    public float getRtkY() {
        String value = edRtkY.getETStartValue();
        // Same rounding and clamping as getGpsX, applied to the RTK Y field.
        String s = value.equals("") || value.equals("-") || value.equals(".") || value.equals("-.") ? ""
                : new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(value));
        float f;
        if (s.equals("") || s.equals("-")) {
            f = 0.0f;
        } else {
            f = Float.valueOf(s);
            if (f < -1.0f) {
                f = -1.0f;
                edRtkY.setETStartValue("-1");
            } else if (f > 1.0f) {
                f = 1.0f;
                edRtkY.setETStartValue("1");
            }
        }
        return f;
    }

    @Override
    public float getInsX() {
        String value = edInsX.getETStartValue();
        // Same rounding and clamping as getGpsX, applied to the INS X field.
        String s = value.equals("") || value.equals("-") || value.equals(".") || value.equals("-.") ? ""
                : new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(value));
        float f;
        if (s.equals("") || s.equals("-")) {
            f = 0.0f;
        } else {
            f = Float.valueOf(s);
            if (f < -1.0f) {
                f = -1.0f;
                edInsX.setETStartValue("-1");
            } else if (f > 1.0f) {
                f = 1.0f;
                edInsX.setETStartValue("1");
            }
        }
        return f;
    }

    @Override
    public float getInsY() {
        String value = edInsY.getETStartValue();
        // Same rounding and clamping as getGpsX, applied to the INS Y field.
        String s = value.equals("") || value.equals("-") || value.equals(".") || value.equals("-.") ? ""
                : new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(value));
        float f;
        if (s.equals("") || s.equals("-")) {
            f = 0.0f;
        } else {
            f = Float.valueOf(s);
            if (f < -1.0f) {
                f = -1.0f;
                edInsY.setETStartValue("-1");
            } else if (f > 1.0f) {
                f = 1.0f;
                edInsY.setETStartValue("1");
            }
        }
        return f;
    }

    @Override
    public void showRebootMessageDialog() {
        // Shown after a frame type has been written. Confirming asks the presenter to send the
        // restart command, cancelling does nothing, and any dismissal tells the presenter through
        // rebootDialogDismiss.
        TextMessageNormalDialog mMessageNormalDialog = TextMessageNormalDialog.newInstance(getString(R.string.prompt), getString(R.string.rack_type_completed_need_restart));
        mMessageNormalDialog.setTextMessageNormalDialogListerner(new TextMessageNormalDialog.TextMessageNormalDialogListernerImp() {
            @Override
            public void onClickPositive() {
                mPresenter.sendRestartCommand();
            }

            @Override
            public void onClickNegative() {

            }

            @Override
            public void onDismiss() {
                mPresenter.rebootDialogDismiss();
            }
        });
        mMessageNormalDialog.show(getFragmentManager(), mMessageNormalDialog.TAG);
    }

    @Override
    public void showSetFrameMessageDialog(final int posiotion) {
        TextMessageCancleDialog mMessageNormalDialog = TextMessageCancleDialog.newInstance(getString(R.string.prompt), getString(R.string.whether_to_set_rack_type));
        mMessageNormalDialog.setTextMessageCancleDialogListerner(new TextMessageCancleDialog.TextMessageCancleDialogListernerImp() {
            @Override
            public void onClickPositive() {
                // The chosen position is posted on the default EventBus for other subscribers
                // before the presenter sends the frame type to the aircraft; cancelling leaves
                // both undone.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PLANE_TYPE_POSITION)
                        .putExtra(MessageEventBusType.PLANE_TYPE_POSITION_VALUE, posiotion));
                mPresenter.sendSetFrame(posiotion);
            }

            @Override
            public void onClickNegative() {

            }

            @Override
            public void onDismiss() {

            }

        });

        mMessageNormalDialog.show(getFragmentManager(), mMessageNormalDialog.TAG);
    }

    @Override
    public void hideParaLayout() {

        edAngle.setVisibility(View.GONE);
        edCompass.setVisibility(View.GONE);

        spInstall.setVisibility(View.GONE);
        btWrite.setVisibility(View.GONE);
        edGpsX.setVisibility(View.GONE);
        edGPSY.setVisibility(View.GONE);

        edRtkX.setVisibility(View.GONE);

        edRtkY.setVisibility(View.GONE);

        edInsX.setVisibility(View.GONE);

        edInsY.setVisibility(View.GONE);
        tvNode.setVisibility(View.GONE);
        lineAdd.setVisibility(View.GONE);
    }

    @Override
    public void showParaLayout(float angle, int isstall, float compass, float gpsx, float gpsy, float rtkx, float rtky, float insx, float insy) {

        edAngle.setVisibility(View.VISIBLE);
        spInstall.setVisibility(View.VISIBLE);
        btWrite.setVisibility(View.VISIBLE);
        edGpsX.setVisibility(View.VISIBLE);
        edGPSY.setVisibility(View.VISIBLE);

        edRtkX.setVisibility(View.VISIBLE);

        edRtkY.setVisibility(View.VISIBLE);

        edInsX.setVisibility(View.VISIBLE);

        edInsY.setVisibility(View.VISIBLE);
        tvNode.setVisibility(View.VISIBLE);
        lineAdd.setVisibility(View.VISIBLE);

        edAngle.initValue(getString(R.string.preferences_maximum_attitude_angle), String.valueOf(angle));
        spInstall.initValue(getString(R.string.flight_control_installation_direction), spInstallList, isstall);

        edGpsX.initValue(getString(R.string.gps_x), String.valueOf(gpsx));
        edGPSY.initValue(getString(R.string.gps_y), String.valueOf(gpsy));

        edRtkX.initValue(getString(R.string.rtk_x), String.valueOf(rtkx));
        edRtkY.initValue(getString(R.string.rtk_y), String.valueOf(rtky));

        edInsX.initValue(getString(R.string.ins_x), String.valueOf(insx));
        edInsY.initValue(getString(R.string.ins_y), String.valueOf(insy));

        // A compass value below -20 is taken as unavailable. The field is loaded with -21 but its
        // visibility is left unchanged, so after hideParaLayout it stays hidden.
        if (compass >= -20.0f) {
            edCompass.setVisibility(View.VISIBLE);
            edCompass.initValue(getString(R.string.frame_compass_yawc), String.valueOf(compass));
        } else {
            edCompass.initValue(getString(R.string.frame_compass_yawc), String.valueOf(-21));
        }
    }

    @Override
    public Drone userDrone() {
        // Hands the presenter the drone held by the base fragment, so the presenter gets the
        // connection through the view.
        return getDrone();
    }

    @Override
    public void showToast(int errorCode) {
        // Maps presenter status codes 1 to 21 to messages; any other code leaves info null.
        String info = null;
        switch (errorCode) {
            case 1:
                info = getString(R.string.parameter_been_written);
                break;
            case 2:
                info = getString(R.string.input_error);
                break;
            case 3:
                info = getString(R.string.aircraft_is_being_calibrated_not_click_repeatedly);
                break;
            case 4:
                info = getString(R.string.throttle_shall_not_greater_than);
                break;
            case 5:
                info = getString(R.string.device_unlocked_cant_operated);
                break;
            case 6:
                info = getString(R.string.msg_connect_first);
                break;
            case 7:
                info = getString(R.string.get_parameter_error);
                break;
            case 8:
                info = getString(R.string.request_timeout_re_select);
                break;
            case 9:
                info = getString(R.string.device_unlocked_stop_operater);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                // Codes 10 to 17 name the rotor being calibrated as code minus 9, so code 12
                // reports rotor 3.
                info = getString(R.string.calibrating) + (errorCode - 9) + getString(R.string.rotor);
                break;
            case 18:
                info = getString(R.string.msg_parameters_written_to_drone_error);
                break;
            case 19:
                info = getString(R.string.msg_parameters_written_to_drone);
                break;
            case 20:
                info = getString(R.string.msg_parameters_writting);
                break;
            case 21:
                info = getString(R.string.flight_work_time_out);
                break;
        }
        Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onApiConnected() {
        // The receiver is registered only between API connect and disconnect, so broadcasts
        // arriving outside that window do not reach the presenter.
        getBroadcastManager().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onApiDisconnected() {
        getBroadcastManager().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Static, so one filter with these four actions is built once and shared by every instance of
     * this fragment.
     */
    private static IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEARTBEAT_RESTORED");
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Heartbeat timeout and disconnect both hide the parameter layout, and heartbeat
            // restore shows it again; a finished parameter refresh lets the presenter reload
            // values.
            switch (action) {
                case "com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED":
                    mPresenter.parametersRefreshEnd();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT":
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    mPresenter.hideParaLayout();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_RESTORED":
                    mPresenter.showParaLayout();
                    break;
            }
        }
    };
}
