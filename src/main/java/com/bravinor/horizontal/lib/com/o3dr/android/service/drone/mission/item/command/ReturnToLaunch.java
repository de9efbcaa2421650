/*
 * Mission item with no fields of its own. Its kind, RETURN_TO_LAUNCH, is all it carries.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command;

import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

/**
 * 返航（MAV_CMD_NAV_RETURN_TO_LAUNCH）
 */
public class ReturnToLaunch extends MissionItem {

    @Override
    public MissionItemType getType() {
        return MissionItemType.RETURN_TO_LAUNCH;
    }
}
