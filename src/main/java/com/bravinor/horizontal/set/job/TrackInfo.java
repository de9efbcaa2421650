/*
 * Decodes one flight-track frame from a JSON object with short keys into scaled telemetry fields.
 * Most keys are optional: getData returns 0 for an absent key, and each raw integer is then scaled
 * by its fixed factor. Only pv must be present. index is the frame position passed in by the
 * caller.
 */
package com.bravinor.horizontal.set.job;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackInfo {
    public final int index;

    public final double pitch;      // 俯仰角 * 0.1
    public final double roll;       // 横滚角 * 0.1
    public double yaw;        // 偏航角 * 0.1
    public final double speed; // *0.1
    public final double radarHeight; // *0.1
    public final double barometricHeight; // 气压高 *0.1
    public final int gpsHeight; // gps高度
    public final int flightTime; // 飞行时间

    public final double throttle; // 油门 *0.1
    public final int voltage; //电压
    public final int flightState; // 无人机状态
    public final int vehicleMode; // 无人机模式
    public final int la; // 纬度
    public final int lo; // 经度

    public final double pump; //转速 *0.1
    public final int level; // 水位

    public final int gyro; //陀螺仪
    public final int rc; // 遥控器
    public final int accelerometer; //加速度计
    public final int compass; //指南针

    public final int shock;
    public final int satellitesCount; //卫星数
    public final int fixType; //定位模式

    public final double prompt; //提示 *0.1
    public final int gpsEph; //gpsEph
    public final int gv;
    public final double sprayWidth; // 幅宽 *0.1
    public final double promptVaue; //原始值 转double
    public final double workArea; //作业面积 *0.01
    public final double workDis; //作业距离 *0.01
    public final double flyDis; //无人机飞行距离 *0.01

    public final long startTime; //开始时间
    public final long gpsTime; //帧 gps 时间

    public TrackInfo(JSONObject jsonObject, int index) throws JSONException {
        this.index = index;
        // Read with getLong rather than getData, so values beyond int range are kept; a missing gt
        // gives 0.
        this.gpsTime = jsonObject.has("gt") ? jsonObject.getLong("gt") : 0;
        // Pitch and roll carry an offset of 1800 tenths: a p of 1850 gives 5.0, 1750 gives -5.0,
        // and a missing key gives -180.0.
        this.pitch = (getData(jsonObject, "p") - 1800) / 10.0;
        this.roll = (getData(jsonObject, "r") - 1800) / 10.0;
        // Java's % keeps the sign of the dividend, so a negative result is shifted up, which is
        // why yaw is not final: a y of -900 gives -90.0 and then 270.0, while 3700 gives 10.0.
        this.yaw = getData(jsonObject, "y") / 10.0 % 360;
        if (yaw < 0) {
            yaw += 360;
        }
        this.speed = getData(jsonObject, "s") / 10.0;
        this.radarHeight = getData(jsonObject, "rh") / 10.0;
        this.barometricHeight = getData(jsonObject, "bh") / 10.0;
        this.flightTime = getData(jsonObject, "ft");
        this.throttle = getData(jsonObject, "a") / 10.0;
        this.voltage = getData(jsonObject, "v");
        this.vehicleMode = getData(jsonObject, "m");
        this.flightState = getData(jsonObject, "st");
        // Latitude and longitude are kept as raw, unscaled integers.
        this.la = getData(jsonObject, "la");
        this.lo = getData(jsonObject, "lo");
        this.gpsHeight = getData(jsonObject, "h");
        this.pump = getData(jsonObject, "pu") / 10.0;
        this.level = getData(jsonObject, "ps");
        this.gyro = getData(jsonObject, "g");
        this.rc = getData(jsonObject, "re");
        this.accelerometer = getData(jsonObject, "ac");
        this.compass = getData(jsonObject, "c");
        this.shock = getData(jsonObject, "sh");
        this.satellitesCount = getData(jsonObject, "sc");
        this.fixType = getData(jsonObject, "gm");
        this.prompt = getData(jsonObject, "f") / 10.0;
        this.gpsEph = getData(jsonObject, "gp");
        this.gv = getData(jsonObject, "gv");
        this.sprayWidth = getData(jsonObject, "pd") / 10.0;
        // A missing pv throws JSONException, and text that is not a number throws
        // NumberFormatException.
        this.promptVaue = Double.parseDouble(jsonObject.getString("pv"));
        this.workArea = getData(jsonObject, "wa") / 100.0;
        this.workDis = getData(jsonObject, "wd") / 100.0;
        this.flyDis = getData(jsonObject, "fd") / 100.0;
        // startTime is a long but is filled through getData, so it holds at most an int value, and
        // 0 when his is absent.
        this.startTime = getData(jsonObject, "his");
    }

    /**
     * has() avoids the exception for an absent key, but a value that is present and cannot be
     * converted to int still makes getInt throw.
     */
    private int getData(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getInt(key) : 0;
    }
}
