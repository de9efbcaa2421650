/*
 * Declares the view-presenter pair for the operational screen. View extends BaseView<Presenter>
 * and Presenter extends BasePresenter. Nothing is implemented here. The presenter drives the view
 * through setters, dialog calls and list-switch calls, and reads input back through getters. The
 * view hands user actions to the presenter's click, item and remove methods.
 */
package com.bravinor.horizontal.edit.operational;

import android.content.Context;
import android.os.Handler;

import com.bravinor.horizontal.edit.util.mission.fragments.MissionDetailFragment;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.util.RtkPoint;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.ArrayList;
import java.util.List;

public class OperationalContract {
    /**
     * The plan way-point getters return text as String, not numbers. The obstacle type is the only
     * one returned as an int.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * The selected index in the all-point list has both a getter and a setter, so either side
         * can read or move the selection.
         */
        int getSelectIndexAllPoint();

        void setSelectIndexAllPoint(int selectIndexAllPoint);

        void setTvBattery(String tvBattery);

        int getPlanWayPointObstacleType();

        String getPlanWayPointAngle();

        String getPlanWayPointSpeed();

        String getPlanWayPointSpray();

        String getPlanWayPointStart();

        void setPlanWayPointAngle(String angle);

        void setPlanWayPointExpansion(String expansion);

        void setPlanWayPointRetraction(String retraction);

        void setPlanWayPointSpeed(String speed);

        void setPlanWayPointSpray(String spray);

        void setPlanWayPointStart(String str);

        void setPlanWayPointSweep(String sweep);


        void setImgGPS(String str);

        /**
         * setImgGPS takes a string, while setImgMode takes an int resource id.
         */
        void setImgMode(int resId);

        /**
         * The view exposes its DroidPlannerActivity, its MissionProxy and, through userDrone, its
         * Drone object, so the presenter can reach them.
         */
        DroidPlannerActivity getDroidPlannerActivity();

        MissionProxy getViewMissionProxy();

        /**
         * The eight arguments are positional and mostly generically named, so the caller and the
         * implementation must agree on their order.
         */
        void switchPlanWayPointView(String str, String str2, String str3, String str4, int i, int setSprayItem, String str5, String str6);

        /**
         * Takes the total voltage, the remaining value, the current and an array of per-cell
         * values in a single call.
         */
        void updateBatteyDialog(float totalVoltage,int remain,float batteryCurrent,float[]cells);

        void showBatteryDialog(int type);

        void closeBatteryDialg();

        /**
         * showToast and showMsgDialog each have an int overload and a String overload.
         */
        void showToast(int id);

        void showToast(String str);

        void showMsgDialog(int id);

        void showMsgDialog(String str);

        void showGpsDialog(int id);

        void showSaveFileDialog(String defaultName, int type);


        void setDoPointAllPointImageView(boolean state);

        void setRemoveAllPointImageView(boolean state);

        /**
         * Each switch* method picks which list the view shows. Only
         * switchObstaclePoint2RecycleView takes an index.
         */
        void switchTaskPointRecycleView();

        void switchBreakPointRecycleView();

        void switchObstaclePointRecycleView();

        void switchObstaclePoint2RecycleView(int index);

        void switchLandPointRecycleView();

        void switchWorkPointRecycleView();

        void switchAllPointListView();

        void switchRtkPointRecycleView();

        void showAmendmentDialog();

        void showRtkStateDialog();

        void hideRtkStateDialog();

        void showRemoveBreakPointDialog(msg_mission_item_breakpoint mis);

        void showRTKViews();

        Drone userDrone();

        /**
         * Lets a caller choose between updating an open GPS popup and showing it anew. The show
         * call also takes a counter.
         */
        boolean isGPSPopWindowShow();

        void updateGPSPopWindow(List<String> datas);

        void showGPSPopWindow(List<String> datas, int counter);

        void updateGPSPopWindowColor(int color);

        void removeAllViews();

        void showItemDetail(MissionDetailFragment fragment);

        void removeItemDetail();

        /**
         * Has the same parameters as the presenter's displayDetailInfo, so that call can be
         * forwarded here unchanged.
         */
        void disPlayDetailInfo(Boolean isFull, ArrayList<String> result);

        /**
         * Returns a detail fragment chosen for the given items, which showItemDetail can then
         * display.
         */
        MissionDetailFragment selectMissionDetailType(List<MissionItemProxy> mis);

        void showWarnDialog();

