/*
 * Mission item for orbiting a point. It holds the centre, a radius and a whole number of turns,
 * and as a SpatialItem it exposes the centre through getCoordinate and setCoordinate.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial;

import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

/**
 * 绕圈（MAV_CMD_NAV_LOITER_TURNS）：绕中心点按半径（米）飞 turns 圈
 */
public class Circle extends MissionItem implements MissionItem.SpatialItem {

    /**
     * Null until setCoordinate is called. The reference is stored as given, so later changes to
     * the passed object's public latitude or longitude show up here.
     */
    private LatLongAlt coordinate;
    private double radius;
    /**
     * Whole turns only. Radius and turns both start at 0.
     */
    private int turns;

    @Override
    public LatLongAlt getCoordinate() {
        return coordinate;
    }

    @Override
    public void setCoordinate(LatLongAlt coordinate) {
        this.coordinate = coordinate;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getTurns() {
        return turns;
    }

    public void setTurns(int turns) {
        this.turns = turns;
    }

    @Override
    public MissionItemType getType() {
        return MissionItemType.CIRCLE;
    }
}
