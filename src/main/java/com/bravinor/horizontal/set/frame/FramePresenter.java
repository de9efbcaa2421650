/*
 * Runs the frame settings page against FrameModel. start requests the page's parameters, maps
 * FRAME and COPTER_TYPE to a frame index and a motor count, and shows or hides the installation
 * form based on connection state. Frame changes and form writes both go through write, which sends
 * the values, records them as pending, requests read-back and schedules checkWrite on the
 * main-thread handler. checkWrite retries until every value reads back or three rewrites fail,
 * then shows the reboot dialog or a toast depending on isSettingFrame. Motor tests block further
 * tests with a timer, and stop cancels everything scheduled.
 */
package com.bravinor.horizontal.set.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.set.FrameFragment;
import com.bravinor.horizontal.set.ParamPageFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 机架设置页的 presenter。机架类型由 FRAME（形状）和 COPTER_TYPE（1 四轴 / 2 六轴 / 3 八轴）得出；
 * 设置机架类型、写安装参数都是写入后回读校验（1.5 s 一次，最多重写 3 次），机架类型确认后提示重启飞控。
 * 电机测试用 MAV_CMD_DO_MOTOR_TEST，测试期间不接受新的测试。
 */
public class FramePresenter implements FrameContract.Presenter {

    /** 电机测试的油门上限（%）。 */
    private static final int MAX_MOTOR_ACC = 30;
    /** 与 FrameFragment 的 11 个机架类型一一对应。 */
    private static final int[] FRAME = {1, 1, 1, 15, 0, 0, 0, 8, 6, 14, 16};
    /**
     * Read index by index with FRAME; all eleven pairs differ, so refreshFrame matches at most one
     * index. For example, index 3 is FRAME 15 with COPTER_TYPE 3, which MOTOR_COUNT turns into
     * eight motors.
     */
    private static final int[] COPTER_TYPE = {1, 2, 3, 3, 1, 2, 3, 3, 2, 3, 2};
    /** 按 COPTER_TYPE 的电机数。 */
    private static final int[] MOTOR_COUNT = {0, 4, 6, 8};

    private final FrameContract.View mView;
    private final Activity mActivity;
    private final FrameFragment mFragment;
    private final FrameModel mModel;
    /**
     * Bound to the main looper, so checkWrite and the test timeout run on the UI thread; stop
     * clears everything queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when a test command is sent; cleared by the delayed runnable or by stop.
     */
    private boolean isTesting = false;
    /**
     * Marks the current write as a frame change, so checkWrite ends it with the reboot dialog
     * instead of the success toast.
     */
    private boolean isSettingFrame = false;
    private int tryTimes = 0;
    /**
     * Set only by refreshFrame; 0 means no known type, and that blocks motor tests.
     */
    private int motorCount = 0;

