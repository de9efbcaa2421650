/*
 * Keeps one shared store of frame setup values: installation direction, attitude angle, compass,
 * the GPS, RTK and INS X/Y pairs, a writing flag and a map of changed parameters by name. The
 * single instance comes from getInstance, so every caller reads and writes the same fields.
 */
package com.bravinor.horizontal.set.frame;

import java.util.HashMap;
import java.util.Map;

public class FrameModel {

    private int installationDirection = 0;
    private float attitudeAngle = 35f;
    private float compass = -21f;
    private float gpsX = 0;
    private float gpsY = 0;
    private float rtkX = 0;
    private float rtkY = 0;
    private float insX = 0;
    private float insY = 0;


    private final int DIRECTION[] = {0, 2, 6};


    private boolean isWriting = false;
    /**
     * Package code gets this very map from getChangedParameMapAll, so the entries it puts or
     * removes change the stored map, not a copy.
     */
    private Map<String, Double> changedParameMapAll = new HashMap<>();

    /**
     * Private so that only the holder class can create the instance.
     */
    private FrameModel() {

    }

    public static FrameModel getInstance() {
        // The holder class is loaded on the first call, so the JVM's class initialization creates
        // the instance once, lazily and without explicit locking.
        return FrameModelHolder.frameModel;
    }

    Map<String, Double> getChangedParameMapAll() {
        return changedParameMapAll;
    }

    public void setAttitudeAngle(float attitudeAngle) {
        this.attitudeAngle = attitudeAngle;
    }

    public void setCompass(float compass) {
        this.compass = compass;
    }

    public void setGpsX(float gpsX) {
        this.gpsX = gpsX;
    }

    public void setGpsY(float gpsY) {
        this.gpsY = gpsY;
    }

    public void setRtkX(float rtkX) {
        this.rtkX = rtkX;
    }

    public void setRtkY(float rtkY) {
        this.rtkY = rtkY;
    }

    public void setInsX(float insX) {
        this.insX = insX;
    }

    public void setInsY(float insY) {
        this.insY = insY;
    }

    public float getCompass() {
        return compass;
    }

    public float getAttitudeAngle() {
        return attitudeAngle;
    }

    public float getGpsX() {
        return gpsX;
    }

    public float getGpsY() {
        return gpsY;
    }

    public float getRtkX() {
        return rtkX;
    }

    public float getRtkY() {
        return rtkY;
    }

    public float getInsX() {
        return insX;
    }

    public float getInsY() {
        return insY;
    }

    public void setInstallationDirection(int installationDirection) {
        this.installationDirection = installationDirection;
    }

    public int getInstallationDirection() {
        return installationDirection;
    }

    /**
     * Returns the array itself, so a caller that writes to it changes the values every later
     * caller sees.
     */
    public int[] getDIRECTION() {
        return DIRECTION;
    }

    public void setWriting(boolean writing) {
        isWriting = writing;
    }

    public boolean isWriting() {
        return isWriting;
    }

    private static class FrameModelHolder {
        private static final FrameModel frameModel = new FrameModel();

    }
}
