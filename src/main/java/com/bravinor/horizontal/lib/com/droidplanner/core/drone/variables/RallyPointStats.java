/*
 * Collects rally points as they arrive and raises SHOW_RALLY_POINT when the point that completes
 * the expected count is added; setRallyPointNumber must be called first, because the count
 * defaults to 0.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.util.RallyPoint;

import java.util.ArrayList;
import java.util.List;

public class RallyPointStats extends DroneVariable {

    List<RallyPoint> listRallyPoint = new ArrayList<>();
    int rallyPointNumber;

	public RallyPointStats(Drone myDrone) {
		super(myDrone);
	}

    public void add(RallyPoint item) {
        listRallyPoint.add(item);
        // With a count of 3, the point with idx 2 gives 2 + 1 == 3 and triggers the event; the
        // check ignores list size, so arrival order or duplicates do not change when it fires.
        if (rallyPointNumber == (item.idx + 1)) {
            myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.SHOW_RALLY_POINT);
        }
    }

    public List<RallyPoint> getListRallyPoint() {
        // Returns the live list, not a copy, so a caller's changes show here.
        return listRallyPoint;
    }

    public void setListRallyPoint(List<RallyPoint> listRallyPoint) {
        this.listRallyPoint = listRallyPoint;
    }

    public void setRallyPointNumber(int number) {
        this.rallyPointNumber = number;
    }

    public int getRallyPointNumber() {
        return rallyPointNumber;
    }
}
