/*
 * Pairs a mission item with the MissionProxy it belongs to. Both references are final and set only
 * in the constructor. equals is not overridden, so list lookups such as the selection's contains
 * and indexOf match the same instance only.
 */
package com.bravinor.horizontal.lib.com.mission.item;

import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

/**
 * 航线中的一项：任务项和它所属的 MissionProxy（列表、地图和选择都以它为单位）。
 */
public class MissionItemProxy {

    private final MissionProxy missionProxy;
    private final MissionItem missionItem;

    public MissionItemProxy(MissionProxy missionProxy, MissionItem missionItem) {
        this.missionProxy = missionProxy;
        this.missionItem = missionItem;
    }

    public MissionProxy getMissionProxy() {
        return missionProxy;
    }

    public MissionItem getMissionItem() {
        return missionItem;
    }
}
