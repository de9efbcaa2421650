/*
 * Carries a 33-byte payload of eight int fields followed by one byte, and converts between these
 * public fields and a MAVLinkPacket. The packet constructor copies sysid and compid from an
 * incoming packet and then calls unpack, which reads the fields in the same order that pack writes
 * them. pack builds a fresh packet with message id 187 and the fixed header values sysid 255 and
 * compid 190, whatever sysid and compid this object holds.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

// MESSAGE AUX_MESSAGE PACKING
public class AUX_MESSAGE extends MAVLinkMessage{

	private static final long serialVersionUID = 187L;

	public static final int MAVLINK_MSG_ID = 187;
	/**
	 * Payload size in bytes, derived from the fields: eight ints of 4 bytes each plus one byte, 8
	 * × 4 + 1 = 33, so it must change whenever a field is added or its type changes.
	 */
	public static final int MAVLINK_MSG_LENGTH = 33;


	/** 剩余油量*/
	public int fuel;
	/** 故障状态*/
	public int errcode;
	/** 维护状态*/
	public int maintenance;
	public int arguments1;
	public int arguments2;
	public int arguments3;
	public int arguments4;
	public int arguments5;
	public byte  ruisen_hybridpower;

	/**
	 * Constructor.
	 * <p>
	 *
	 * 传入 {@link MAVLinkPacket} 的参数的时候，自动调用 {@link #unpack(com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload)} 进行本次消息的初始化
	 *
	 * @param mavLinkPacket 协议数据包
	 */
	public AUX_MESSAGE (MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID;
		unpack(mavLinkPacket.payload);
	}


	/**
	 * 打包本次数据，等待发送。
	 *  <p>
	 * @return {@link MAVLinkPacket} 数据包。
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// These header values are the same for every outgoing packet and do not reuse the sysid
		// and compid copied in the constructor.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID;


		// The order of these writes is the wire layout and must mirror unpack exactly; swapping
		// two lines would make the receiver assign values to the wrong fields.
		packet.payload.putInt(fuel);
		packet.payload.putInt(errcode);
		packet.payload.putInt(maintenance);
		packet.payload.putInt(arguments1);
		packet.payload.putInt(arguments2);
		packet.payload.putInt(arguments3);
		packet.payload.putInt(arguments4);
		packet.payload.putInt(arguments5);
		packet.payload.putByte(ruisen_hybridpower);

		return packet;
	}

	/**
	 * 接收到数据后，解包数据，对成员变量进行赋值。
	 * <p>
	 *
	 * @param payload 数据包。
	 */
	@Override
	public void unpack (MAVLinkPayload payload){
		// Rewinds the read position so decoding starts at the first payload byte even if this
		// payload was read before.
		payload.resetIndex();
		fuel = payload.getInt();
		errcode = payload.getInt();
		maintenance = payload.getInt();
		arguments1 = payload.getInt();
		arguments2 = payload.getInt();
		arguments3 = payload.getInt();
		arguments4 = payload.getInt();
		arguments5 = payload.getInt();
		ruisen_hybridpower = payload.getByte();
	}

	/**
	 * 将本次数据转换成字符串形式。
	 * <p>
	 *
	 * @return 字符串形式的表达
	 */
	@Override
	public String toString() {
		return "AUX_MESSAGE{" +
				"fuel=" + fuel +
				", errcode=" + errcode +
				", maintenance=" + maintenance +
				", arguments1=" + arguments1 +
				", arguments2=" + arguments2 +
				", arguments3=" + arguments3 +
				", arguments4=" + arguments4 +
				", arguments5=" + arguments5 +
				", ruisen_hybridpower=" + ruisen_hybridpower +
				'}';
	}
}