        void showCreateSpaceDialog(String[] plans, Handler activityHandler);

        void showChooseMissionToSendDialog(int i, List<String> plans);

        void showObstacleSelectedDialog(List<String> list);

        String getStr(int id);

        String getStrValue(int id);

        void showConnectToast();

        void showAccuracy(String value);

    }

    /**
     * Receives connection callbacks (apiConnected, apiDisconnected, the QX calls) as well as user
     * actions from the view.
     */
    public interface Presenter extends BasePresenter {
        void apiConnected();

        void apiDisconnected();

        void displayDetailInfo(Boolean isFull, ArrayList<String> result);

        /**
         * getBatteryZF and setBatteryZF use a boolean, but sendMinData and sendMaxData take
         * batteryZF as an int, so callers must convert between the two.
         */
        boolean getBatteryZF();

        void setRoverUHF(String UHF);

        void setBaseUHF();

        void setCorsUHF();

        void updateMissionProxy();

        void updateComplte();

        void stateArming();


        //轮廓规划中
        void updatePlanningComplte();
        //果冻效应的优化
        void clickOptimizationCorrection();
        //添加点之前去掉之前的任务
        void removeAllWayPoint();
        //左3的添加rtk点
        void showSetRTKView();
        //软件下载任务
        void clickCompilerDownload();
        //软件存储任务
        void clickCompilerSave();
        //软件上传
        void clickCompilerUp();



        void clickImageLeft2();

        void clickImageLeft1();

        void clickImageRight1();

        void clickImageRight2();


        void pause();

        void clickDoPointRbi();

        void obstacleSelectedDoPoint(int position, boolean isChecked);


        void itemLongClickFileState(int position);

        void itemClickAllPointState(int position);

        void sendMinData(int minDataIndex,int batteryZF);

        void sendMaxData(int maxDataIndex,int batteryZF);

        void clickGpsNegative();

        void clickGpsPositive();

        void updateGPS();

        void updateBattery();

        void updateBatteryZF();

        void setBatteryZF(boolean isCkeck);

        void writeBreakPoint(msg_mission_item_breakpoint breakpoint);

        void clickObestaclePointItem(int position);

        void startRoute();

        void removeLandPoint(int position);

        void removeAllObstacle();

        /**
         * The two-index overload removes one point inside one obstacle. The single-index overload
         * takes only one position.
         */
        void removeObstaclePointItem(int obstacleIndex, int pointIndex);

        void removeObstaclePointItem(int index);

        void removeAllLand();

        void removeWorkPointItem(int pointInedx);

        void removeAllWork();

        void removeTaskPointItem(int selectFilePosition);

        /**
         * The move methods take a source index and a target index. Obstacle moves also name the
         * obstacle.
         */
        void moveWorkPointItem(int from, int target);

        void removeRtkPoint(int selectedRTKFilePosition);

        void removeAllRTK();

        List<String> getObstacleSpaceList();

        List<List<String>> getObstacleSpaceAllList();

        void moveObstaclePointItem(int obstacleIndex, int from, int target);

        String getWorkAngle();

        String getMuString();

        /**
         * The setPlan*Text methods take numbers, while the matching View setters take strings.
         */
        void setPlanSprayText(float spray);

        void setPlanSweepText(int sweep);

        void setPlanSpeedText(float speed);

        void setPlanAngleText(float angle);

        void setPlanStartText(int start);

        void setPlanSwitch(boolean switchType);

        void setPlanRetractionText(float retraction);

        void setPlanExpansionText(float expansion);

        List<String> getMissionWorkSpaceList();

        void setMuArea(double mu);

        void saveRtkBasePointFile(RtkPoint rtkPoint, String text);

        void settingUpBarrierZone();

        void startSendWorkspace();

        void startSendLandPoint();

        void sendMission(List<String> points, int speed, int height);

        void OnClickImagGPS();

        void OnClickTvBattery();

        void saveAllPointFile(String calculateMu, boolean isWorSpace, boolean isAddScan);

        void saveTempFile();

        /**
         * The parameter is named px although the method name says dp to px.
         */
        int dpToPx(Context context, int px);

        void setDeleteMarker(int type, int position);

        void setMainView(int type);

        //连接千寻服务器
        void connectQX();

        //断开千寻服务器
        void disconnected();

        //千寻服务器连接成功
        void connected();

        //任务上传完成
        void missionReceived();

        void wpTimedOut();

        void missionWorkPointReceived();
    }
}
