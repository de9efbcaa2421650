/*
 * Asks the vehicle to start or stop eight telemetry data streams, sending one request_data_stream
 * message per stream through a supplied output stream. The caller passes the target ids and the
 * output directly instead of a Drone, so the calls need no Drone object. Requests go out in the
 * fixed order of the calls below.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.mavlink.common.msg_request_data_stream;

public class MavLinkStreamRates {


    /**
     * Requests the given rate for each data stream.
     */
    public static void setupStreamRates(MAVLinkStreams.MAVLinkOutputStream out, byte target_system, byte target_component,
                                        int extendedStatus, int extra1, int extra2, int extra3, int position,
                                        int rcChannels, int rawSensors, int rawController) {

        // stream ids: 2 extended status, 10-12 extra1-3, 6 position, 1 raw sensors, 4 raw controller, 3 rc channels
        requestMavlinkDataStream(out, target_system, target_component, 2, extendedStatus);
        requestMavlinkDataStream(out, target_system, target_component, 10, extra1);
        requestMavlinkDataStream(out, target_system, target_component, 11, extra2);
        requestMavlinkDataStream(out, target_system, target_component, 12, extra3);
        requestMavlinkDataStream(out, target_system, target_component, 6, position);
        requestMavlinkDataStream(out, target_system, target_component, 1, rawSensors);
        requestMavlinkDataStream(out, target_system, target_component, 4, rawController);
        // RC channels is requested last even though its argument comes before rawSensors; the send
        // order follows these calls, not the parameter list.
        requestMavlinkDataStream(out, target_system, target_component, 3, rcChannels);

    }

    private static void requestMavlinkDataStream(MAVLinkStreams.MAVLinkOutputStream out, byte target_system, byte target_component,
                                                 int id, int rate) {
        msg_request_data_stream m = new msg_request_data_stream();
        m.target_system = target_system;
        m.target_component = target_component;
        // The rate is narrowed to a short and the stream id to a byte.
        m.req_message_rate = (short) rate;
        m.req_stream_id = (byte) id;
        // Any rate above zero starts the stream at that rate, while zero or a negative rate stops
        // it. For example, rate 4 gives start_stop 1 and rate 0 gives start_stop 0.
        if (rate > 0)
            m.start_stop = 1; // start sending
        else
            m.start_stop = 0; // stop sending
        out.sendMavPacket(m.pack());
    }


}
