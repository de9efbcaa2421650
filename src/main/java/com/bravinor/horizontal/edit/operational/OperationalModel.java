/*
 * Holds the operational screen's selection and mode state in one process-wide instance. Most
 * accessors are package-private, so only code in this package can read or change the state.
 * Selected positions and pointType start at -1, and operationalType starts at 1. The instance also
 * keeps a MissionReader obtained from its own getInstance.
 */
package com.bravinor.horizontal.edit.operational;

import com.bravinor.horizontal.lib.com.mission.MissionReader;

public class OperationalModel {
    private int SelectedObstaclePosition;
    private int SelectedWayFilePosition;
    private int SelectedRTKFilePosition;
    private int operationalType;//rtk的类型
    private boolean isRemoveStateRight2;
    private int allPointStateRight2;//0是单选，1是多选
    private boolean isAddPoint;
    private boolean isAddPointState;//是否为新增规划点模式
    private int pointType;
    private double mu;
    private boolean clickableUpAndDownload;



    /**
     * The constructor is private, so the holder's instance is the only one. Besides the -1
     * defaults, the up/download controls start enabled and both add-point flags start false.
     */
    private OperationalModel() {
        SelectedObstaclePosition=-1;
        SelectedWayFilePosition=-1;
        SelectedRTKFilePosition=-1;
        operationalType = 1;
        isRemoveStateRight2 = false;
        allPointStateRight2 = 0;
        clickableUpAndDownload = true;
        isAddPoint = false;
        isAddPointState = false;
        pointType = -1;
        mu = 0.0;
        // The reader field is declared at the bottom of the class but assigned here during
        // construction.
        reader = MissionReader.getInstance();
    }


    /**
     * Holder-class idiom: the JVM creates sInstance once, lazily, when getInstance first touches
     * the holder class, with class initialization making that thread-safe.
     */
    private static class OperationalModelHolder {
        private static final OperationalModel sInstance = new OperationalModel();
    }

    public static OperationalModel getInstance() {
        return OperationalModelHolder.sInstance;
    }

    int getOperationalType() {
        return operationalType;
    }

    void setOperationalType(int type) {
        operationalType = type;
    }

    boolean isRemoveStateRight2() {
        return isRemoveStateRight2;
    }

    void setRemoveStateRight2(boolean removeStateRight2) {
        this.isRemoveStateRight2 = removeStateRight2;
    }

    void setSelectedWayFilePosition(int position) {
        SelectedWayFilePosition = position;
    }

    int getSelectedWayFilePosition() {
        return SelectedWayFilePosition;
    }

    void setSelectedRTKFilePosition(int SelectedRTKFilePosition) {
        this.SelectedRTKFilePosition = SelectedRTKFilePosition;
    }

    int getSelectedRTKFilePosition() {
        return SelectedRTKFilePosition;
    }

    /**
     * This setter and its getter are public, unlike most accessors here.
     */
    public void setAllPointStateRight2(int allPointStateRight2) {
        this.allPointStateRight2 = allPointStateRight2;
    }

    public int getAllPointStateRight2() {
        return allPointStateRight2;
    }

    int getSelectedObstaclePosition() {
        return SelectedObstaclePosition;
    }

    void setSelectedObstaclePosition(int selectedObstaclePosition) {
        this.SelectedObstaclePosition = selectedObstaclePosition;
    }

    void setClickableUpAndDownload(boolean clickableUpAndDownload) {
        this.clickableUpAndDownload = clickableUpAndDownload;
    }

    boolean isClickableUpAndDownload() {
        return clickableUpAndDownload;
    }

    void setAddPoint(boolean isAddPoint) {
        this.isAddPoint = isAddPoint;
    }

    boolean isAddPoint() {
        return isAddPoint;
    }

    void setAddPointState(boolean addPointState) {
        this.isAddPointState = addPointState;
    }

    boolean isAddPointState() {
        return isAddPointState;
    }


    int getPointType() {
        return pointType;
    }

    /**
     * The setter is public while getPointType is package-private.
     */
    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    /**
     * Any double is stored as given, with no range check.
     */
    void setMu(double mu) {
        this.mu = mu;
    }

    double getMu() {
        return mu;
    }

    private MissionReader reader;

}
