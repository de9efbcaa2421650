/*
 * Holds one job record parsed from a JSON object, turning integer-coded measurements into decimals
 * and reading the optional strings through AgentUtil.
 */
package com.bravinor.horizontal.set.job;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JobInfo1 implements Serializable {
    public int pv;
    public int jobState;
    public double la;           // 纬度
    public double lo;           // 经度
    public double wa;        // 作业面积
    public double wd;
    public double fd; // 飞行距离
    public double pd; // 幅宽
    public String jobName;
    public String finish_time;
    public String team_name;
    public String driver_name;
    public String jobID;
    public String start_time;
    public String device_name;
    public String nameplate;
    public String location;
    public String company_name;
    public int duration;

    /**
     * getInt, getDouble and getString throw JSONException when their key is missing or cannot be
     * converted, so pv, jobState, la, lo, wa, wd, fd, pd and finish_time must be present.
     */
    public JobInfo1(JSONObject jsonObject) throws JSONException {
        pv = jsonObject.getInt("pv");
        this.jobState = jsonObject.getInt("jobState");
        this.la = jsonObject.getDouble("la");
        this.lo = jsonObject.getDouble("lo");
        // Scaled from integers: a wa of 1234 becomes 12.34, and a pd of 45 becomes 4.5.
        this.wa = jsonObject.getInt("wa") / 100.0;
        this.wd = jsonObject.getInt("wd") / 100.0;
        this.fd = jsonObject.getInt("fd") / 100.0;
        this.pd = jsonObject.getInt("pd") / 10.0;
        AgentUtil util = new AgentUtil();
        this.jobName = util.getStringInfo(jsonObject, "jobName");
        // Drops a leading track_ prefix, e.g. track_A7 becomes A7.
        if (this.jobName.startsWith("track_")) {
            this.jobName = jobName.substring(6);
        }
        this.finish_time = jsonObject.getString("finish_time");
        // The team and company names are read from the *_username keys.
        this.team_name = util.getStringInfo(jsonObject, "team_username");
        this.driver_name = util.getStringInfo(jsonObject, "driver_name");
        this.jobID = util.getStringInfo(jsonObject, "jobID");
        this.start_time = util.getStringInfo(jsonObject, "start_time");
        this.device_name = util.getStringInfo(jsonObject, "device_name");
        this.nameplate = util.getStringInfo(jsonObject, "nameplate");
        this.location = util.getStringInfo(jsonObject, "location");
        this.company_name = util.getStringInfo(jsonObject, "company_username");
        String s = util.getStringInfo(jsonObject, "duration");
        // A null or empty duration gives 0; any other text that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        this.duration = TextUtils.isEmpty(s) ? 0 : Integer.valueOf(s);
    }
}
