/*
 * The right-hand panel area of the plan editor. The presenter decides which panel to show and
 * calls back the View methods, which either swap a single child into flContent or reveal the fixed
 * move or angle rows. Panel changes first clear the others through clearPanels, so one panel is
 * visible, and the retraction view's broadcast is cancelled before it is dropped. User input goes
 * straight back to the presenter. Sticky requests are removed on receipt, so each opens its panel
 * only once. mPresenter is assigned only through setPresenter, which must happen before onStart
 * calls start.
 */
package com.bravinor.horizontal.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.set.SetPlanParaContract;
import com.bravinor.horizontal.edit.set.SetPlanParaPresenter;
import com.bravinor.horizontal.edit.set.widgets.PopupWindowRoute;
import com.bravinor.horizontal.edit.set.widgets.RetractionLayoutView;
import com.bravinor.horizontal.edit.set.widgets.SpeedLayoutView;
import com.bravinor.horizontal.edit.set.widgets.SprayLayoutView;
import com.bravinor.horizontal.edit.set.widgets.StartLayoutView;
import com.bravinor.horizontal.edit.set.widgets.TwoFileListViews;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.ui.circleseekbar.CircleProgressControlView2;
import com.bravinor.horizontal.lib.ui.dialog.EditStringDialog;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Locale;

/**
 * 航线参数页（编辑时右侧）：按 presenter 的要求显示一个参数面板（喷幅、速度、起始边、角度、内收、外扩、
 * 圆形障碍区半径），或点中标记点后的微调面板（上下左右移动、删除、步长），或地块文件列表。
 * 面板由粘性事件 "set_plan_linear"（PlanLayoutView 发）和 MOVE_POINT（点列表、地图标记发）打开。
 */
public class SetPlanParaFragment extends ApiListenerFragment implements SetPlanParaContract.View, View.OnClickListener {

