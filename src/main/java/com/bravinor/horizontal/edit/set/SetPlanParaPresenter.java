/*
 * Drives the plan parameter panel. It tells the view which parameter layout to show. When a value
 * is finished, it stores some values in ParamEntity or EntityState and posts each change on the
 * EventBus. Moving a marker takes two steps: movePoint saves the marker type and number and opens
 * the move layout, then moveSpaceMarker uses those saved values with RouteUtil to shift a
 * work-space marker, an obstacle marker or a waypoint. The three space list fragments are created
 * once in the constructor and handed out by getSpaceFragmentList.
 */
package com.bravinor.horizontal.edit.set;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.edit.AllCloudSpaceFragment;
import com.bravinor.horizontal.edit.SpaceLocalFragment;
import com.bravinor.horizontal.edit.SpaceNearFragment;
import com.bravinor.horizontal.edit.util.RouteUtil;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SetPlanParaPresenter implements SetPlanParaContract.Presenter {

    Activity activity;
    SetPlanParaContract.View mSetPlanParaView;
    private List<Fragment> setListFragment;
    private RouteUtil routeUtil;
    /**
     * Saved by movePoint and read by moveSpaceMarker. Type 0 is a work-space marker, 1 an obstacle
     * marker, and any other value a waypoint.
     */
    private int moveMarkerNumber;
    private int moveMarkerType;
    private int bravinorColor;

    public SetPlanParaPresenter(@NonNull SetPlanParaContract.View mSetPlanParaView, Activity activity) {
        this.mSetPlanParaView = mSetPlanParaView;
        this.mSetPlanParaView.setPresenter(this);

        this.activity = activity;
        this.setListFragment = new ArrayList<>();
        // getSpaceFragmentList returns the fragments in this order: local, cloud, near.
        Collections.addAll(this.setListFragment, createSpaceLocal(), createSpaceCloud(), createSpaceNear());
    }

    @Override
    public void start() {

    }

    @Override
    public void backSetPlanPara() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SWITCH_EDIT_SET_PLAN).putExtra(MessageEventBusType.EDIT_FRAGMENT_SET, false));
    }

    @Override
    public void switchLinearView(int linearNum, double param1, double param2, double param3) {
        // Codes outside 1 to 7 are ignored.
        switch (linearNum) {
            case 1:
                mSetPlanParaView.switchPlanSprayLayout(param1);
                break;
            case 2:
                mSetPlanParaView.switchPlanSpeedLayout(param1);
                break;
            case 3:
                mSetPlanParaView.switchPlanStartLayout(param1, param2, param3);
                break;
            case 4:
                mSetPlanParaView.switchPlanAngleLayout(param1);
                break;
            case 5:
                mSetPlanParaView.switchPlanRetractionLayout(param1);
                break;
            case 6:
                mSetPlanParaView.switchPlanExpansionLayout(param1);
                break;
            case 7:
                mSetPlanParaView.setCircleRadius(param1);
                break;
        }
    }

    @Override
    public void movePoint(int markerType, int markerNumber) {
        // -1 means no marker is selected, so nothing is saved and the move layout stays closed.
        if (markerType == -1 || markerNumber == -1) {
            return;
        }
        // routeUtil is first set here, so moveSpaceMarker depends on an earlier movePoint that got
        // past the -1 check.
        if (routeUtil == null) {
            routeUtil = RouteUtil.getInstance(activity);
        }

        moveMarkerNumber = markerNumber;
        moveMarkerType = markerType;
        // The flight distance that setMoveSpace stored as text is parsed back to a number for the
        // move layout.
        mSetPlanParaView.switchPlanMoveLayout(Float.valueOf(ParamEntity.getInstance(activity).get_FLIGHT_DISTANCE()), markerType, markerNumber);
    }

    @Override
    public void switchFileView(List<String> file) {
        // A null list is ignored, so the view never receives null.
        if (file != null) {
            mSetPlanParaView.switchFileLayout(file);
        }
    }

    @Override
    public void hideFileView() {
        mSetPlanParaView.hideFileLayout();
    }

    @Override
    public void updateFileView(List<String> file) {
        if (file != null) {
            mSetPlanParaView.updateFileLayout(file);
        }
    }

    @Override
    public void sprayChangeEnd(float spray) {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_SPRAY_NUM)
                .putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, spray));
    }

    @Override
    public void speedChangeEnd(float speed) {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_SPEED_NUM)
                .putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, speed));
    }

    @Override
    public List<Fragment> getSpaceFragmentList() {
        return this.setListFragment;
    }

    @Override
    public void retractionChangeEnd(float retraction) {

        SharedPreferences sp = activity.getSharedPreferences("ns", Context.MODE_PRIVATE);
        int temp = sp.getInt("num", 0);
        int num = sp.getInt("distance", 0);
        // Preferences "ns" choose the scope. When num is 0, only the entry at index distance is
        // changed; otherwise every entry in EntityState.distance is. For example, num 0 and
        // distance 2 change only entry 2.
        if (temp == 0) {
            EntityState.getInstance().distance.set(num, retraction);
        } else {
            for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                EntityState.getInstance().distance.set(i, retraction);
            }
        }

        Log.e("lzw", "retractionChangeEnd");
        // The value is also saved as the work-space zoom before the change event is posted.
        ParamEntity.getInstance(activity).setWorkSpaceZoom(retraction);

        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_RETRACTION_NUM)
                .putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, retraction));
    }

    @Override
    public void expansionChangeEnd(float expansion) {
        // The value is saved as the obstacle zoom before the change event is posted.
        ParamEntity.getInstance(activity).setObstacleZoom(expansion);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_EXPANSION_NUM)
                .putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, expansion));
    }


    @Override
    public void startChangeEnd(int start) {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_START_NUM)
                .putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, start));
    }

    @Override
    public void angleChangleEnd(float angle) {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_ANGLE_NUM)
                .putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, angle));
    }


    @Override
    public void moveSpaceMarker(int moveNum) {

        // Entity.isDownloadMission is set to false before any marker moves, even if the mission
        // turns out to be empty.
        Entity.isDownloadMission = false;

        switch (moveMarkerType) {
            case 0:
                moveSpaceMarker(0, EntityState.getInstance().missionWorkSpace, moveNum);
                break;
            case 1:
                moveSpaceMarker(1, EntityState.getInstance().obSpaceTemp, moveNum);
                break;
            default:
                // Waypoint moves skip the empty-mission check that the work-space and obstacle
                // moves use.
                routeUtil.moveWaypoint(moveNum, moveMarkerNumber);
                break;

        }


    }

    @Override
    public void moveDeleteMarker(int markerType, int markerNumber) {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MOVE_MARKER_DELETE)
                .putExtra(MessageEventBusType.MOVE_MARKER_DELETE_TYPE, markerType).putExtra(MessageEventBusType.MOVE_MARKER_DELETE_NUMBER, markerNumber));
        // After the delete is posted, the panel is closed by posting SWITCH_EDIT_SET_PLAN with
        // false.
        backSetPlanPara();
    }

    @Override
    public void setMoveSpace(float space) {
        // Stored as text with one decimal and a dot separator whatever the device locale, for
        // example 1.26 becomes "1.3"; movePoint parses it back.
        ParamEntity.getInstance(activity).set_FLIGHT_DISTANCE(String.format(Locale.US, "%.1f", space));
    }


    private void moveSpaceMarker(int spaceType, Mission mission, int num) {
        // An empty mission is skipped, so no RouteUtil call happens.
        if (!mission.isEmpty()) {
            if (spaceType == 0) {
                routeUtil.moveSpaceMarker(moveMarkerType, moveMarkerNumber, mission, num);
            } else if (spaceType == 1) {
                routeUtil.moveObstacleMarker(moveMarkerType, moveMarkerNumber, mission, num);
            }
        }

    }


    @Override
    public void clickAngleWork() {
        // The angle comes from RouteUtil, is shown on the view's progress bar, then is posted
        // exactly as a finished user change would be.
        float workAngle = getWorkAngle();
        mSetPlanParaView.setAngleProgress(workAngle);
        angleChangleEnd(workAngle);
    }


    @Override
    public Fragment createSpaceLocal() {
        return new SpaceLocalFragment();
    }

    @Override
    public Fragment createSpaceCloud() {
        return new AllCloudSpaceFragment();
    }

    @Override
    public Fragment createSpaceNear() {
        return new SpaceNearFragment();
    }

    private float getWorkAngle() {
        // RouteUtil returns a double, which is narrowed to float here.
        return (float) RouteUtil.getInstance(activity).setWorkSpaceYaw(activity);


    }

}
