package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

/**
 * 固件升级：msg_id_firmware_update_cmd 的子命令与目标，以及服务器上的最新版本号。
 * data[0] 为子命令，data[1] 为目标设备，data[2..] 为参数（小端）。
 */
public class FirmwareManager {

	/** 子命令：告知设备新的版本号 */
	public static final byte FIRMWARE_UPDATE_MSGID_SET_VERISON = 0x03;

	/** 目标设备：4G(GPRS) 模块（飞控为 0x01） */
	public static final byte GPRS = 0x02;

	/** 服务器返回的最新固件版本，未查询时为空串 */
	public static String version = "";

	/**
	 * Little-endian, as MAVLink payloads are: 0x01020304 gives {4, 3, 2, 1}.
	 */
	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}
}
