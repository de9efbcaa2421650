/*
 * Carries three signed byte values as message 71 with a 3-byte payload. pack writes them in field
 * order into a new packet, and unpack reads them back in that same order, so the two methods must
 * change together. The packet constructor copies the sender ids and then decodes the payload,
 * while the no-argument constructor leaves the three values at zero.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

public class msg_id_cloud_error_report extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_CLOUD_ERROR_REPORT = 71;
    /**
     * serialVersionUID reuses the message id, so changing the id also changes the serialized
     * form's version.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_CLOUD_ERROR_REPORT;
    public static final int MAVLINK_MSG_LENGTH = 3;

    public byte
            clouderrorcode,
            code4G,
            backcode;

    /**
     * 返回云窗口的错误代码
     * clouderrorcode:错误代码
     * code4G：是否有4G网络信号
     * backcode：数据返回
     */

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Every packet built here is stamped with system id 255 and component id 190, whatever
        // sysid and compid this object holds.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_CLOUD_ERROR_REPORT;

        // Wire layout: clouderrorcode at offset 0, code4G at 1 and backcode at 2, which makes the
        // 3 bytes of MAVLINK_MSG_LENGTH.
        packet.payload.putByte(clouderrorcode);
        packet.payload.putByte(code4G);
        packet.payload.putByte(backcode);

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinding the read index makes decoding start at offset 0 even if the payload was read
        // before.
        payload.resetIndex();
        clouderrorcode = payload.getByte();
        code4G = payload.getByte();
        backcode = payload.getByte();
    }

    /**
     * Constructor
     */
    public msg_id_cloud_error_report() {
        this.msgid = MAVLINK_MSG_ID_CLOUD_ERROR_REPORT;
    }

    /**
     * @param packet: Constructor with the MAVLink message to clone
     */
    public msg_id_cloud_error_report(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_CLOUD_ERROR_REPORT;
        unpack(packet.payload);
    }

    public String toString() {
        return "MAVLINK_MSG_ID_CLOUD_ERROR_REPORT - clouderrorcode:" + clouderrorcode +
                " code4G:" + code4G + " backcode:" + backcode;
    }
}
