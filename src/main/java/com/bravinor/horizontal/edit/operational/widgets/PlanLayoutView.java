/*
 * Shows the route-planning parameters in text views and a radio group, and turns taps on them into
 * EventBus messages. The constructor inflates the layout, registers click listeners on seven text
 * views, fills the sweep count from ParamEntity and passes obstacle-radio changes to an optional
 * listener. Tapping a parameter posts a switch event and then a sticky "set_plan_linear" event
 * carrying the panel number and up to three numbers read from the text. The sweep count opens a
 * popup instead. New values come back through setEditText and the set* methods, and
 * switchShowPlanView picks which rows are visible.
 */
package com.bravinor.horizontal.edit.operational.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.set.widgets.PopupWindowRoute;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 航线规划参数面板：喷幅、速度、起始边、航向角、内收、外扩、扫边圈数和障碍区处理方式（0 绕开，1 不绕）。
 * 点一个参数打开参数页（SetPlanParaFragment，发 SWITCH_EDIT_SET_PLAN 和带面板号的粘性事件 "set_plan_linear"），
 * 扫边圈数用弹窗改；改好的值经 CHANGE_*_NUM 回到操作页，再由 set* 写回这里。
 * switchShowPlanView(true) 为区域航线的参数，false 为扫边航线的参数。
 */
public class PlanLayoutView extends LinearLayout implements View.OnClickListener {

    /**
     * Called whenever the obstacle radio group's checked id changes, including changes made
     * through setEditText when a listener is already set; RadioGroup.check does not fire if the id
     * is already checked.
     */
    public interface OnChangeDataListener {
        void OnObstacleTypeChanged();
    }

    private final TextView tvSpray, tvSpeed, tvStart, tvAngle, tvRetraction, tvExpansion, tvSweep, tvSweepLabel;
    private final View llAngle, llExpansion, llSweep;
    private final RadioGroup rgObstacle;
    private OnChangeDataListener mOnChangeDataListener;
    /**
     * Used only as p1/p2 when the start-edge panel opens; both stay 1 until setStartRange is
     * called.
     */
    private int startMin = 1, startMax = 1;

