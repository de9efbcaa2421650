/*
 * Sends the MAVLink messages that read and write vehicle parameters: a request for the full list,
 * a write of one Parameter, and single reads by name or by index. Each call builds one message
 * addressed to the drone's system and component ids and passes the packed packet to its MAVLink
 * client. Nothing here waits for a reply or returns a value.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_request_read;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_set;

/**
 * Operate over mavlink parameters.
 * <p/>
 */
public class MavLinkParameters {
    /**
     * Request the list of vehicle parameters.
     *
     * @param drone
     */
    public static void requestParametersList(Drone drone) {
        msg_param_request_list msg = new msg_param_request_list();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    public static void sendParameter(Drone drone, Parameter variable) {
        msg_param_set msg = new msg_param_set();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.setParam_Id(variable.name);
        // The type is narrowed to a byte, so only its low eight bits are sent.
        msg.param_type = (byte) variable.type;
        // The value becomes a float by formatting it as a string and parsing it; for example, 3
        // becomes "3" and then 3.0f. Text that does not parse as a float makes Float.valueOf throw
        // NumberFormatException before anything is sent.
        msg.param_value = Float.valueOf(variable.value + "");

        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Request a vehicle param by name.
     *
     * @param drone
     * @param param
     */
    public static void readParameter(Drone drone, String param) {
        msg_param_request_read msg = new msg_param_request_read();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        // An index of -1 tells the receiver to look the parameter up by param_id rather than by
        // position, which is why the name is set as well.
        msg.param_index = -1;
        msg.setParam_Id(param);
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Request vehicle param by index.
     *
     * @param drone
     * @param index
     */
    public static void readParameter(Drone drone, int index) {
        msg_param_request_read msg = new msg_param_request_read();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        // No name is set, so the read depends on the index alone, and the index has to fit in a
        // short.
        msg.param_index = (short) index;
        drone.getMavClient().sendMavPacket(msg.pack());
    }
}
