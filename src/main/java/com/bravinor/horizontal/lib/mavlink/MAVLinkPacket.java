/*
 * Holds one MAVLink v1 frame as header fields plus a payload and converts it both ways.
 * encodePacket lays the fields out as wire bytes and appends the checksum from generateCRC, while
 * unpack turns a received frame into the matching message object by msgid. The static CRC_EXTRA
 * table is read by CRC.finish_checksum, so every checksum depends on it holding the right byte for
 * each id. The fields are public and unchecked; callers set len, seq, sysid, compid, msgid and the
 * payload before encoding.
 */
package com.bravinor.horizontal.lib.mavlink;

import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_id_cloud_error_report;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_mission_reissue_complete;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_mission_reissue_list;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_nofly_zone_ack;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_nofly_zone_data;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_rally_fetch_point;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_rally_point;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_work_information;
import com.bravinor.horizontal.lib.mavlink.common.AUX_MESSAGE;
import com.bravinor.horizontal.lib.mavlink.common.msg_ab_line_point;
import com.bravinor.horizontal.lib.mavlink.common.msg_attitude;
import com.bravinor.horizontal.lib.mavlink.common.msg_autonomous_work;
import com.bravinor.horizontal.lib.mavlink.common.msg_battery_zf_t;
import com.bravinor.horizontal.lib.mavlink.common.msg_breakpoint_and_projectpoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_clear_work_information;
import com.bravinor.horizontal.lib.mavlink.common.msg_cloud_token;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.lib.mavlink.common.msg_global_position_int;
import com.bravinor.horizontal.lib.mavlink.common.msg_gps_raw_int;
import com.bravinor.horizontal.lib.mavlink.common.msg_heartbeat;
import com.bravinor.horizontal.lib.mavlink.common.msg_home_position;
import com.bravinor.horizontal.lib.mavlink.common.msg_id_firmware_update_cmd;
import com.bravinor.horizontal.lib.mavlink.common.msg_log_erase;
import com.bravinor.horizontal.lib.mavlink.common.msg_log_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_ack;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_count;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_workspace;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_workspace_request;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_request;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_set_current;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_request_read;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_set;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_value;
import com.bravinor.horizontal.lib.mavlink.common.msg_rc_channels;
import com.bravinor.horizontal.lib.mavlink.common.msg_rc_channels_override;
import com.bravinor.horizontal.lib.mavlink.common.msg_rc_channels_raw;
import com.bravinor.horizontal.lib.mavlink.common.msg_request_data_stream;
import com.bravinor.horizontal.lib.mavlink.common.msg_scaled_imu2;
import com.bravinor.horizontal.lib.mavlink.common.msg_serial_number_request;
import com.bravinor.horizontal.lib.mavlink.common.msg_servo_output_raw;
import com.bravinor.horizontal.lib.mavlink.common.msg_set_mode;
import com.bravinor.horizontal.lib.mavlink.common.msg_statustext;
import com.bravinor.horizontal.lib.mavlink.common.msg_sys_status;
import com.bravinor.horizontal.lib.mavlink.common.msg_vfr_hud;

import java.util.Arrays;

/**
 * MAVLink v1 数据帧: STX(0xFE), len, seq, sysid, compid, msgid, payload, CRC 低字节, CRC 高字节。
 * CRC 为 X.25, 覆盖 len..payload 再加上该消息的 CRC_EXTRA。
 */
public class MAVLinkPacket {
    /**
     * Start-of-frame marker, written first by encodePacket and not fed into the checksum.
     */
    public static final int MAVLINK_STX = 0xFE;

    /**
     * 每个消息 id 的 CRC_EXTRA, 打包、解析与飞控端共用; -1 表示不认识的消息 (解析时丢弃)。
     */
    public static final int[] CRC_EXTRA = new int[256];

