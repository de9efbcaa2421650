/*
 * Mission item that pairs a heading angle with a pump state. Both start at 0 until set, and
 * getType always reports YAW_CONDITION.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command;

import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

/**
 * 机头角度（MAV_CMD_CONDITION_YAW），并带水泵状态（航点文件中为 0、1 或 5，1 为开泵）
 */
public class YawCondition extends MissionItem {

    private double angle;
    /**
     * Kept as a raw byte, and the setter accepts any value, not only the three that the file uses.
     */
    private byte openPump;

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public byte getOpenPump() {
        return openPump;
    }

    public void setOpenPump(byte openPump) {
        this.openPump = openPump;
    }

    @Override
    public MissionItemType getType() {
        return MissionItemType.YAW_CONDITION;
    }
}
