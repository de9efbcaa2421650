/*
 * Mission item that carries one target speed. A new instance has speed 0 until setSpeed is called,
 * and getType always reports CHANGE_SPEED.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command;

import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

/**
 * 改变飞行速度（MAV_CMD_DO_CHANGE_SPEED），米/秒
 */
public class ChangeSpeed extends MissionItem {

    private double speed;

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public MissionItemType getType() {
        return MissionItemType.CHANGE_SPEED;
    }
}
