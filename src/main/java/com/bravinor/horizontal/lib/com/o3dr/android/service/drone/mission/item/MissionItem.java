/*
 * Each concrete mission item reports its kind through getType. Items with a position also
 * implement SpatialItem, so code can read or replace their coordinate without knowing the concrete
 * class.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item;

import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;

/**
 * 任务项的基类
 */
public abstract class MissionItem {

    /**
     * 有坐标的任务项（航点、绕圈）
     */
    public interface SpatialItem {
        LatLongAlt getCoordinate();

        void setCoordinate(LatLongAlt coordinate);
    }

    public abstract MissionItemType getType();
}
