/*
 * Mission item holding only the altitude to climb to. The altitude starts at 0, so a takeoff added
 * without calling setTakeoffAltitude carries a zero altitude.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command;

import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

/**
 * 起飞（MAV_CMD_NAV_TAKEOFF），高度单位米
 */
public class Takeoff extends MissionItem {

    private double takeoffAltitude;

    public double getTakeoffAltitude() {
        return takeoffAltitude;
    }

    public void setTakeoffAltitude(double takeoffAltitude) {
        this.takeoffAltitude = takeoffAltitude;
    }

    @Override
    public MissionItemType getType() {
        return MissionItemType.TAKEOFF;
    }
}