    public PlanLayoutView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_plan_layout, this);
        tvSpray = view.findViewById(R.id.tv_plan_spray);
        tvSpeed = view.findViewById(R.id.tv_plan_speed);
        tvStart = view.findViewById(R.id.tv_plan_start);
        tvAngle = view.findViewById(R.id.tv_plan_angle);
        tvRetraction = view.findViewById(R.id.tv_plan_retraction);
        tvExpansion = view.findViewById(R.id.tv_plan_expansion);
        tvSweep = view.findViewById(R.id.tv_plan_sweep);
        tvSweepLabel = view.findViewById(R.id.tv_plan_sweep_label);
        llAngle = view.findViewById(R.id.ll_plan_angle);
        llExpansion = view.findViewById(R.id.ll_plan_expansion);
        llSweep = view.findViewById(R.id.ll_plan_sweep);
        rgObstacle = view.findViewById(R.id.rg_plan_obstacle);
        // tvSweepLabel gets no listener; tvSweep is registered here but onClick sends it to the
        // popup instead of the parameter page.
        for (TextView tv : new TextView[]{tvSpray, tvSpeed, tvStart, tvAngle, tvRetraction, tvExpansion, tvSweep}) {
            tv.setOnClickListener(this);
        }
        // The sweep count starts from the stored preference, because setEditText does not set it.
        tvSweep.setText(String.valueOf(ParamEntity.getInstance(context).get_SWEEP_TIMES()));
        rgObstacle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mOnChangeDataListener != null) {
                    mOnChangeDataListener.OnObstacleTypeChanged();
                }
            }
        });
    }

    public void setmOnChangeDataListener(OnChangeDataListener listener) {
        mOnChangeDataListener = listener;
    }

    /**
     * 起始边可选的范围（从 1 起的边号）
     */
    public void setStartRange(int min, int max) {
        startMin = min;
        startMax = max;
    }

    /**
     * obstacleType 1 checks the through button, and any other value checks the avoid button.
     */
    public void setEditText(String spray, String speed, String start, String angle, int obstacleType, String retraction, String expansion) {
        tvSpray.setText(spray);
        tvSpeed.setText(speed);
        tvStart.setText(start);
        tvAngle.setText(angle);
        tvRetraction.setText(retraction);
        tvExpansion.setText(expansion);
        // 监听器此时还没设，勾选不会触发重新规划
        rgObstacle.check(obstacleType == 1 ? R.id.rb_plan_through : R.id.rb_plan_avoid);
    }

    /**
     * Spray, speed, start and retraction are not touched here, so they stay as they are in both
     * modes; the sweep row is shown only when the others are hidden.
     */
    public void switchShowPlanView(boolean isArea) {
        llAngle.setVisibility(isArea ? VISIBLE : GONE);
        llExpansion.setVisibility(isArea ? VISIBLE : GONE);
        rgObstacle.setVisibility(isArea ? VISIBLE : GONE);
        llSweep.setVisibility(isArea ? GONE : VISIBLE);
    }

    /**
     * Reverses the mapping in setEditText: through gives 1, and anything else gives 0, including
     * no checked button (-1).
     */
    public int getObstacleType() {
        return rgObstacle.getCheckedRadioButtonId() == R.id.rb_plan_through ? 1 : 0;
    }

    public String getSpray() {
        return tvSpray.getText().toString();
    }

    public void setSpray(String spray) {
        tvSpray.setText(spray);
    }

    public String getSpeed() {
        return tvSpeed.getText().toString();
    }

    public void setSpeed(String speed) {
        tvSpeed.setText(speed);
    }

    public String getStart() {
        return tvStart.getText().toString();
    }

    public void setStart(String start) {
        tvStart.setText(start);
    }

    public String getAngle() {
        return tvAngle.getText().toString();
    }

    public void setAngle(String angle) {
        tvAngle.setText(angle);
    }

    public void setSweep(String sweep) {
        tvSweep.setText(sweep);
    }

    public void setRetraction(String retraction) {
        tvRetraction.setText(retraction);
    }

    public void setExpansion(String expansion) {
        tvExpansion.setText(expansion);
    }

    /**
     * 面板号同 SetPlanParaContract.Presenter.switchLinearView：1 喷幅，2 速度，3 起始边，4 角度，5 内收，6 外扩
     */
    @Override
    public void onClick(View v) {
        if (v == tvSweep) {
            showSweepPopup();
            return;
        }
        // p2 and p3 stay 0 except for the start-edge panel, which sends the range and the current
        // value, e.g. range 1..4 with text "2" gives p1=1, p2=4, p3=2.
        int linear;
        double p1, p2 = 0, p3 = 0;
        if (v == tvSpray) {
            linear = 1;
            p1 = number(tvSpray);
        } else if (v == tvSpeed) {
            linear = 2;
            p1 = number(tvSpeed);
        } else if (v == tvStart) {
            linear = 3;
            p1 = startMin;
            p2 = startMax;
            p3 = number(tvStart);
        } else if (v == tvAngle) {
            linear = 4;
            p1 = number(tvAngle);
        } else if (v == tvRetraction) {
            linear = 5;
            p1 = number(tvRetraction);
        } else {
            linear = 6;
            p1 = number(tvExpansion);
        }
        // The switch event goes out first, then the parameters as a sticky event, so a subscriber
        // that registers after the switch still receives the last one posted.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SWITCH_EDIT_SET_PLAN)
                .putExtra(MessageEventBusType.EDIT_FRAGMENT_SET, true));
        EventBus.getDefault().postSticky(new MessageEventBus("set_plan_linear")
                .putExtra("linear", linear).putExtra("p1", p1).putExtra("p2", p2).putExtra("p3", p3));
    }

    /**
     * 扫边圈数 1..10，弹窗自己存到 ParamEntity，关闭时发 CHANGE_SWEEP_TIMES_NUM
     */
    private void showSweepPopup() {
        final Context context = getContext();
        // The popup's title is taken from the sweep label's current text, and the popup is shown
        // below tvSweep.
        PopupWindowRoute popup = new PopupWindowRoute(context, tvSweepLabel.getText().toString(), 9, 0, 4, "");
        popup.setDismissImp(new PopupWindowRoute.DismissImp() {
            @Override
            public void onDismiss() {
                // The count is read back from ParamEntity rather than from the popup; tvSweep
                // itself changes only when setSweep is called.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_SWEEP_TIMES_NUM)
                        .putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, ParamEntity.getInstance(context).get_SWEEP_TIMES()));
            }

            // Progress changes are ignored; only the dismissal matters.
            @Override
            public void onProgressChanged(float progress) {
            }
        });
        popup.showAsDropDown(tvSweep);
    }

    /**
     * Text that does not parse gives 0, e.g. "5.5" gives 5.5, while "" or "5m" gives 0.
     */
    private static double number(TextView tv) {
        try {
            return Double.parseDouble(tv.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
