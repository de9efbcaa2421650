/*
 * Declares the view and presenter pair for the plan parameter panel. The presenter chooses which
 * parameter layout the view shows, forwards finished slider values, moves or deletes markers and
 * builds the three space list fragments. The view exposes those layouts, toasts and the user's
 * Drone.
 */
package com.bravinor.horizontal.edit.set;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.List;

public class SetPlanParaContract {

    public interface View extends BaseView<Presenter> {

        /*切换线性布局*/
        void switchPlanSprayLayout(double point);

        void switchPlanSpeedLayout(double speed);

        void switchPlanStartLayout(double f, double d, double g);

        void switchPlanAngleLayout(double f);

        void switchPlanRetractionLayout(double f);

        void switchPlanExpansionLayout(double f);

        void setCircleRadius(double radius);

        /**
         * markerType and markerNumber name the marker being moved; the presenter never opens this
         * layout when either is -1.
         */
        void switchPlanMoveLayout(double move, int markerType, int markerNumber);

        void switchFileLayout(List<String> fileList);

        void hideFileLayout();

        void updateFileLayout(List<String> file);

        void clearRouteMission();

        void setAngleProgress(float angle);

        void showToast(int textId);

        Drone userDrone();
    }

    public interface Presenter extends BasePresenter {

        /**
         * linearNum 1 to 7 selects the spray, speed, start, angle, retraction, expansion or circle
         * radius layout. Only start uses param2 and param3.
         */
        void switchLinearView(int linearNum, double param1, double param2, double param3);

        void backSetPlanPara();

        void movePoint(int markerType, int markerNumber);

        void speedChangeEnd(float speed);
        void switchFileView(List<String> file);

        /**
         * Holds the local, cloud and near fragments in that order, built once by the presenter.
         */
        List<Fragment> getSpaceFragmentList();

        void retractionChangeEnd(float retraction);
        void hideFileView();

        void updateFileView(List<String> file);
        Fragment createSpaceCloud();
        Fragment createSpaceLocal();
        Fragment createSpaceNear();
        void sprayChangeEnd(float spray);

        void clickAngleWork();
        void expansionChangeEnd(float expansion);
        void startChangeEnd(int start);

        void angleChangleEnd(float angle);

        void moveSpaceMarker(int moveNum);

        void moveDeleteMarker(int markerType, int markerNumber);

        void setMoveSpace(float space);
    }

}