    static {
        // Every id starts at -1, so any id not assigned below stays marked as unknown; this fill
        // must run before the assignments.
        Arrays.fill(CRC_EXTRA, -1);
        // MAVLink v1 common / ardupilotmega
        CRC_EXTRA[msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT] = 50;
        // Each index is a message id constant and must lie in 0..255, or the static initializer
        // throws and the class cannot load.
        CRC_EXTRA[msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS] = 124;
        CRC_EXTRA[msg_set_mode.MAVLINK_MSG_ID_SET_MODE] = 89;
        CRC_EXTRA[msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ] = 214;
        CRC_EXTRA[msg_param_request_list.MAVLINK_MSG_ID_PARAM_REQUEST_LIST] = 159;
        // Both ends must use the same extra byte for an id; if they differ, every frame of that
        // message fails its checksum on the receiving side.
        CRC_EXTRA[msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE] = 220;
        CRC_EXTRA[msg_param_set.MAVLINK_MSG_ID_PARAM_SET] = 168;
        CRC_EXTRA[msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT] = 24;
        CRC_EXTRA[msg_attitude.MAVLINK_MSG_ID_ATTITUDE] = 39;
        // Extra bytes need not be unique across ids. The same value appears here and at
        // HOME_POSITION, and that is allowed because the byte only enters the checksum of frames
        // with its own id.
        CRC_EXTRA[msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT] = 104;
        CRC_EXTRA[msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW] = 244;
        CRC_EXTRA[msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW] = 222;
        CRC_EXTRA[msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM] = 254;
        CRC_EXTRA[msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST] = 230;
        CRC_EXTRA[msg_mission_set_current.MAVLINK_MSG_ID_MISSION_SET_CURRENT] = 28;
        CRC_EXTRA[msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST] = 132;
        CRC_EXTRA[msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT] = 221;
        CRC_EXTRA[msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK] = 153;
        CRC_EXTRA[msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS] = 118;
        CRC_EXTRA[msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM] = 148;
        CRC_EXTRA[msg_rc_channels_override.MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE] = 124;
        CRC_EXTRA[msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD] = 20;
        CRC_EXTRA[msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG] = 152;
        CRC_EXTRA[msg_scaled_imu2.MAVLINK_MSG_ID_SCALED_IMU2] = 76;
        CRC_EXTRA[msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST] = 128;
        CRC_EXTRA[msg_log_erase.MAVLINK_MSG_ID_LOG_ERASE] = 237;
        CRC_EXTRA[msg_rally_point.MAVLINK_MSG_ID_RALLY_POINT] = 138;
        CRC_EXTRA[msg_rally_fetch_point.MAVLINK_MSG_ID_RALLY_FETCH_POINT] = 234;
        CRC_EXTRA[msg_home_position.MAVLINK_MSG_ID_HOME_POSITION] = 104;
        CRC_EXTRA[msg_statustext.MAVLINK_MSG_ID_STATUSTEXT] = 83;
        // 厂家消息: 按 MAVLink 的规则由消息名与字段算出
        CRC_EXTRA[msg_cloud_token.MAVLINK_MSG_ID_CLOUD_TOKEN] = 150;
        CRC_EXTRA[msg_serial_number_request.MAVLINK_MSG_ID_SERIAL_NUMBER_REQUEST] = 40;
        CRC_EXTRA[msg_ab_line_point.MAVLINK_MSG_ID] = 95;
        // Vendor ids share this one table with the standard ones; there is no separate lookup.
        CRC_EXTRA[msg_nofly_zone_data.MAVLINK_MSG_ID_NOFLY_ZONE_DATA] = 184;
        CRC_EXTRA[msg_nofly_zone_ack.MAVLINK_MSG_ID_NOFLY_ZONE_ACK] = 230;
        CRC_EXTRA[msg_autonomous_work.MAVLINK_MSG_ID_AUTONOMOUS_WORK] = 88;
        CRC_EXTRA[msg_work_information.MAVLINT_MSG_ID_WORK_INFORMATION] = 121;
        CRC_EXTRA[msg_id_cloud_error_report.MAVLINK_MSG_ID_CLOUD_ERROR_REPORT] = 198;
        CRC_EXTRA[msg_battery_zf_t.MAVLINK_MSG_ID_BATTERY_ZF] = 1;
        // Entries are plain ints, and update_checksum keeps only their low 8 bits.
        CRC_EXTRA[msg_id_firmware_update_cmd.MAVLINK_MSG_ID_FIRMWARE_UPDATE_CMD] = 121;
        CRC_EXTRA[msg_clear_work_information.MAVLINK_MSG_ID] = 158;
        CRC_EXTRA[msg_breakpoint_and_projectpoint.MAVLINK_MSG_ID_BREAKPOINT_AND_PROJECTPOINT] = 133;
        CRC_EXTRA[msg_mission_item_workspace.MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE] = 207;
        CRC_EXTRA[msg_mission_item_workspace_request.MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE_REQUEST] = 11;
        CRC_EXTRA[msg_mission_item_breakpoint.MAVLINK_MSG_ID_MISSION_ITEM_BREAKPOINT] = 202;
        CRC_EXTRA[msg_mission_reissue_complete.MAVLINK_MSG_ID_MISSION_REISSUE_COMPLETE] = 249;
        CRC_EXTRA[msg_mission_reissue_list.MAVLINK_MSG_ID_MISSION_REISSUE_LIST] = 208;
        // unpack uses every id listed in this block as a switch case, and Java requires case
        // constants to be distinct, so no line here overwrites another.
        CRC_EXTRA[AUX_MESSAGE.MAVLINK_MSG_ID] = 190;
    }

