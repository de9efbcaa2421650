/*
 * Defines the contract between a frame-setup presenter and its view. The presenter takes user
 * actions (writing, choosing a frame type, a motor or an installation direction) and issues
 * frame-set and restart commands. The view shows the results, dialogs and a parameter panel, and
 * hands back its current input values and the Drone.
 */
package com.bravinor.horizontal.set.frame;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

public class FrameContract {

    public interface Presenter extends BasePresenter {

        public void onClickWrite();

        public void onClickFrameType(int index);

        public void onClickMotor(int index);

        public void sendSetFrame(int index);

        public void sendRestartCommand();

        public void rebootDialogDismiss();

        public void showParaLayout();

        public void hideParaLayout();

        public void spInstallChanged(int index);

        public void parametersRefreshEnd();

        public void stop();
    }


    public interface View extends BaseView<Presenter> {

        void setFrameType(int index);

        void hideParaLayout();

        void updateButtonMotor(int index);

        void updateMotorTimeAndAcc(int motortime, int motorProgress);

        int getMotorTime();

        int getMotorAcc();

        void showToast(int message);

        void showRebootMessageDialog();

        void showSetFrameMessageDialog(int frameType);

        /**
         * Values arrive in this fixed order, so an implementation must read compass, direction and
         * yaw, then the GPS, RTK and INS X/Y pairs, by position.
         */
        void showParaLayout(float compass, int direction, float yaw, float gpsX, float gpsY, float rtkX, float rtkY, float insX, float insY);

        float getCompassYawc();

        float getAttitudeAngle();

        float getGpsX();

        float getGpsY();

        float getRtkX();

        float getRtkY();

        float getInsX();

        float getInsY();

        Drone userDrone();
    }
}
