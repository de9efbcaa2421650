package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial;

import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

/**
 * 航点（MAV_CMD_NAV_WAYPOINT）。
 * Boundary and obstacle points are Waypoints too; for them locationType is the point-taking type
 * (RTK type) and dep the accuracy, as kept in the cloud plot JSON ("type", "acc").
 */
public class Waypoint extends MissionItem implements MissionItem.SpatialItem {

    private LatLongAlt coordinate;
    private double delay;
    private double acceptanceRadius;
    private boolean orbitCCW;
    public int locationType;
    public double dep;

    @Override
    public LatLongAlt getCoordinate() {
        return coordinate;
    }

    @Override
    public void setCoordinate(LatLongAlt coordinate) {
        this.coordinate = coordinate;
    }

    public double getDelay() {
        return delay;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public double getAcceptanceRadius() {
        return acceptanceRadius;
    }

    public void setAcceptanceRadius(double acceptanceRadius) {
        this.acceptanceRadius = acceptanceRadius;
    }

    public boolean isOrbitCCW() {
        return orbitCCW;
    }

    public void setOrbitCCW(boolean orbitCCW) {
        this.orbitCCW = orbitCCW;
    }

    @Override
    public MissionItemType getType() {
        return MissionItemType.WAYPOINT;
    }
}