    /**
     * Payload byte count. The header carries only its low 8 bits, while the buffer size and both
     * loops use the full value.
     */
    public int len;
    /**
     * Sequence number. The byte cast makes it wrap, so 256 is sent as 0, and the checksum sees the
     * same low 8 bits.
     */
    public int seq;
    public int sysid;
    /**
     * Like sysid, this is written as a single byte. Both are set by the caller; nothing here fills
     * them in.
     */
    public int compid;
    /**
     * Selects both the CRC_EXTRA entry and the unpack case, so it must be set before generateCRC
     * or unpack runs.
     */
    public int msgid;
    /**
     * Created empty by the constructor; its first len bytes are read by index.
     */
    public MAVLinkPayload payload;
    /**
     * Null until generateCRC runs; each call replaces it with a new CRC built from the current
     * fields.
     */
    public CRC crc;

    /**
     * Leaves the header fields at 0 and crc null; only the payload is allocated.
     */
    public MAVLinkPacket() {
        payload = new MAVLinkPayload();
    }

    /**
     * 计算本帧的校验: len, seq, sysid, compid, msgid, len 个消息体字节, CRC_EXTRA。
     */
    public CRC generateCRC() {
        // A fresh CRC each time, so calling generateCRC twice does not fold the frame in twice.
        crc = new CRC();
        // Fed in wire order after the STX byte; swapping any two fields changes the result.
        crc.update_checksum(len);
        crc.update_checksum(seq);
        crc.update_checksum(sysid);
        crc.update_checksum(compid);
        crc.update_checksum(msgid);
        // The loop is bounded by len, not by the payload's size, so len must not exceed what the
        // payload holds.
        for (int i = 0; i < len; i++) {
            // A negative byte widens to a negative int here, but update_checksum masks it with
            // 0xff, so it counts as its unsigned value.
            crc.update_checksum(payload.payload.get(i));
        }
        // For an id left at -1 in CRC_EXTRA, this folds in 0xFF, the low 8 bits of -1. An id below
        // 0 or above 255 throws ArrayIndexOutOfBoundsException.
        crc.finish_checksum(msgid);
        return crc;
    }

    /**
     * 编码为发送用的字节: 6 字节帧头 + len 字节消息体 + 2 字节 CRC。
     */
    public byte[] encodePacket() {
        // For example, len 9 gives 17 bytes: 6 for the header, 9 for the payload and 2 for the
        // checksum.
        byte[] buffer = new byte[6 + len + 2];
        int i = 0;
        buffer[i++] = (byte) MAVLINK_STX;
        // Each int header field is cast to byte, which keeps only its low 8 bits.
        buffer[i++] = (byte) len;
        buffer[i++] = (byte) seq;
        buffer[i++] = (byte) sysid;
        buffer[i++] = (byte) compid;
        buffer[i++] = (byte) msgid;
        for (int j = 0; j < len; j++) {
            // Same len-bounded read as in generateCRC, so the bytes sent are exactly the bytes
            // checksummed.
            buffer[i++] = payload.payload.get(j);
        }
        // Computed from the fields and the payload rather than from buffer, and stored in crc as a
        // side effect.
        generateCRC();
        // Little-endian: the low byte comes first.
        buffer[i++] = (byte) crc.getLSB();
        // No increment after this write: i now equals 7 + len, the last index of the buffer.
        buffer[i] = (byte) crc.getMSB();
        return buffer;
    }

