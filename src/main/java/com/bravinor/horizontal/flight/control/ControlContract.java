/*
 * Pairs the flight-control screen's view and presenter interfaces, with ControlPresenter calling
 * back into the view through these methods.
 */
package com.bravinor.horizontal.flight.control;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

public class ControlContract {

    public interface View extends BaseView<Presenter> {

        /**
         * ControlPresenter uses code 0 for a missing or disconnected drone, 1 for takeoff outside
         * loiter mode, and 2 when the takeoff retries run out.
         */
        void showToast(int code);

        Drone userDrone();

        void setObstacleShow(boolean bShow);

        void setObstacleUpAndDown(int type, int status, float distance);

        void changeState(int stepState);
    }

    public interface Presenter extends BasePresenter {

        void onClickTakeOff();

        void onClickEnter();

        void onClickReturn();

        void onClickLand();

        void updateAvoidance();

        void takeoff();
    }
}
