/*
 * The kind of mission item that MissionItem.getType reports.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission;

/**
 * 任务项类型
 */
public enum MissionItemType {
    WAYPOINT,
    CIRCLE,
    CHANGE_SPEED,
    LAND,
    RETURN_TO_LAUNCH,
    TAKEOFF,
    YAW_CONDITION
}