    /**
     * 按 msgid 解出对应的 msg_* 消息, 不认识的 id 返回 null。
     */
    public MAVLinkMessage unpack() {
        // Each case builds a new message object from this packet, so two calls return two separate
        // objects.
        switch (msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                return new msg_heartbeat(this);
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
                return new msg_sys_status(this);
            case msg_set_mode.MAVLINK_MSG_ID_SET_MODE:
                return new msg_set_mode(this);
            // Vendor messages are interleaved with standard ones; the order of the cases has no
            // effect because the ids are distinct.
            case msg_cloud_token.MAVLINK_MSG_ID_CLOUD_TOKEN:
                return new msg_cloud_token(this);
            case msg_serial_number_request.MAVLINK_MSG_ID_SERIAL_NUMBER_REQUEST:
                return new msg_serial_number_request(this);
            case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ:
                return new msg_param_request_read(this);
            case msg_param_request_list.MAVLINK_MSG_ID_PARAM_REQUEST_LIST:
                return new msg_param_request_list(this);
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
                return new msg_param_value(this);
            case msg_param_set.MAVLINK_MSG_ID_PARAM_SET:
                return new msg_param_set(this);
            case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT:
                return new msg_gps_raw_int(this);
            case msg_attitude.MAVLINK_MSG_ID_ATTITUDE:
                return new msg_attitude(this);
            case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
                return new msg_global_position_int(this);
            case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW:
                return new msg_rc_channels_raw(this);
            case msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW:
                return new msg_servo_output_raw(this);
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
                return new msg_mission_item(this);
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
                return new msg_mission_request(this);
            case msg_mission_set_current.MAVLINK_MSG_ID_MISSION_SET_CURRENT:
                return new msg_mission_set_current(this);
            case msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST:
                return new msg_mission_request_list(this);
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
                return new msg_mission_count(this);
            case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
                return new msg_mission_ack(this);
            // The ids handled here are the same 48 that have a CRC_EXTRA entry, so a new message
            // needs a line in both places to be checksummed with its own byte and decoded.
            case msg_ab_line_point.MAVLINK_MSG_ID:
                return new msg_ab_line_point(this);
            case msg_nofly_zone_data.MAVLINK_MSG_ID_NOFLY_ZONE_DATA:
                return new msg_nofly_zone_data(this);
            case msg_nofly_zone_ack.MAVLINK_MSG_ID_NOFLY_ZONE_ACK:
                return new msg_nofly_zone_ack(this);
            case msg_autonomous_work.MAVLINK_MSG_ID_AUTONOMOUS_WORK:
                return new msg_autonomous_work(this);
            case msg_work_information.MAVLINT_MSG_ID_WORK_INFORMATION:
                return new msg_work_information(this);
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS:
                return new msg_rc_channels(this);
            case msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM:
                return new msg_request_data_stream(this);
            case msg_rc_channels_override.MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE:
                return new msg_rc_channels_override(this);
            case msg_id_cloud_error_report.MAVLINK_MSG_ID_CLOUD_ERROR_REPORT:
                return new msg_id_cloud_error_report(this);
            case msg_battery_zf_t.MAVLINK_MSG_ID_BATTERY_ZF:
                return new msg_battery_zf_t(this);
            case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD:
                return new msg_vfr_hud(this);
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG:
                return new msg_command_long(this);
            case msg_id_firmware_update_cmd.MAVLINK_MSG_ID_FIRMWARE_UPDATE_CMD:
                return new msg_id_firmware_update_cmd(this);
            case msg_clear_work_information.MAVLINK_MSG_ID:
                return new msg_clear_work_information(this);
            case msg_breakpoint_and_projectpoint.MAVLINK_MSG_ID_BREAKPOINT_AND_PROJECTPOINT:
                return new msg_breakpoint_and_projectpoint(this);
            case msg_mission_item_workspace.MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE:
                return new msg_mission_item_workspace(this);
            case msg_mission_item_workspace_request.MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE_REQUEST:
                return new msg_mission_item_workspace_request(this);
            case msg_mission_item_breakpoint.MAVLINK_MSG_ID_MISSION_ITEM_BREAKPOINT:
                return new msg_mission_item_breakpoint(this);
            case msg_scaled_imu2.MAVLINK_MSG_ID_SCALED_IMU2:
                return new msg_scaled_imu2(this);
            case msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST:
                return new msg_log_request_list(this);
            case msg_log_erase.MAVLINK_MSG_ID_LOG_ERASE:
                return new msg_log_erase(this);
            case msg_mission_reissue_complete.MAVLINK_MSG_ID_MISSION_REISSUE_COMPLETE:
                return new msg_mission_reissue_complete(this);
            case msg_mission_reissue_list.MAVLINK_MSG_ID_MISSION_REISSUE_LIST:
                return new msg_mission_reissue_list(this);
            case msg_rally_point.MAVLINK_MSG_ID_RALLY_POINT:
                return new msg_rally_point(this);
            case msg_rally_fetch_point.MAVLINK_MSG_ID_RALLY_FETCH_POINT:
                return new msg_rally_fetch_point(this);
            case AUX_MESSAGE.MAVLINK_MSG_ID:
                return new AUX_MESSAGE(this);
            case msg_home_position.MAVLINK_MSG_ID_HOME_POSITION:
                return new msg_home_position(this);
            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
                return new msg_statustext(this);
            default:
                // Any id with no case, which is any id left at -1 in CRC_EXTRA, yields null, so
                // callers must check the result for null.
                return null;
        }
    }
}
