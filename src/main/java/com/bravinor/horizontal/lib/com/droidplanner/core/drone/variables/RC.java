/*
 * Keeps the latest eight raw RC input channels and eight raw servo outputs from MAVLink messages,
 * copying each message into a fixed array and then raising an event so listeners can read the
 * arrays.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_rc_channels_raw;
import com.bravinor.horizontal.lib.mavlink.common.msg_servo_output_raw;

public class RC extends DroneVariable {

    /**
     * Index 0 holds channel 1 and index 7 holds channel 8; only eight channels are kept, and both
     * public arrays are overwritten in place rather than replaced.
     */
    public int in [] = new int[8];
    public int out [] = new int[8];

    public RC(Drone drone) {
        super(drone);
    }

    public void setRcInputValues(msg_rc_channels_raw value) {
        in[0] = value.chan1_raw;
        in[1] = value.chan2_raw;
        in[2] = value.chan3_raw;
        in[3] = value.chan4_raw;
        in[4] = value.chan5_raw;
        in[5] = value.chan6_raw;
        in[6] = value.chan7_raw;
        in[7] = value.chan8_raw;
        // Raised after all eight slots are written, so a listener never sees a half-updated set.
        myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_IN);
    }

    public void setRcOutputValues(msg_servo_output_raw value) {
        out[0] = value.servo1_raw;
        out[1] = value.servo2_raw;
        out[2] = value.servo3_raw;
        out[3] = value.servo4_raw;
        out[4] = value.servo5_raw;
        out[5] = value.servo6_raw;
        out[6] = value.servo7_raw;
        out[7] = value.servo8_raw;
        myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_OUT);
    }
}