    public FramePresenter(FrameContract.View view, Activity activity, FrameFragment fragment) {
        mView = view;
        mActivity = activity;
        mFragment = fragment;
        mModel = FrameModel.getInstance();
        // Hands itself to the view before returning, so the view can use the presenter as soon as
        // construction ends.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The "isOpen" preference, empty if unset, is sent as num together with page position 3 in
        // the load request.
        String num = mActivity.getSharedPreferences("Type", Context.MODE_PRIVATE).getString("isOpen", "");
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REQUEST_LOAD_PARAMETERS)
                .putExtra("num", num).putExtra("position", 3));
        refreshFrame();
        if (mView.userDrone().isConnected()) {
            showParaLayout();
        } else {
            hideParaLayout();
        }
    }

    @Override
    public void stop() {
        // Dropping every callback cancels a pending checkWrite and any test timeout. The flags,
        // the pending map and the writing state are then reset, so the next start begins with no
        // write in progress.
        handler.removeCallbacksAndMessages(null);
        isTesting = false;
        isSettingFrame = false;
        mModel.getChangedParameMapAll().clear();
        mModel.setWriting(false);
    }

    @Override
    public void onClickFrameType(int index) {
        // Checks run in order: not connected (6), armed (5), write in progress (20); the
        // confirmation dialog appears only when all three pass.
        if (!mView.userDrone().isConnected()) {
            mView.showToast(6);
        } else if (isArmed()) {
            mView.showToast(5);
        } else if (mModel.isWriting()) {
            mView.showToast(20);
        } else {
            mView.showSetFrameMessageDialog(index);
        }
    }

    @Override
    public void sendSetFrame(int index) {
        List<Parameter> list = new ArrayList<>();
        // index must lie in 0–10; for example, index 7 writes FRAME 8 and COPTER_TYPE 3.
        list.add(new Parameter("FRAME", FRAME[index], 9));
        list.add(new Parameter("COPTER_TYPE", COPTER_TYPE[index], 9));
        // Set before write so that checkWrite can see it, and cleared again if nothing was sent.
        isSettingFrame = true;
        if (!write(list)) {
            isSettingFrame = false;
        }
    }

    @Override
    public void sendRestartCommand() {
        msg_command_long msg = new msg_command_long();
        msg.target_system = EntityState.getInstance().myDrone.getSysid();
        msg.target_component = EntityState.getInstance().myDrone.getCompid();
        msg.command = 246; // MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN
        // A param1 of 1 asks the autopilot to reboot.
        msg.param1 = 1.0f;
        msg.confirmation = 0;
        EntityState.getInstance().myDrone.getMavClient().sendMavPacket(msg.pack());
    }

    @Override
    public void rebootDialogDismiss() {
        refreshFrame();
    }

    @Override
    public void onClickMotor(int index) {
        if (!mView.userDrone().isConnected()) {
            mView.showToast(6);
            return;
        }
        if (isArmed()) {
            mView.showToast(5);
            return;
        }
        if (isTesting) {
            mView.showToast(3);
            return;
        }
        int acc = mView.getMotorAcc();
        if (acc > MAX_MOTOR_ACC) {
            mView.showToast(4);
            return;
        }
        // motorCount is 0 when the frame type is unknown, which would leave an all-motor test with
        // no motors to run.
        if (motorCount == 0) {
            mView.showToast(7);
            return;
        }
        int time = mView.getMotorTime();
        // Index 8 selects the all-motor test; any other index tests a single motor.
        boolean all = index == 8;
        msg_command_long msg = new msg_command_long();
        msg.target_system = EntityState.getInstance().myDrone.getSysid();
        msg.target_component = EntityState.getInstance().myDrone.getCompid();
        msg.command = 209; // MAV_CMD_DO_MOTOR_TEST
        // Index 2 tests motor 3; the all-motor test starts at motor 1, and param5 runs motorCount
        // motors in turn.
        msg.param1 = all ? 1 : index + 1;   // 电机序号，从 1 开始
        msg.param2 = 0;                     // 油门按百分比
        msg.param3 = acc;
        msg.param4 = time;                  // 每个电机的时长（秒）
        msg.param5 = all ? motorCount : 0;  // 依次测试的电机数
        msg.confirmation = 0;
        EntityState.getInstance().myDrone.getMavClient().sendMavPacket(msg.pack());
        isTesting = true;
        if (!all) {
            // Single-motor toasts use ids from 10 up; for example, index 2 shows toast 12.
            mView.showToast(10 + index);
        }
        // The block lasts time seconds per motor: time 2 on a six-motor frame blocks for 12000 ms,
        // and 1000L keeps the product in long arithmetic.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isTesting = false;
            }
        }, time * 1000L * (all ? motorCount : 1));
    }

    @Override
    public void spInstallChanged(int index) {
        mModel.setInstallationDirection(index);
    }

    @Override
    public void onClickWrite() {
        if (!mView.userDrone().isConnected()) {
            mView.showToast(6);
            return;
        }
        if (mModel.isWriting()) {
            mView.showToast(20);
            return;
        }
        List<Parameter> list = new ArrayList<>();
        // Degrees from the form become hundredths, so 30 becomes 3000; add drops any name the
        // vehicle did not report.
        add(list, "ANGLE_MAX", mView.getAttitudeAngle() * 100);   // 飞控里是 0.01 度
        // Writes the DIRECTION value found at the stored index, not the index itself.
        add(list, "AHRS_ORIENTATION", mModel.getDIRECTION()[mModel.getInstallationDirection()]);
        if (mModel.getCompass() >= -20.0f) {   // -21 表示飞控没有这一项，行是隐藏的
            add(list, "COMPASS_YAWC", mView.getCompassYawc());
        }
        add(list, "GPS_POS1_X", mView.getGpsX());
        add(list, "GPS_POS1_Y", mView.getGpsY());
        add(list, "GPS_POS2_X", mView.getRtkX());
        add(list, "GPS_POS2_Y", mView.getRtkY());
        add(list, "INS_POS1_X", mView.getInsX());
        add(list, "INS_POS1_Y", mView.getInsY());
        // If no name passed the add filter, the list is empty and write returns without showing a
        // toast.
        write(list);
    }

    @Override
    public void showParaLayout() {
        if (!mView.userDrone().isConnected()) {
            mView.hideParaLayout();
            return;
        }
        Double angle = ParamPageFragment.paramValue("ANGLE_MAX");
        if (angle != null) {
            // Converts hundredths back to degrees: 4500 gives 45.0.
            mModel.setAttitudeAngle((float) (angle / 100));
        }
        Double orientation = ParamPageFragment.paramValue("AHRS_ORIENTATION");
        if (orientation != null) {
            int[] direction = mModel.getDIRECTION();
            // There is no break, so if a value appears twice in DIRECTION the last index wins;
            // with no match, the previous index stays.
            for (int i = 0; i < direction.length; i++) {
                if (direction[i] == orientation.intValue()) {
                    mModel.setInstallationDirection(i);
                }
            }
        }
        // Falls back to -21 when the parameter is absent, which is below the -20 cutoff that
        // onClickWrite uses to skip it.
        mModel.setCompass(valueOr("COMPASS_YAWC", -21f));
        mModel.setGpsX(valueOr("GPS_POS1_X", 0));
        mModel.setGpsY(valueOr("GPS_POS1_Y", 0));
        mModel.setRtkX(valueOr("GPS_POS2_X", 0));
        mModel.setRtkY(valueOr("GPS_POS2_Y", 0));
        mModel.setInsX(valueOr("INS_POS1_X", 0));
        mModel.setInsY(valueOr("INS_POS1_Y", 0));
        // FrameFragment 的实现顺序是 (角度, 安装方向, 罗盘, gpsX, gpsY, rtkX, rtkY, insX, insY)
        mView.showParaLayout(mModel.getAttitudeAngle(), mModel.getInstallationDirection(), mModel.getCompass(),
                mModel.getGpsX(), mModel.getGpsY(), mModel.getRtkX(), mModel.getRtkY(), mModel.getInsX(), mModel.getInsY());
    }

    @Override
    public void hideParaLayout() {
        mView.hideParaLayout();
    }

    @Override
    public void parametersRefreshEnd() {
        refreshFrame();
        // During a write the form is left alone, so the user's entries are not replaced mid-check;
        // checkWrite calls showParaLayout itself on success.
        if (!mModel.isWriting()) {
            showParaLayout();
        }
    }

    /** 按 FRAME / COPTER_TYPE 选中机架类型并启用对应数量的电机按钮。 */
    private void refreshFrame() {
        Double frame = ParamPageFragment.paramValue("FRAME");
        Double type = ParamPageFragment.paramValue("COPTER_TYPE");
        int frameIndex = -1;
        // Reset first, so a failed lookup never keeps the previous frame's motor count.
        motorCount = 0;
        if (frame != null && type != null) {
            for (int i = 0; i < FRAME.length; i++) {
                if (FRAME[i] == frame.intValue() && COPTER_TYPE[i] == type.intValue()) {
                    frameIndex = i;
                }
            }
            if (type.intValue() >= 1 && type.intValue() <= 3) {
                // MOTOR_COUNT is indexed by type with slot 0 unused: type 2 gives 6, and any type
                // outside 1–3 keeps 0.
                motorCount = MOTOR_COUNT[type.intValue()];
            }
        }
        mView.setFrameType(frameIndex);
        mView.updateButtonMotor(motorCount);
    }

    private void add(List<Parameter> list, String name, double value) {
        // Only names in parametersNameSet are written; the rest are skipped without notice.
        if (EntityState.getInstance().parametersNameSet.contains(name)) {
            list.add(new Parameter(name, value, 9));
        }
    }

    private float valueOr(String name, float def) {
        Double v = ParamPageFragment.paramValue(name);
        return v == null ? def : v.floatValue();
    }

    private boolean isArmed() {
        // A null drone counts as not armed.
        return EntityState.getInstance().myDrone != null && EntityState.getInstance().myDrone.getState().isArmed();
    }

    /** 写入并回读；返回是否已发出。 */
    private boolean write(List<Parameter> list) {
        if (list.isEmpty()) {
            return false;
        }
        // A refused send shows toast 18 and leaves nothing pending and no write in progress.
        if (!mView.userDrone().writeParameters(new Parameters(list))) {
            mView.showToast(18);
            return false;
        }
        mModel.setWriting(true);
        tryTimes = 0;
        for (Parameter p : list) {
            // Each value is recorded as pending and a read-back is requested; checkWrite compares
            // them 1.5 s later.
            mModel.getChangedParameMapAll().put(p.getName(), p.getValue());
            MavLinkParameters.readParameter(EntityState.getInstance().myDrone, p.getName());
        }
        handler.postDelayed(checkWrite, 1500);
        return true;
    }

    /** 比较回读的值；未确认的重写，第 3 次重写后仍未确认则失败。 */
    private final Runnable checkWrite = new Runnable() {
        @Override
        public void run() {
            // If the fragment is detached, the check ends without rescheduling, and stop is what
            // clears the writing state.
            if (!mFragment.isAdded()) {
                return;
            }
            Map<String, Double> pending = mModel.getChangedParameMapAll();
            Iterator<Map.Entry<String, Double>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Double> e = it.next();
                Double v = ParamPageFragment.paramValue(e.getKey());
                // The tolerance is 0.01: a written 3000 read back as 3000.004 counts as confirmed,
                // while a missing value stays pending.
                if (v != null && Math.abs(v - e.getValue()) < 0.01) {
                    it.remove();
                }
            }
            if (pending.isEmpty()) {
                mModel.setWriting(false);
                if (isSettingFrame) {
                    isSettingFrame = false;
                    refreshFrame();
                    mView.showRebootMessageDialog();
                } else {
                    mView.showToast(19);
                    showParaLayout();
                }
            } else if (++tryTimes > 3) {
                // Cleared so that a later write does not recheck stale names.
                pending.clear();
                mModel.setWriting(false);
                if (isSettingFrame) {
                    isSettingFrame = false;
                    mView.showToast(8);
                } else {
                    mView.showToast(18);
                }
            } else {
                // Only entries that are still unconfirmed are rewritten and read back, and the
                // result of the rewrite call is not checked.
                List<Parameter> list = new ArrayList<>();
                for (Map.Entry<String, Double> e : pending.entrySet()) {
                    list.add(new Parameter(e.getKey(), e.getValue(), 9));
                }
                mView.userDrone().writeParameters(new Parameters(list));
                for (Parameter p : list) {
                    MavLinkParameters.readParameter(EntityState.getInstance().myDrone, p.getName());
                }
                handler.postDelayed(this, 1500);
            }
        }
    };
}