    private SetPlanParaContract.Presenter mPresenter;
    private FrameLayout flContent;
    /**
     * Fixed rows in the layout, shown and hidden by visibility rather than added to flContent.
     */
    private View llMove, llAngle;
    private TextView tvMoveDistance, tvMoveDistanceLabel, tvAngleValue, tvAngleLabel;
    private TwoFileListViews fileListViews;
    /**
     * Kept only so clearPanels can cancel its broadcast; null whenever no retraction panel is
     * shown.
     */
    private RetractionLayoutView retractionLayoutView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_plan_para, container, false);
        flContent = view.findViewById(R.id.fl_set_plan_content);
        llMove = view.findViewById(R.id.ll_set_plan_move);
        llAngle = view.findViewById(R.id.ll_set_plan_angle);
        tvMoveDistance = view.findViewById(R.id.tv_move_distance);
        tvMoveDistanceLabel = view.findViewById(R.id.tv_move_distance_label);
        tvAngleValue = view.findViewById(R.id.tv_angle_value);
        tvAngleLabel = view.findViewById(R.id.tv_angle_label);
        fileListViews = view.findViewById(R.id.two_file_list);
        // Each id must exist in the inflated layout, or findViewById returns null and
        // setOnClickListener throws.
        int[] clickable = {R.id.tv_set_plan_back, R.id.tv_move_up, R.id.tv_move_down, R.id.tv_move_left, R.id.tv_move_right,
                R.id.tv_move_delete, R.id.tv_move_distance, R.id.tv_angle_value, R.id.tv_angle_auto};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The instance is not kept here; mPresenter is filled only through setPresenter.
        new SetPlanParaPresenter(this, getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Registration comes first, so a pending sticky request is handled on this main thread
        // before start runs.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the parameter, move and angle panels; the file list keeps its visibility.
        if (hidden) {
            clearPanels();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEventBus event) {
        String message = event.getMessage();
        if (message.equals("set_plan_linear")) {
            EventBus.getDefault().removeStickyEvent(event);
            // Missing extras default to 0 and are passed on to the presenter unchanged.
            mPresenter.switchLinearView(event.getIntExtra("linear", 0), event.getDoubleExtra("p1", 0),
                    event.getDoubleExtra("p2", 0), event.getDoubleExtra("p3", 0));
        } else if (message.equals(MessageEventBusType.MOVE_POINT)) {
            EventBus.getDefault().removeStickyEvent(event);
            int type = event.getIntExtra(MessageEventBusType.ADD_POINT_TYPE, -1);
            // -1 stands in for a missing type or position extra.
            mPresenter.movePoint(type, event.getIntExtra(MessageEventBusType.MOVE_POINT_POSITON, -1));
            // 圆形障碍区只有圆心一个点，另给半径面板
            if (type == 1 && EntityState.getInstance().obSpaceTemp.getIsCircle() == 1) {
                mPresenter.switchLinearView(7, EntityState.getInstance().obSpaceTemp.getRadius(), 0, 0);
            }
        } else if (message.equals(MessageEventBusType.BACK_SET_PARA)) {
            mPresenter.backSetPlanPara();
        } else if (message.equals(MessageEventBusType.SHOW_FILE_LIST)) {
            mPresenter.switchFileView(event.getStringArrayList(MessageEventBusType.EXTERN_FILE_LIST));
        } else if (message.equals(MessageEventBusType.HIDE_AREA)) {
            mPresenter.hideFileView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_set_plan_back) {
            mPresenter.backSetPlanPara();
        } else if (id == R.id.tv_move_up) {
            mPresenter.moveSpaceMarker(0);
        } else if (id == R.id.tv_move_down) {
            mPresenter.moveSpaceMarker(1);
        } else if (id == R.id.tv_move_left) {
            mPresenter.moveSpaceMarker(2);
        } else if (id == R.id.tv_move_right) {
            mPresenter.moveSpaceMarker(3);
        } else if (id == R.id.tv_move_delete) {
            // Reads back the {markerType, markerNumber} pair stored by switchPlanMoveLayout.
            int[] marker = (int[]) llMove.getTag();
            mPresenter.moveDeleteMarker(marker[0], marker[1]);
        } else if (id == R.id.tv_move_distance) {
            editMoveDistance();
        } else if (id == R.id.tv_angle_value) {
            showAnglePopup();
        } else if (id == R.id.tv_angle_auto) {
            mPresenter.clickAngleWork();
        }
    }

    @Override
    public void setPresenter(SetPlanParaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void switchPlanSprayLayout(double point) {
        SprayLayoutView sprayView = new SprayLayoutView(getActivity());
        // 与内收面板共用布局，只留圆盘
        sprayView.findViewById(R.id.ll_retraction_group).setVisibility(View.GONE);
        sprayView.setProgress((float) point);
        sprayView.setOnProgressChangeListener(new SprayLayoutView.OnProgressChangeListener() {
            @Override
            public void onChange(float i, float min, float max) {
                // The spray value goes to the presenter on every change, not only when the drag
                // ends.
                mPresenter.sprayChangeEnd(i);
            }
        });
        showPanel(sprayView);
    }

    @Override
    public void switchPlanSpeedLayout(double speed) {
        SpeedLayoutView speedView = new SpeedLayoutView(getActivity());
        speedView.setProgress((float) speed);
        speedView.setOnProgressChangeListener(new SpeedLayoutView.OnProgressChangeListener() {
            // Speed is sent only from onChangeEnd; intermediate drag values are ignored.
            @Override
            public void onChange(float i, float min, float max) {
            }

            @Override
            public void onChangeEnd(float i, float min, float max) {
                mPresenter.speedChangeEnd(i);
            }
        });
        showPanel(speedView);
    }

    /**
     * f 最小边号，d 最大边号，g 当前起始边
     */
    @Override
    public void switchPlanStartLayout(double f, double d, double g) {
        StartLayoutView startView = new StartLayoutView(getActivity());
        // The doubles are truncated to ints, e.g. 3.9 becomes 3.
        startView.setStartMaxAndMin((int) f, (int) d, (int) g);
        startView.setOnStartChangeListener(new StartLayoutView.OnStartChangeListener() {
            @Override
            public void onChangeEnd(int i) {
                mPresenter.startChangeEnd(i);
            }
        });
        showPanel(startView);
    }

    @Override
    public void switchPlanAngleLayout(double f) {
        // Uses the fixed angle row, so clearPanels is called directly instead of through
        // showPanel.
        clearPanels();
        setAngleProgress((float) f);
        llAngle.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchPlanRetractionLayout(double f) {
        RetractionLayoutView view = new RetractionLayoutView(getActivity());
        // Hides the dial, the reverse of the spray panel, which keeps only the dial.
        view.findViewById(R.id.circle_main).setVisibility(View.GONE);
        view.setProgress((float) f);
        view.setOnProgressChangeListener(new RetractionLayoutView.OnProgressChangeListener() {
            @Override
            public void onChange(float progress) {
                mPresenter.retractionChangeEnd(progress);
            }

            @Override
            public void onBack() {
                mPresenter.backSetPlanPara();
            }

            @Override
            public void onLast() {
                // onLast posts sum 0 and onNext posts sum 1 on the same event type.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPANDDOWNBORDER).putExtra("sum", 0));
            }

            @Override
            public void onNext() {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPANDDOWNBORDER).putExtra("sum", 1));
            }
        });
        showPanel(view);
        // Stored after showPanel, because its clearPanels would otherwise cancel this view and
        // null the field straight away.
        retractionLayoutView = view;
    }

    /**
     * 外扩 0..5 m，用弹窗改（弹窗自己存到 ParamEntity 的 ObstacleZoom）
     */
    @Override
    public void switchPlanExpansionLayout(double f) {
        clearPanels();
        PopupWindowRoute popup = new PopupWindowRoute(getActivity(), getString(R.string.obstacle_area), 50, 0, 3, "m");
        popup.setDismissImp(new PopupWindowRoute.DismissImp() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onProgressChanged(float progress) {
                // The popup reports progress in tenths, e.g. 25 becomes 2.5 m.
                mPresenter.expansionChangeEnd(progress / 10f);
            }
        });
        popup.showAsDropDown(flContent);
    }

    /**
     * 正在编辑的圆形障碍区的半径 1..50 m，改动发 UPDATE_OBSTACLE 重画
     */
    @Override
    public void setCircleRadius(double radius) {
        // Unlike showPanel, only flContent is cleared here: the move and angle rows keep their
        // visibility and retractionLayoutView is not cancelled.
        CircleProgressControlView2 circle = new CircleProgressControlView2(getActivity());
        circle.setProgressRange(1, 50);
        circle.setUnitAndTitle("m", getString(R.string.obstacle_area));
        circle.setProgress((float) radius);
        circle.setOnTextFinishListener(new CircleProgressControlView2.OnCircleProgressChangeListener() {
            @Override
            public void onChange(float v, float min, float max) {
                // Posted on every change, not once at the end, so the obstacle redraws while the
                // dial moves.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_OBSTACLE).putExtra("circleProgress", v));
            }
        });
        flContent.removeAllViews();
        flContent.addView(circle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void switchPlanMoveLayout(double move, int markerType, int markerNumber) {
        clearPanels();
        // Stored for the delete button, which reads it back as {type, number}.
        llMove.setTag(new int[]{markerType, markerNumber});
        // Locale.US keeps a dot as the decimal separator, which editMoveDistance relies on when it
        // parses the text back; e.g. 1.25 shows as 1.3m.
        tvMoveDistance.setText(String.format(Locale.US, "%.1fm", move));
        llMove.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchFileLayout(List<String> fileList) {
        // The pages come from the presenter's fragment list and are hosted by the child fragment
        // manager, so they live inside this fragment.
        fileListViews.initViews(getChildFragmentManager(), mPresenter.getSpaceFragmentList());
        fileListViews.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFileLayout() {
        fileListViews.setVisibility(View.GONE);
    }

    /**
     * 没有地块文件时收起列表
     */
    @Override
    public void updateFileLayout(List<String> file) {
        if (file.isEmpty()) {
            hideFileLayout();
        } else {
            switchFileLayout(file);
        }
    }

    @Override
    public void clearRouteMission() {
        getMissionProxy().clearRouteMission();
    }

    @Override
    public void setAngleProgress(float angle) {
        // Writes EntityState.yaw as well as the label, so the shared heading follows every angle
        // shown here, including values set by the presenter.
        EntityState.getInstance().yaw = angle;
        tvAngleValue.setText(String.format(Locale.US, "%.1f°", angle));
    }

    @Override
    public void showToast(int textId) {
        Toast.makeText(getActivity(), textId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Drone userDrone() {
        return getDrone();
    }

    @Override
    public void onApiConnected() {
    }

    @Override
    public void onApiDisconnected() {
    }

    private void showPanel(View panel) {
        // Clearing first keeps at most one panel in flContent.
        clearPanels();
        flContent.addView(panel);
    }

    private void clearPanels() {
        if (retractionLayoutView != null) {
            // The broadcast is cancelled before the reference is dropped, so the removed panel
            // stops sending.
            retractionLayoutView.cancelBroadcast();
            retractionLayoutView = null;
        }
        flContent.removeAllViews();
        llMove.setVisibility(View.GONE);
        llAngle.setVisibility(View.GONE);
    }

    /**
     * 航向角 0..360°，弹窗以 EntityState.yaw 为当前值并把改动写回它
     */
    private void showAnglePopup() {
        // Progress is in tenths of a degree, e.g. 905 becomes 90.5°. The value is shown first,
        // then sent to the presenter.
        PopupWindowRoute popup = new PopupWindowRoute(getActivity(), tvAngleLabel.getText().toString(), 3600, 0, 5, "°");
        popup.setDismissImp(new PopupWindowRoute.DismissImp() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onProgressChanged(float progress) {
                setAngleProgress(progress / 10f);
                mPresenter.angleChangleEnd(progress / 10f);
            }
        });
        popup.showAsDropDown(tvAngleValue);
    }

    /**
     * 标记点微调的步长（米），保存后刷新显示
     */
    private void editMoveDistance() {
        EditStringDialog dialog = EditStringDialog.newInstance(tvMoveDistanceLabel.getText().toString(),
                tvMoveDistance.getText().toString().replace("m", ""));
        dialog.setEditStringDialogListerner(new EditStringDialog.EditStringDialogListernerImp() {
            @Override
            public void onClickPositive(String text) {
                try {
                    // Non-numeric input, including an empty string, throws NumberFormatException
                    // and shows the toast; the step and label then stay unchanged.
                    float space = Float.parseFloat(text.trim());
                    mPresenter.setMoveSpace(space);
                    tvMoveDistance.setText(String.format(Locale.US, "%.1fm", space));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), R.string.not_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show(getFragmentManager(), dialog.TAG);
    }
}
