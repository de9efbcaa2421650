/*
 * Builds the MAVLink messages that steer the vehicle outside a stored mission: a guided position
 * target, a guided item carrying command 91, and a flight-mode change. Each method fills a new
 * message and addresses it with the drone's system and component ids. It then packs the message
 * and hands the packet to the drone's MAVLink client. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.Messages.ApmModes;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.mavlink.common.msg_set_mode;

public class MavLinkModes {

    /**
     * Sends a single mission item with current set to 2, which ArduPilot treats as a guided-mode
     * target rather than a stored mission entry. The coordinates and altitude are sent as floats.
     */
    public static void setGuidedMode(Drone drone, double lat, double lon, double alt) {
        msg_mission_item msg = new msg_mission_item();
        msg.seq = 0;
        msg.current = 2;
        msg.frame = 0;
        msg.command = 16;
        msg.param1 = 0;
        msg.param2 = 0;
        msg.param3 = 0;
        msg.param4 = 0;
        msg.x = (float) lat;
        msg.y = (float) lon;
        msg.z = (float) alt;
        msg.autocontinue = 1;
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Uses the same guided-target layout as setGuidedMode (seq 0, current 2, frame 0, autocontinue
     * 1). The difference is command 91, with the three arguments placed in x, y and z.
     */
    public static void sendGuidedVelocity(Drone drone, double x, double y, double z) {
        msg_mission_item msg = new msg_mission_item();
        msg.seq = 0;
        msg.current = 2;
        msg.frame = 0;
        msg.command = 91;
        msg.param1 = 0;
        msg.param2 = 0;
        msg.param3 = 0;
        msg.param4 = 0;
        msg.x = (int) x;
        msg.y = (int) y;
        msg.z = (int) z;
        msg.autocontinue = 1;
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    public static void changeFlightMode(Drone drone, ApmModes mode) {
        msg_set_mode msg = new msg_set_mode();
        // Only target_system is filled here; target_component is not set by this method.
        msg.target_system = drone.getSysid();
        msg.base_mode = 1;
        // The numeric mode comes from the ApmModes value, so which mode the vehicle enters is
        // decided by the enum and not by this method.
        msg.custom_mode = mode.getNumber();
        drone.getMavClient().sendMavPacket(msg.pack());

    }

}
