/*
 * Defines the view–presenter pair for the flight system panel: the view exposes the user's Drone,
 * and the presenter takes four button actions (local, plan, switch, info).
 */
package com.bravinor.horizontal.flight.system;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

public class SystemContract {

    public interface View extends BaseView<Presenter> {
        Drone userDrone();
    }

    public interface Presenter extends BasePresenter {
        void onClickLocal();
        void onClickPlan();
        void onClickSwitch();
        void onClickInfo();
    }
}
