/*
 * Holds the main screen's flags for the info, RTK, edit, settings and video panels, plus the
 * armed, background-work, log-check and display flags, an int display mode and a short rolling
 * list of loop messages. getInstance returns one shared instance, but the constructor is public as
 * well. The flags are plain fields with plain getters and setters. The message list is a Vector
 * capped at five entries.
 */
package com.bravinor.horizontal.main.main;

import java.util.List;
import java.util.Vector;

public class MainModel {
    /**
     * Fixed request code of 1, handed out by getREQUEST_EXTERNAL_STORAGE.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    private boolean doInBackground;
    private boolean isFirstCheckLog;
    private boolean isArmed;
    private boolean isInfoShow;
    private boolean isRTKShow;
    private boolean isEditShow;
    private boolean isSetShow;
    private boolean isVideoShow;
    private boolean isdisplay;
    private int showModel;
    /**
     * Cap on loopVector; addLoopVector keeps at most this many messages.
     */
    private final int VECTORMAX = 5;

    /**
     * getPERMISSIONS_STORAGE returns this array itself, so any write into it is seen by all later
     * callers.
     */
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    private Vector<String> loopVector = new Vector<>();

    /**
     * Info, RTK and video start shown, edit and settings start hidden, and showModel starts at 0.
     */
    public MainModel() {
        doInBackground = false;
        isFirstCheckLog = false;
        isArmed = false;
        isInfoShow = true;
        isRTKShow = true;
        isEditShow = false;
        isSetShow = false;
        isVideoShow = true;
        isdisplay = false;
        showModel = 0;

    }

    /**
     * Holder idiom: MapModelHolder is initialised only on the first call, and class initialisation
     * creates sInstance exactly once.
     */
    static MainModel getInstance() {
        return MapModelHolder.sInstance;
    }

    private static class MapModelHolder {
        private static final MainModel sInstance = new MainModel();
    }

    /**
     * Drops the oldest entry before adding when the list is full, so it keeps the newest five in
     * arrival order. For example, with a to e stored, adding f removes a and leaves b to f.
     */
    void addLoopVector(String msg) {
        if (loopVector.size() >= VECTORMAX) {
            loopVector.remove(0);
        }
        loopVector.add(msg);
    }

    void clearLoopVector() {
        loopVector.clear();
    }

    /**
     * Returns a subList view backed by the vector, not a copy. If the vector is changed
     * structurally afterwards, for example by an add, the view may throw
     * ConcurrentModificationException when used.
     */
    List<String> getLoopVector() {
        return loopVector.subList(0, loopVector.size());
    }

    String[] getPERMISSIONS_STORAGE() {
        return PERMISSIONS_STORAGE;
    }

    void setDoInBackground(boolean doInBackground) {
        this.doInBackground = doInBackground;
    }

    boolean isDoInBackground() {
        return doInBackground;
    }

    void setFirstCheckLog(boolean firstCheckLog) {
        isFirstCheckLog = firstCheckLog;
    }

    boolean isFirstCheckLog() {
        return isFirstCheckLog;
    }

    void setArmed(boolean armed) {
        isArmed = armed;
    }

    public boolean isArmed() {
        return isArmed;
    }

    boolean isInfoShow() {
        return isInfoShow;
    }

    boolean isRTKShow() {
        return isRTKShow;
    }

    void setRTKShow(boolean RTKShow) {
        isRTKShow = RTKShow;
    }

    public boolean isSetShow() {
        return isSetShow;
    }

    public void setSetShow(boolean setShow) {
        isSetShow = setShow;
    }

    public void setVideoShow(boolean videoShow) {
        isVideoShow = videoShow;
    }

    public boolean isVideoShow() {
        return isVideoShow;
    }

    public boolean isdisplay() {
        return isdisplay;
    }

    public void setIsdisplay(boolean isdisplay) {
        this.isdisplay = isdisplay;
    }

    void setInfoShow(boolean infoShow) {
        isInfoShow = infoShow;
    }

    public boolean isEditShow() {
        return isEditShow;
    }

    public void setEditShow(boolean editShow) {
        isEditShow = editShow;
    }

    /**
     * Int display mode, 0 by default; this class gives its values no fixed meaning.
     */
    int getShowModel() {
        return showModel;
    }

    void setShowModel(int showModel) {
        this.showModel = showModel;
    }

    int getREQUEST_EXTERNAL_STORAGE() {
        return REQUEST_EXTERNAL_STORAGE;
    }
}
